/*
 * Parses an XML product listing from /hash/products/product into a list of Contact's nested
 * product type. Invalid XML makes the constructor throw InvalidXMLException. Any exception raised
 * while walking the nodes is printed and swallowed, which keeps the products already added before
 * the failing node.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.dalvidex.droidvoicemail.data.Contact;
import com.dalvidex.droidvoicemail.others.InvalidXMLException;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetProductsResponse extends BaseResponse {


    private static final String ROOT_NODE = "/hash/";
    private ArrayList<Contact.DalvidexProduct> mProductList = new ArrayList<>();

    /**
     * Package-private, so only classes in this package build it from a raw response body.
     */
    GetProductsResponse(String responseStr) throws InvalidXMLException {
        if (!this.convertString(ResponseFormat.Xml, responseStr)){
            throw new InvalidXMLException("Get Products XML Invalid");
        }

        try {
            NodeList products = this.getXmlNodeList(ROOT_NODE + "products/product");
            if (products != null && products.getLength() > 0) {
                for (int i = 0; i < products.getLength(); i++) {
                    // only element nodes describe a product
                    if (products.item(i).getNodeType() == 1) {
                        Element element = (Element) products.item(i);
                        mProductList.add(new Contact.DalvidexProduct(element));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Contact.DalvidexProduct> getProducts(){
        return mProductList;
    }

}
