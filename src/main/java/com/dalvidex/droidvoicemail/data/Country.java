/*
 * Holds one country record taken from an XML element: the constructor rejects elements whose node
 * name lacks "object", then copies each named child value into public fields through the base
 * class readers.
 */
package com.dalvidex.droidvoicemail.data;

import com.dalvidex.droidvoicemail.others.InvalidXMLException;

import org.w3c.dom.Element;

public class Country extends BaseWebObject {
    public String code;
    public String countryId;
    public String description;
    public String isoCode;
    public String a2b;
    public double latitude;
    public double longitude;

    /**
     * Passes null as the base element, so all fields keep Java defaults for callers that fill them
     * directly.
     */
    public Country(){super(null);}

    public Country(Element baseElement) throws InvalidXMLException {
        super(baseElement);

        if(!getBaseElement().getNodeName().contains("object")) {
            throw new InvalidXMLException("Not a valid Country");
        }

        code = getElementValue("COUNTRYCODE");
        countryId = getElementValue("COUNTRYID");
        description = getElementValue("DESCRIPTION");
        isoCode = getElementValue("ISOCODE");
        a2b = getElementValue("A2B");
        latitude = getElementDoubleValue("LATITUDE");
        longitude = getElementDoubleValue("LONGITUDE");
    }
}
