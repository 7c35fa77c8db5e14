/*
 * Builds an area record from a DOM "object" element through the BaseWebObject lookups, where
 * absent or unparsable values become "" or 0. After reading, it normalises two suffixed
 * descriptions and overrides the second coordinate pair for two cities. Areas sort by trimmed
 * description.
 */
package com.dalvidex.droidvoicemail.data;

import com.dalvidex.droidvoicemail.others.InvalidXMLException;

import org.w3c.dom.Element;

public class Area extends BaseWebObject implements Comparable {
    public String areaCode = null;
    public String isoCode = null;
    public String description = null;
    public double cLatitude;
    public double cLongitude;
    public double aLatitude;
    public double aLongitude;
    public int sms;

    public Area() {
        super(null);
    }

    public Area(Element areaElement, String iso) throws InvalidXMLException {
        this(areaElement);
        // Runs after the delegating constructor, so the passed ISO code replaces whatever the
        // ISOCODE element held.
        isoCode = iso;
    }

    public Area(Element areaElement) throws InvalidXMLException{
        super(areaElement);
        // The check is a substring match, so "objects" passes as well as "object".
        if(getBaseElement().getNodeName().contains("object") == false)
            throw new InvalidXMLException("Not a valid Area");
        // Absent tags come back as "", so trim is applied to an empty string rather than failing
        // on the missing value.
        areaCode = getElementValue("AREACODE").trim();
        isoCode = getElementValue("ISOCODE").trim();
        description = getElementValue("DESCRIPTION").trim();
        cLatitude = getElementDoubleValue("CLATITUDE");
        cLongitude = getElementDoubleValue("CLONGITUDE");
        aLatitude = getElementDoubleValue("ALATITUDE");
        aLongitude = getElementDoubleValue("ALONGITUDE");
        sms = getElementIntegerValue("SMS");

        // Fix for adelaide
        if(this.description.equals("Adelaide-87")){
            this.description = "Adelaide";
        }
        // Fix for Perth
        else if(this.description.equals("Perth-86")){
            this.description = "Perth";
        }

        // Fix for Adelaide
        if(this.description.equals("Adelaide")){
            // Reached for a plain "Adelaide" and also for "Adelaide-87", because the rename above
            // has already turned it into "Adelaide".
            this.aLatitude = -34.929; this.aLongitude = 138.601;
        }
        // Fix for Darwin
        else if(this.description.equals("Darwin")){
            this.aLatitude = -12.45; this.aLongitude = 130.8333;
        }
    }

    /**
     * Compares trimmed descriptions case-sensitively; a null, non-Area or description-less side
     * yields 0, so such areas count as equal to any other.
     */
    @Override
    public int compareTo(Object another) {
        if(another != null && another instanceof Area && description != null && ((Area)another).description != null)
            return description.trim().compareTo(((Area)another).description.trim());
        else
            return 0;
    }
}
