/*
 * Parses the XML sign-up reply into invite, viral and incentive settings read from fixed paths
 * under /hash. Construction throws InvalidXMLException when the text is not XML. Otherwise each
 * field is filled from the getValue or getIntValue helpers of BaseResponse, and the getters return
 * the stored values.
 */
package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.dalvidex.droidvoicemail.others.InvalidXMLException;

public class SignUpResponse extends BaseResponse {

    /**
     * The empty-string and -1 defaults are replaced by the constructor on every successful parse,
     * except mSharingText, which no path assigns and so always stays empty.
     */
    private String mInviteText = "";
    private int mPerUserInviteBonus = -1;
    private int mViralThreshold = -1;
    private int mViralUserInviteBonus = -1;
    private String mSharingText = "";
    private int mSharingIncentive = -1;
    private int mSignupIncentive = -1;
    private String mLandingURL = "";

    public SignUpResponse(String response) throws InvalidXMLException {
        System.out.println("samlog signup request success: " + response);
        if (!this.convertString(ResponseFormat.Xml, response)){
            throw new InvalidXMLException("SignUpResponse XML Invalid");
        }

        mInviteText = this.getValue("/hash/inviteText");
        // The assignments are unconditional, so what a missing node yields depends on getIntValue
        // and getValue; the -1 default does not survive.
        mPerUserInviteBonus = this.getIntValue("/hash/perUserInviteBonus");
        mViralThreshold = this.getIntValue("/hash/viralThreshold");
        mViralUserInviteBonus = this.getIntValue("/hash/viralUserInviteBonus");
        mSharingIncentive = this.getIntValue("/hash/sharingIncentive");
        mSignupIncentive = this.getIntValue("/hash/signupIncentive");
        mLandingURL = this.getValue("/hash/landingURL");
    }

    public String getInviteText() {
        return mInviteText;
    }

    public int getPerUserInviteBonus() {
        return mPerUserInviteBonus;
    }

    public int getViralThreshold() {
        return mViralThreshold;
    }

    public int getViralUserInviteBonus() {
        return mViralUserInviteBonus;
    }

    public String getSharingText() {
        return mSharingText;
    }

    public int getSharingIncentive() {
        return mSharingIncentive;
    }

    public int getSignupIncentive() {
        return mSignupIncentive;
    }

    public String getLandingURL() {
        return mLandingURL;
    }


}
