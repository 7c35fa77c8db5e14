/*
 * Parses an XML country listing into Country objects. The constructor hands the raw text to the
 * BaseResponse XML parser, reads every node under /objects/object, and keeps each element node as
 * a Country in a list that the getter returns as is.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.dalvidex.droidvoicemail.data.Country;
import com.dalvidex.droidvoicemail.others.InvalidXMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetCountriesResponse extends BaseResponse {


    /**
     * Starts empty, so a valid document with no country nodes yields an empty list rather than
     * null.
     */
    List<Country> mCountriesList = new ArrayList<>();

    public GetCountriesResponse(String responseData) throws InvalidXMLException {
        // If the text does not parse as XML, construction fails here and no list is built.
        if (!this.convertString(ResponseFormat.Xml, responseData)){
            throw new InvalidXMLException("Countries XML Invalid");
        }

        NodeList countries = this.getXmlNodeList("/objects/object");
        if (countries != null && countries.getLength() > 0) {
            for (int i = 0; i < countries.getLength(); i++) {
                // only element nodes describe a country
                if (countries.item(i).getNodeType() == 1) {
                    Element element = (Element) countries.item(i);
                    mCountriesList.add(new Country(element));
                }
            }
        }
    }

    public List<Country> getCountriesList(){
        return mCountriesList;
    }

}
