/*
 * Tracks the user's Google Play subscription through the Checkout library and keeps the app-wide
 * subscription state in step with it. setActiveCheckout stores the Checkout and starts an
 * inventory load with this object as callback. onLoaded then collects the owned subscriptions,
 * updates the app's subscription flags, and posts the first one's receipt to the server through
 * updateReceipt. The flag set by updateReceipt's success handler makes that post happen once.
 * Billing counts as ready only when a Checkout is held and the app's conversion rate is positive.
 */
package com.dalvidex.droidvoicemail.managers;

import android.app.AlertDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.WorldVoiceMail;
import com.dalvidex.droidvoicemail.networkRequest.legacy.BaseRequest;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

/**
 * BillingManager handles Purchases (and purchase state)
 */
public class BillingManager implements Inventory.Callback {
    /**
     * String keys to SKUs; its values are what processTierSkus copies and sorts.
     */
    private HashMap<String, Sku> _tierSkuMap = new HashMap<>();
    private Checkout _checkout;
    /**
     * Rebuilt by processTierSkus on each call, in ascending order of detailedPrice.amount.
     */
    private List<Sku> _skusByPrice;
    private static final double GOOGLE_PROFIT = 0.70;

    private boolean isReady() {
        // A conversion rate of zero or below counts as not ready, even when a Checkout is present.
        return (_checkout != null && !(WorldVoiceMail.appInstance().getConversionRate() <= 0));
    }

    public BillingManager() {
    }

    /**
     * Returns the same answer as isReady. When not ready, it also shows a dialog that cannot be
     * cancelled; its OK handler is empty, so pressing OK only closes it. Callers should stop the
     * billing flow on false.
     */
    public boolean isReadyWithErrorDialog(Context context) {
        if (isReady()) {
            return true;
        } else {
            new AlertDialog.Builder(context, R.style.MyDialogTheme)
                    .setTitle(context.getString(R.string.billing_not_ready_title))
                    .setMessage(context.getString(R.string.billing_not_ready_message))
                    .setCancelable(false).setPositiveButton(context.getString(R.string.button_ok),
                    (dialogInterface, i) -> {

                    })
                    .show();
            return false;
        }
    }

    public void setActiveCheckout(Checkout checkout, Inventory.Request inventoryRequest) {
        // Assigned before the null check, so passing null clears the stored Checkout and makes
        // isReady false.
        _checkout = checkout;

        if (checkout == null)
            return;

        // The load is asynchronous; onLoaded runs later with the results, while processTierSkus
        // below runs at once and again in onLoaded.
        checkout.loadInventory(inventoryRequest, this);

        processTierSkus();
    }

    @Override
    public void onLoaded(Inventory.Products products) {
        for (Inventory.Product product : products) {
            final List<Sku> skus = product.getSkus();
            for (final Sku sku : skus) {

                System.out.println("samlog inventory loaded: " + sku.id + ", " + product.id);
            }
        }


        // Only the subscription product decides the state; products of other types are just logged
        // above.
        Inventory.Product subsProduct = products.get(ProductTypes.SUBSCRIPTION);
        List<Purchase> purchases = new ArrayList<>();
        // If subscriptions are unsupported, the list stays empty and the code below clears the
        // subscription state as if nothing were owned.
        if (subsProduct.supported) {
            for (Sku sku : subsProduct.getSkus()) {
                // Keeps only SKUs whose purchase is in the PURCHASED state.
                Purchase myPurchase = subsProduct.getPurchaseInState(sku, Purchase.State.PURCHASED);
                if (myPurchase != null) {

                    purchases.add(myPurchase);
                }
            }
        }
        System.out.println("samlog google play owned subscriptions loaded: " + purchases.toString());

        // With nothing owned, the subscription flag is cleared, the id is set to "" and the
        // sent-receipt flag is reset. This lets a later purchase's receipt be sent again.
        if (purchases.isEmpty()) {

            //no purchases exist on the google account
            WorldVoiceMail.appInstance().setHasSubscrip(false);
            WorldVoiceMail.appInstance().checkAndUpdateGPA("No GPA Found");
            WorldVoiceMail.appInstance().setUserCurrentSubscriptionId("");
            WorldVoiceMail.appInstance().setHasSentReceipt(false);
        } else {

            WorldVoiceMail.appInstance().setHasSubscrip(true);
            // When several subscriptions are owned, only the first one, in getSkus order, is used.
            Purchase newSubscription = purchases.get(0);
            WorldVoiceMail.appInstance().purchase.postValue(newSubscription);//set currentSubscription detail
            String currentSku = newSubscription.sku;
            ExtensionsKt.log(this, "Current sku get from google " + currentSku);

            // Writes the stored subscription id only when it differs from the SKU reported by
            // Google.
            if (!WorldVoiceMail.appInstance()
                    .userCurrentSubscription
                    .equals(currentSku))
                WorldVoiceMail.appInstance().setUserCurrentSubscriptionId(currentSku);

            //send the receipt only if it has not been sent yet
            if (!WorldVoiceMail.appInstance().getHasSentReceipt()) {
                // The sent-receipt flag turns true only in updateReceipt's success handler. A
                // failed post leaves it false, so the receipt is retried on the next inventory
                // load.
                String purchaseData = purchases.get(0).toJson();
                // The purchase JSON is stored before the request and whatever its outcome.
                WorldVoiceMail.appInstance().checkAndUpdateGPA(purchaseData);
                updateReceipt(newSubscription, (requestStatus, result) -> {
                    if (requestStatus == BaseRequest.RequestStatuses.Success) {
                        ExtensionsKt.log(this, "Update receipt success");
                    } else {
                        ExtensionsKt.log(this, "Update receipt fail");
                    }
                });

            }
        }


        // Re-sorts the SKU list after each inventory load.
        processTierSkus();
    }


