package com.dalvidex.droidvoicemail.networkRequest.legacy;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Base of the legacy responses. convertString parses the raw body once; the XPath lookups and
 * getJSONArray then read from what it parsed.
 */
public class BaseResponse {

    public enum ResponseFormat {
        Xml,
        JsonArray
    }

    protected JSONObject mJsonObj;
    private JSONArray mJsonArray;
    private Document mXmlDocument;
    /**
     * An XPath object is not thread-safe, so each response has its own.
     */
    private final XPath mXPath = XPathFactory.newInstance().newXPath();

    /**
     * Parses rawData in the given format and keeps the result. Returns false when rawData is null
     * or does not parse, and the lookups then find nothing.
     */
    public boolean convertString(ResponseFormat format, String rawData) {
        if (rawData == null) {
            return false;
        }
        try {
            // A null format fails inside the try and also ends as false.
            switch (format) {
                case Xml:
                    // The default factory is not namespace-aware, so XPath paths use plain element
                    // names.
                    mXmlDocument = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(new InputSource(new StringReader(rawData)));
                    return true;
                case JsonArray:
                    mJsonArray = new JSONArray(rawData);
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The nodes at the XPath path, for example "/hash/products/product"; an empty list when none
     * match. Null only when no XML was parsed or the path is not valid XPath.
     */
    public NodeList getXmlNodeList(String path) {
        if (mXmlDocument == null) {
            return null;
        }
        try {
            return (NodeList) mXPath.evaluate(path, mXmlDocument, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The text of the first node at the XPath path, or "" when there is none.
     */
    public String getValue(String path) {
        if (mXmlDocument == null) {
            return "";
        }
        try {
            return mXPath.evaluate(path, mXmlDocument);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The value at the XPath path as an int, or -1 when it is missing or not a number.
     */
    public int getIntValue(String path) {
        try {
            // trim accepts surrounding whitespace, so "12 " gives 12. Text outside int range also
            // gives -1, and a real -1 reads the same as a missing value.
            return Integer.parseInt(getValue(path).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The array parsed by convertString with ResponseFormat.JsonArray.
     */
    public JSONArray getJSONArray() {
        // Null unless a JsonArray parse succeeded.
        return mJsonArray;
    }
}
