/*
 * Holds one calling destination (name, dialling prefix and price) and turns its price into display
 * text. The price is scaled by the app's conversion rate and formatted in the store currency, and
 * the tariff line is built only for personal accounts.
 */
package com.dalvidex.droidvoicemail.data;

import com.dalvidex.droidvoicemail.ApplicationContract;
import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.WorldVoiceMail;

import java.text.NumberFormat;
import java.util.Currency;

public class Destination {

    private String name;
    private String prefix;
    private float price;

    public Destination(String name, String prefix, float price)
    {
        this.name = name;
        this.price = price;
        this.prefix = prefix;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }

    public String getPrefix() { return prefix; }

    /*
        Currently only handles personal accounts
     */
    public String getDisplayValue()
    {
        if (WorldVoiceMail.appInstance().getAccount().getAccountType().equals(ApplicationContract.CoronaAccountTypes.Personal)) {
            // The resource format string gets the name first and the formatted price second.
            return String.format(WorldVoiceMail.appInstance().getString(R.string.tarif_display_cost), getName(), getFormattedPrice());
        } else {
            return "";
        }
    }

    /**
     * Returns an empty string when no store currency code is set. Example: price 0.5 with rate
     * 2.0, in a two-decimal currency, formats as 1.00.
     */
    public String getFormattedPrice() {

        if( WorldVoiceMail.appInstance().getStoreCurrency() != null &&  !WorldVoiceMail.appInstance().getStoreCurrency().isEmpty() ) {

            Currency cur = Currency.getInstance(WorldVoiceMail.appInstance().getStoreCurrency());


            NumberFormat format = NumberFormat.getCurrencyInstance();
            // Limits decimals to the currency's usual count, so a currency with no minor unit
            // shows whole amounts.
            format.setMaximumFractionDigits(cur.getDefaultFractionDigits());
            format.setCurrency(cur);

            return format.format(getPrice() * WorldVoiceMail.appInstance().getConversionRate());
        } else
            return  "";

    }
}
