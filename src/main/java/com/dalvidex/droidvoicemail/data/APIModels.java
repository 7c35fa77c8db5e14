/*
 * Maps the server's XML replies onto plain objects through Simple XML annotations: the reading
 * library fills each public field from the child element of the same name, or from the name given
 * in the annotation. Responses rooted at "hash" carry account, signup, referral, call and product
 * data, while those rooted at "objects" carry number status, reservation and release results.
 * Nested value classes such as Credit, Product and WorldCredit are read as child elements of those
 * roots. With strict = false, elements a class does not declare are skipped instead of failing the
 * read.
 */
package com.dalvidex.droidvoicemail.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

public class APIModels {
    /**
     * Both fields are required, so a referral element lacking guid or minutes fails the whole
     * read.
     */
    public static class ReferralCredit {
        @Element public String guid;
        @Element public int minutes;
    }

    /**
     * Every field is optional; a product missing an element keeps the Java default, 0 for numbers
     * and null for strings.
     */
    public static class Product {
        @Element(required = false) public float basePrice;
        @Element(required = false) public String description;
        @Element(required = false) public String displayGroup;
        @Element(required = false) public int id;
        @Element(required = false) public String androidId;
        @Element(required = false) public String name;
        @Element(required = false) public String appleId;
        @Element(required = false) public String creditType;
        @Element(required = false) public float credit;
    }

    public static class PurchasedProduct {
        @Element(required = false) public float basePrice;
        @Element(required = false) public String description;
        @Element(required = false) public String id;
        @Element(required = false) public String name;
        @Element(required = false) public String type;
        @Element(required = false) public float credit;
        @Element(required = false) public float startingCredit;
        @Element(required = false) public String expiry;
    }

    public static class WorldCredit {
        @Element(required = false) public float worldCredit;
        @Element(required = false) public float minutes;
    }

    /**
     * Declares no fields and is non-strict, so any "hash" reply is accepted with all of its
     * children ignored.
     */
    @Root(name = "hash", strict = false)
    public static class DefaultResponse {

    }

    /**
     * Unlike the other "hash" roots this one is strict, so a reply with any element not declared
     * here, or missing one of the six required ones, fails to read.
     */
    @Root(name = "hash")
    public static class SignupResponse {
        @Element public int signupIncentive;
        @Element public int sharingIncentive;
        @Element public int viralThreshold;
        @Element public int viralUserInviteBonus;
        @Element(required=false) public String inviteText;
        @Element(required=false) public String sharingText;
        @Element public String landingURL;
        @Element public int perUserInviteBonus;
    }

    @Root(name = "hash", strict = false)
    public static class AccountInfoResponse {
        /**
         * A missing credit element, or any other required element below, fails the read; only the
         * three text fields marked optional may be absent.
         */
        @Element public Credit credit;
        @Element public int sharingIncentive;
        @Element public int viralThreshold;
        @Element public int viralUserInviteBonus;
        @Element public String landingURL;
        @Element public int perUserInviteBonus;
        @Element public String conversionRate;
        @Element public String phoneCellTitle;
        @Element public String phoneCellSubtitle;
        @Element(required=false) public String sharingText;
        @Element(required=false) public String inviteText;
        @Element(required=false) public String callingRates;
    }

    @Root(name = "hash", strict = false)
    public static class AddReferralResponse {
        @Element(required = false) public String reason;
    }

    @Root(name = "hash", strict = false)
    public static class CallTransactionResponse {
        @Element(required = false) public String callCost;
        @Element(required = false) public WorldCredit credit;
        @Element(required = false) public String reason;
    }

    @Root(name = "hash", strict = false)
    public static class GetProductsResponse {
        /**
         * The products list is required here, so a reply without it fails, whereas
         * GetPurchasedProductsResponse leaves its list null.
         */
        @ElementList public ArrayList<Product> products;
    }

    @Root(name = "hash", strict = false)
    public static class GetPurchasedProductsResponse {
        @ElementList(required = false) public ArrayList<PurchasedProduct> products;
        @Element(required = false) public WorldCredit credit;
    }

    @Root(name = "referrals", strict = false)
    public static class RetrieveCreditResponse {
        /**
         * Referral entries sit directly under the "referrals" root because the list is inline;
         * with none present, credits stays null.
         */
        @ElementList(entry = "referral", inline = true, required = false) public List<ReferralCredit> credits;
    }

    /**
     * Minute counts and expiry arrive as strings, so any numeric parsing is left to whoever reads
     * these fields.
     */
    public static class Credit {
        @Element(required = false) public String paidMinutes;
        @Element(required = false) public String freeMinutes;
        @Element(required = false) public String ultimatePlanMinutes;
        @Element(required = false) public String ultimatePlanExpiry;
    }

    public static class OnLineNumberStatus {
        /**
         * XML names are case-sensitive: this class expects lowercase "number", ReserveNumberStatus
         * expects "Number" and ReleaseNumberStatus expects "RETURN", each matching its reply
         * exactly.
         */
        @Element(name = "number") public String number;
        @Element(name = "status") public String status;
    }

    public static class ReserveNumberStatus {
        @Element(name = "Number") public String number;
    }

    public static class ReleaseNumberStatus {
        @Element(name = "RETURN", required = false) public String returnCode;
    }

    @Root(name = "objects", strict = false)
    public static class GetStatusResponse {
        @ElementList(entry = "object", inline = true, required = false)
        public List<OnLineNumberStatus> status;
    }

    @Root(name = "objects", strict = false)
    public static class ReserveNumberResponse {
        /**
         * Not marked optional, so a reservation reply with no "object" entries fails to read,
         * unlike the status and release replies.
         */
        @ElementList(entry = "object", inline = true)
        public List<ReserveNumberStatus> status;
    }

    @Root(name = "objects", strict = false)
    public static class ReleaseNumberResponse {
        @ElementList(entry = "object", inline = true, required = false)
        public List<ReleaseNumberStatus> result;
    }
}