    /**
     * POSTs a JSON body holding tmsi, receipt (the purchase token) and product (the SKU) to the
     * update_receipt endpoint. The request carries the app's TMSI auth header. The listener gets
     * Success or Fail, with a null result in both cases.
     */
    public void updateReceipt(Purchase currentSubscription,
                              BaseRequest.RequestCompleteListener completeListener) {
        System.out.println("Calling to Update receipt");
        StringRequest request =
                new StringRequest(Request.Method.POST,
                        WorldVoiceMail.WP_API_URL + "/purchases/update_receipt",
                        (String rawData) -> {

                            System.out.println("samlog successfully sent receipt, rawData: " + rawData);
                            // Set before the listener is called, so the listener already sees the
                            // receipt marked as sent.
                            WorldVoiceMail.appInstance().setHasSentReceipt(true);
                            completeListener.onRequestComplete(BaseRequest.RequestStatuses.Success, null);

                        },
                        error -> {
                            // networkResponse is null when no HTTP reply came back, for example on
                            // a timeout, so the status and body are logged only when the server
                            // answered.
                            if (error.networkResponse != null) {
                                System.out.println(
                                        "samlog failed sending receipt: " + error.networkResponse.statusCode + "  " + new String(
                                                error.networkResponse.data));
                            }
                            completeListener.onRequestComplete(BaseRequest.RequestStatuses.Fail,
                                    null);

                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", WorldVoiceMail.appInstance().getTMSIAuth());
                        headers.put("Content-Type", "application/json");
                        headers.put("Accept", "*/*");
                        return headers;
                    }

                    @Override
                    public byte[] getBody() {
                        try {
                            JSONObject body = new JSONObject();
                            ExtensionsKt.log(this,
                                    "Tmsi" + WorldVoiceMail.appInstance()
                                            .getTmsi() + " Product " + currentSubscription.sku);
                            System.out.println(
                                    "Update receipt info Tmsi" + WorldVoiceMail.appInstance()
                                            .getTmsi() + " Product "
                                            + currentSubscription.sku);
                            body.put("tmsi", WorldVoiceMail.appInstance().getTmsi());
                            body.put("receipt", currentSubscription.token);
                            body.put("product", currentSubscription.sku);
                            // String.getBytes uses the platform default charset, which is UTF-8 on
                            // Android.
                            return body.toString().getBytes();
                        } catch (Exception e) {
                            return null;
                        }


                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                };
        // Sets a 30000 ms timeout with 1 retry and a backoff multiplier of 1. The retry also waits
        // 30 s, so the error callback can take about 60 s to arrive.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1));
        System.out.println("samlog sending receipt: " + request.getUrl());
        WorldVoiceMail.appInstance().getVolleyQueue().add(request);
    }
    /**
     * Copies the map's values into a new list and sorts it by price amount. For example, amounts
     * 4.99, 0.99 and 2.99 become 0.99, 2.99 and 4.99. Equal amounts compare as 0 and keep their
     * relative order, since Collections.sort is stable.
     */
    private void processTierSkus() {

        _skusByPrice = new ArrayList<>(_tierSkuMap.values());
        Collections.sort(_skusByPrice, (o1, o2) -> {
            //noinspection SimplifiableIfStatement
            if (o1.detailedPrice.amount > o2.detailedPrice.amount) return 1;
            else if (o1.detailedPrice.amount < o2.detailedPrice.amount) return -1;
            else return 0;
        });


    }
}
