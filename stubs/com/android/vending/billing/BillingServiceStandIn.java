/*
 * Stand-in for Google Play's billing service, which can't be had here. It answers unpaid: it
 * starts with no purchases, and its buy intent stands for Play's purchase screen, which pays
 * nothing. Only completePurchase, a test's own call, makes a purchase; it returns the data that
 * Play hands back to the activity. The host registers it for the BIND intent.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    static final int OK = 0, BILLING_UNAVAILABLE = 3, DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;
    final Context context;
    final Map<String, JSONObject> owned = new LinkedHashMap<>();
    JSONObject pending;

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    /**
     * Returns BILLING_UNAVAILABLE for the subs type, where Play answers OK when subscriptions are
     * supported.
     */
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (owned.containsKey(sku)) {
            bundle.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
            return bundle;
        }
        try {
            pending = new JSONObject().put("packageName", packageName).put("productId", sku)
                    .put("developerPayload", developerPayload);
        } catch (JSONException e) {
            bundle.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
            return bundle;
        }
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
        bundle.putInt("RESPONSE_CODE", OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    /**
     * The buyer pays on the purchase screen for the last buy intent: the item is owned from now
     * on. Returns the result data that Play hands back with RESULT_OK.
     */
    public synchronized Intent completePurchase() throws JSONException {
        JSONObject purchase = pending.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString());
        owned.put(purchase.getString("productId"), purchase);
        pending = null;
        return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", purchase.toString());
    }

    /**
     * Ignores type, apiVersion and continuationToken and adds no INAPP_DATA_SIGNATURE_LIST, unlike
     * Play, which lists only purchases of the asked type and signs each one.
     */
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>(), data = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            skus.add(purchase.optString("productId"));
            data.add(purchase.toString());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return bundle;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, JSONObject> entry : owned.entrySet()) {
            if (entry.getValue().optString("purchaseToken").equals(purchaseToken)) {
                owned.remove(entry.getKey());
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }
}
