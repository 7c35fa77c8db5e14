/*
 * Parses one owned-number element of a server XML response into public fields. These are its id
 * (also copied into number), id type, expiry text, capability flags and the prices from the nested
 * cost element. Construction throws InvalidXMLException unless the element name contains
 * "identity", and an id-type that matches no enum constant becomes unknown.
 */
package com.dalvidex.droidvoicemail.data;

import com.dalvidex.droidvoicemail.others.InvalidXMLException;

import org.w3c.dom.Element;

public class OwnedDID extends BaseWebObject {

	public enum IDTypes {
        primary,
        world_id,
        virtual_id,
        unknown
    }
	
	public String id;
	public String expiry;
	public IDTypes idType;
	
	public boolean isSMS = false;
	public Boolean isVoip = false;  // If we dont know it, then its not voip
	public boolean isWifi = false;
	public boolean isBusiness = false;
	
	public float price;
	public float perMinuteCost;
	public float monthlyCost;
	public float setUpCost;
	public float pricePerMB;

    public String number;
    public String coprateSubscription;
		
	/**
	 * Parses nothing, so every field keeps its declared default.
	 */
	public OwnedDID() { super( null ); } 
	
	public OwnedDID( Element baseElement ) throws InvalidXMLException {
		super( baseElement );
		
		if (!this.getBaseElement().getNodeName().contains("identity")) {
			throw new InvalidXMLException("Not a valid DID");
		}

		this.number = this.id = getElementValue("id");
		
		try {
			// valueOf needs an exact, case-sensitive match to a constant name.
			this.idType = IDTypes.valueOf(getElementValue("id-type"));
		} catch (Exception e) {
		    this.idType = IDTypes.unknown;
		}
		
		this.expiry = getElementValue("expiry");
		
		this.isSMS = getElementBooleanValue("sms");
		this.isVoip = getElementBooleanValue("voice");
		this.isWifi = getElementBooleanValue("wifi");

		final Element mElement = this.getChildElement("cost");
		
		this.price = getElementFloatValue(mElement, "price");
		this.perMinuteCost = getElementFloatValue(mElement, "per-minute-cost");
		// The monthly cost is read from the renewal element.
		this.monthlyCost = getElementFloatValue(mElement, "renewal");
		this.setUpCost = getElementFloatValue(mElement, "setup");
		this.pricePerMB = getElementFloatValue(mElement, "data-per-mb");
        this.coprateSubscription = getElementValue("corporate-subscription");
		
	}

}
