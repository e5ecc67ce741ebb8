// Stand-in for the Play Store's billing service (the app binds action
// com.android.vending.billing.InAppBillingService.BIND). The Play Store can't be had, so this answers
// as a store where nothing is paid: getPurchases lists only what a test's own call to own() added,
// getBuyIntent always answers RESPONSE_CODE 3 (billing unavailable) with no BUY_INTENT, and
// getSkuDetails lists only the products a test gave a price with setPrice(). Nothing in the app calls
// these setters. Tests hand binder() to Robolectric's bindService.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingServiceStandIn extends Service {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    private static final Map<String, String> PRICES = new LinkedHashMap<String, String>();
    private static final ArrayList<String> OWNED = new ArrayList<String>();

    /** Test control: the product gets details with this price. */
    public static synchronized void setPrice(String sku, String price) {
        PRICES.put(sku, price);
    }

    /** Test control: the product counts as bought. */
    public static synchronized void own(String sku) {
        if (!OWNED.contains(sku)) {
            OWNED.add(sku);
        }
    }

    /** Test control: no prices, nothing owned. */
    public static synchronized void reset() {
        PRICES.clear();
        OWNED.clear();
    }

    /** A binder that answers as this store. */
    public static IInAppBillingService.Stub binder() {
        return new IInAppBillingService.Stub() {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                ArrayList<String> details = new ArrayList<String>();
                ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
                synchronized (BillingServiceStandIn.class) {
                    if (ids != null) {
                        for (String id : ids) {
                            if (PRICES.containsKey(id)) {
                                details.add(json("productId", id, "type", "inapp", "price", PRICES.get(id),
                                        "title", id, "description", id));
                            }
                        }
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", RESULT_OK);
                bundle.putStringArrayList("DETAILS_LIST", details);
                return bundle;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                       String developerPayload) {
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
                return bundle;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                ArrayList<String> items = new ArrayList<String>();
                ArrayList<String> data = new ArrayList<String>();
                ArrayList<String> signatures = new ArrayList<String>();
                synchronized (BillingServiceStandIn.class) {
                    for (String sku : OWNED) {
                        items.add(sku);
                        data.add(json("productId", sku, "purchaseToken", "standin-token-" + sku,
                                "packageName", packageName));
                        signatures.add("");
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("RESPONSE_CODE", RESULT_OK);
                bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
                bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return bundle;
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder();
    }

    private static String json(String... keysAndValues) {
        JSONObject jo = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                jo.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return jo.toString();
    }
}
