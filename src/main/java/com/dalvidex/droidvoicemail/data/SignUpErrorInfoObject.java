/*
 * Wraps a sign-up error XML element and reads its delay-minutes value as an integer.
 */
package com.dalvidex.droidvoicemail.data;

import com.dalvidex.droidvoicemail.others.InvalidXMLException;

import org.w3c.dom.Element;

public class SignUpErrorInfoObject extends BaseWebObject {

	public int delayMinutes;
	
	/**
	 * Parses nothing, so delayMinutes stays 0.
	 */
	public SignUpErrorInfoObject() { super( null ); } 
	
	public SignUpErrorInfoObject( Element baseElement ) throws InvalidXMLException {
		super( baseElement );

		this.delayMinutes = this.getElementIntegerValue("delay-minutes");
	}

}
