/*
 * Holds one phone-number offer read from an XML element: the number, location and provider
 * strings, setup, monthly, per-minute and per-message costs, and integer counts or flags. The XML
 * constructor checks the node name first, then reads each field through the base class text,
 * double and integer readers by its tag name as written.
 */
package com.dalvidex.droidvoicemail.data;

import com.dalvidex.droidvoicemail.others.InvalidXMLException;

import org.w3c.dom.Element;

public class DID extends BaseWebObject {
    public String number;
    public double setupCost;
    public double monthlyCharges;
    public double perMinuteCharges;
    public String country;
    public String area;
    public String countryCode;
    public String stateCode;
    public String provider;
    public int freeMinutes;
    public int voip;
    public int sms;
    public int mms;
    public double perSMS;
    public double perMMS;
    public String ss7;
    public String isocode;
    public double Cost;

    /**
     * Passes null as the base element, so every field keeps its Java default: null for strings, 0
     * for ints and 0.0 for doubles.
     */
    public DID(){super(null);}

    public DID(Element baseElement) throws InvalidXMLException {
        super(baseElement);

        // Only the node name is checked, and any name containing "object" passes; the child tags
        // are read without further validation.
        if(!getBaseElement().getNodeName().contains("object")) {
            throw new InvalidXMLException("Not a valid DID");
        }

        number = getElementValue("Number");
        setupCost = getElementDoubleValue("SetupCost");
        monthlyCharges = getElementDoubleValue("MonthlyCharges");
        perMinuteCharges = getElementDoubleValue("PerMinuteCharges");
        country = getElementValue("Country");
        area = getElementValue("Area");
        countryCode = getElementValue("CountryCode");
        stateCode = getElementValue("StateCode");
        provider = getElementValue("PROVIDER");
        freeMinutes = getElementIntegerValue("FreeMinutes");
        voip = getElementIntegerValue("VOIP");
        sms = getElementIntegerValue("SMS");
        mms = getElementIntegerValue("MMS");
        // These tags contain a hyphen, unlike the others, and are matched exactly as written.
        perSMS = getElementDoubleValue("PER-SMS");
        perMMS = getElementDoubleValue("PER-MMS");
        ss7 = getElementValue("SS7");
        isocode = getElementValue("ISOCODE");
        Cost = getElementDoubleValue("Cost");
    }
}
