/*
 * Parsed once in the constructor. productId is required and its absence throws JSONException,
 * which IabHelper reports as IABHELPER_BAD_RESPONSE; developerPayload and purchaseToken fall back
 * to optString's default instead of throwing. getToken is what IabHelper.consumeAsync hands to the
 * service.
 */
package solmetor.dev.tuktukfuel.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the purchase JSON that the billing service hands back.
 */
public class Purchase {
    String mSku;
    String mDeveloperPayload;
    String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.getString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }
}
