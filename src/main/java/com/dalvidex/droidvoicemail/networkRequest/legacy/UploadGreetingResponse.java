/*
 * Parses a JSON response string and reads its transcription field; if parsing or the lookup
 * throws, the exception is printed and transcription keeps its empty default.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.dalvidex.droidvoicemail.data.Contact;

import java.util.ArrayList;

import org.json.JSONObject;

public class UploadGreetingResponse extends BaseResponse {
    public String transcription = "";
    ArrayList<Contact.DalvidexProduct> mProductList;
    public UploadGreetingResponse(String responseStr) {
        mProductList = new ArrayList<Contact.DalvidexProduct>();
        try {
            mJsonObj = new JSONObject(responseStr);

            transcription = mJsonObj.getString("transcription");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
