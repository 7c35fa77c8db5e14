/*
 * Turns a JSON array of voicemail objects into VoiceMail instances in the public
 * returnedVoiceMails list. If convertString rejects the text as a JSON array, the list stays
 * empty. An entry that throws JSONException while it is read or parsed is printed and skipped, and
 * the other entries are still added; for example, three entries with one bad entry give two
 * voicemails.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.dalvidex.droidvoicemail.data.VoiceMail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetVoiceMailListResponse extends BaseResponse{

    public List<VoiceMail> returnedVoiceMails = new ArrayList<>();

    GetVoiceMailListResponse(String rawData){
        System.out.println("samlog getVoicemails rawData: " + rawData);
        if (this.convertString(ResponseFormat.JsonArray, rawData)){
            JSONArray array = this.getJSONArray();
            for (int i = 0; i < array.length(); i++) {
                System.out.println("Parsing Voicemail " + (i + 1) + "/" + array.length());
                try {
                    VoiceMail vMail = new VoiceMail();
                    vMail.parseVoiceMail(array.getJSONObject(i));
                    returnedVoiceMails.add(vMail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
