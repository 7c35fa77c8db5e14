/*
 * Models an address-book contact that can be serialized, holding identity, company details, photo,
 * last-contact time and the numbers, addresses and emails used for searching. The photo and its
 * Uri are transient, so after deserialization both are null and must be set again. The nested
 * DalvidexProduct reads a store product from a DOM "product" element through BaseWebObject
 * lookups, keeps a Sku slot for the matching store item, and orders products by base price.
 */
package com.dalvidex.droidvoicemail.data;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dalvidex.droidvoicemail.others.InvalidXMLException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.solovyev.android.checkout.Sku;
import org.w3c.dom.Element;

/**
 * Custom class for a contact
 *
 */
public class Contact implements Serializable {
    /**
     * A fixed version id lets previously serialized contacts still load as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 3790717505065723499L;

    // These are locals for hte contact in Android
    private String id;
    private String name;
    private transient Uri photoUri;

    // Lookup key for the contact
    private String lookupKey;
    private String company = "";
    private String title = "";

    // Not everbody will have a photo in which case this value with be null
    private transient Bitmap photo;

    // Last contact date <time>
    private String lastContacted = "";
    private boolean beenRefreshed = false;

    // These are a list of the numbers and addresses for the purposes of searching
    private List<String> numerosOrAddresses;
    // These are a list of emails for the purposes of searching
    private List<String> emails;

    /**
     * Leaves the photo, lookup key and both lists null; the list getters create empty lists on
     * first use.
     */
    public Contact(String i, String n) {
        id = i;
        name = n;
        photoUri = null;
    }

    public Contact(String i, String n, Uri p) {
        id = i;
        name = n;
        photoUri = p;
        photo = null;
    }

    public Contact(String i, String n, Uri p, Bitmap k) {
        id = i;
        name = n;
        photoUri = p;
        photo = k;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public void setLookupKey(String key) {
        lookupKey = key;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String n) {
        name = n;
    }

    /**
     * The first argument is stored as the company and the second as the title.
     */
    public void setCompanyDetails(String t, String c) {
        company = t;
        title = c;
    }

    public String getCompany() {
        return company;
    }

    public String getTitle() {
        return title;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri p) {
        photoUri = p;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    /**
     * Creates the list on first access, so this does not return null; the returned list is the
     * stored one, so adding to it changes the contact. Setting null through the setter makes the
     * next call start a fresh empty list.
     */
    public List<String> getNumerosOrAddresses() {
        if (numerosOrAddresses == null)
            numerosOrAddresses = new ArrayList<String>();
        return numerosOrAddresses;
    }

    public void setNumerosOrAddresses(List<String> n) {
        numerosOrAddresses = n;
    }

    public List<String> getEmails() {
        if (emails == null)
            emails = new ArrayList<String>();
        return emails;
    }

    public void setEmails(List<String> e) {
        emails = e;
    }

    public void setLastContacted(String l) {
        lastContacted = l;
    }

    public String getLastContacted() {
        return lastContacted;
    }

    public boolean hasBeenRefreshed() {
        return beenRefreshed;
    }

    public static class DalvidexProduct extends BaseWebObject implements Comparable<DalvidexProduct> {
        private int mID = -1;
        private String mName = "";
        private String mDescription = "";
        private String mAndroidId = "";
        private String mCreditType = "";
        private String mDisplayGroup = "";

        private float mCredit = -1;
        private float mBasePrice = -1;

        /**
         * Not set by the constructor, so it stays null until other code assigns the matching store
         * item.
         */
        public Sku storeProduct;

        /**
         * Accepts any node whose name contains "product", so "products" passes too.
         */
        public DalvidexProduct(Element root) throws InvalidXMLException {
            super(root);
            if (getBaseElement().getNodeName().contains("product") == false)
                throw new InvalidXMLException("Not a valid Product");

            // A missing id tag gives 0 and missing credit or basePrice give 0.0, not the -1
            // initial values, because each field is assigned here.
            mID = getElementIntegerValue("id");
            mName = getElementValue("name");
            mDescription = getElementValue("description");
            mAndroidId = getElementValue("androidId");
            mCreditType = getElementValue("creditType");
            mDisplayGroup = getElementValue("displayGroup");
            mCredit = getElementFloatValue("credit");
            mBasePrice = getElementFloatValue("basePrice");
        }

        public int getID() {
            return mID;
        }

        public String getName() {
            return mName;
        }

        public String getDescription() {
            return mDescription;
        }

        public String getAndroidId() {
            return mAndroidId;
        }

        public String getCreditType() {
            return mCreditType;
        }

        public String getDisplayGroup() {
            return mDisplayGroup;
        }

        public float getCredit() {
            return mCredit;
        }

        public float getBasePrice() {
            return mBasePrice;
        }

        /**
         * Orders by ascending base price; it returns 1 only when this price is higher and -1
         * otherwise, never 0, so for prices 2.0 and 2.0 each product reports itself as the
         * smaller.
         */
        @Override
        public int compareTo(DalvidexProduct another) {
            return (this.getBasePrice() > another.getBasePrice() ? 1 : -1);
        }
    }
}
