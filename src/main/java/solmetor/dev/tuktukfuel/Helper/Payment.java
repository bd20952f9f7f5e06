/*
 * Wraps in-app billing through IabHelper for three one-time products and keeps purchase state in
 * public static flags. The constructor starts setup, and a successful setup queries the inventory.
 * The inventory listener marks an owned product as purchased only when its developer payload
 * equals the payload_token resource; a failed setup clears purchaseEnabled. The launch methods
 * start purchase flows with that same payload, and the finish listener sets the matching flags and
 * shows a toast. consumeSku relies on a prior successful inventory query, and setHelperNull
 * disposes the helper.
 */
package solmetor.dev.tuktukfuel.Helper;

import solmetor.dev.tuktukfuel.R;
import solmetor.dev.tuktukfuel.Util.IabHelper;
import solmetor.dev.tuktukfuel.Util.IabResult;
import solmetor.dev.tuktukfuel.Util.Inventory;
import solmetor.dev.tuktukfuel.Util.Purchase;

import android.app.Activity;
import android.widget.Toast;

public class Payment {
    /**
     * These SKU strings are sent to IabHelper, and the same strings match the results coming back
     * from inventory and purchase.
     */
    public static final String grolsch1 = "solmetor.dev.tuktukfuel.grolsch1";
    static final String grolsch1Token = "YWtlcnNzaWVzLmRldi50dWt0dWtmdWVsLmdyb2xzY2gx";
    public static final String grolsch3 = "solmetor.dev.tuktukfuel.grolsch3";
    static final String grolsch3Token = "YWtlcnNzaWVzLmRldi50dWt0dWtmdWVsLmdyb2xzY2gz";
    public static final String grolsch6 = "solmetor.dev.tuktukfuel.grolsch6";
    static final String grolsch6Token = "YWtlcnNzaWVzLmRldi50dWt0dWtmdWVsLmdyb2xzY2g2";
    /**
     * Holds the last successful inventory result. It is static, so all Payment instances share it,
     * and consumeSku looks purchases up in it.
     */
    public static Inventory inventory;
    /**
     * Within this class it is only ever cleared, which happens when billing setup fails.
     */
    public static boolean purchaseEnabled = true;
    public static boolean purchaseGrolsch1Verified = false;
    public static boolean purchaseGrolsch3Verified = false;
    public static boolean purchaseGrolsch6Verified = false;
    /**
     * Within this class each purchased flag is always assigned together with its verified flag, to
     * the same value.
     */
    public static boolean purchasedGrolsch1 = false;
    public static boolean purchasedGrolsch3 = false;
    public static boolean purchasedGrolsch6 = false;
    public Activity activity = null;
    IabHelper mHelper;
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Once setHelperNull has run, inventory results that arrive later are ignored.
            if (Payment.this.mHelper != null) {
                // A failed query leaves every flag at its previous value.
                if (!result.isFailure()) {
                    Payment.inventory = inventory;
                    Purchase grolsch1Purchase = inventory.getPurchase(Payment.grolsch1);
                    Purchase grolsch3Purchase = inventory.getPurchase(Payment.grolsch3);
                    Purchase grolsch6Purchase = inventory.getPurchase(Payment.grolsch6);
                    // A product missing from the inventory keeps its flags; a product present with
                    // a non-matching payload has both flags reset to false.
                    if (grolsch1Purchase != null) {
                        if (Boolean.valueOf(Payment.this.verifyDeveloperPayload(grolsch1Purchase)).booleanValue()) {
                            Payment.purchasedGrolsch1 = true;
                            Payment.purchaseGrolsch1Verified = true;
                        } else {
                            Payment.purchasedGrolsch1 = false;
                            Payment.purchaseGrolsch1Verified = false;
                        }
                    }
                    if (grolsch3Purchase != null) {
                        if (Boolean.valueOf(Payment.this.verifyDeveloperPayload(grolsch3Purchase)).booleanValue()) {
                            Payment.purchasedGrolsch3 = true;
                            Payment.purchaseGrolsch3Verified = true;
                        } else {
                            Payment.purchasedGrolsch3 = false;
                            Payment.purchaseGrolsch3Verified = false;
                        }
                    }
                    if (grolsch6Purchase != null) {
                        if (Boolean.valueOf(Payment.this.verifyDeveloperPayload(grolsch6Purchase)).booleanValue()) {
                            Payment.purchasedGrolsch6 = true;
                            Payment.purchaseGrolsch6Verified = true;
                            return;
                        }
                        Payment.purchasedGrolsch6 = false;
                        Payment.purchaseGrolsch6Verified = false;
                    }
                }
            }
        }
    };
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Any failed result returns without changing flags or showing a message.
            if (result.isFailure()) {
                return;
            }
            // The matching SKU's two flags are set to true; an unknown SKU changes nothing. The
            // Toast duration 1 is Toast.LENGTH_LONG.
            if (purchase.getSku().equals(Payment.grolsch1)) {
                Payment.purchasedGrolsch1 = true;
                Payment.purchaseGrolsch1Verified = true;
                Toast.makeText(Payment.this.activity.getApplicationContext(), Payment.this.activity.getResources().getString(R.string.poar_neemn), 1).show();
            } else if (purchase.getSku().equals(Payment.grolsch3)) {
                Payment.purchasedGrolsch3 = true;
                Payment.purchaseGrolsch3Verified = true;
                Toast.makeText(Payment.this.activity.getApplicationContext(), Payment.this.activity.getResources().getString(R.string.poar_neemn), 1).show();
            } else if (purchase.getSku().equals(Payment.grolsch6)) {
                Payment.purchasedGrolsch6 = true;
                Payment.purchaseGrolsch6Verified = true;
                Toast.makeText(Payment.this.activity.getApplicationContext(), Payment.this.activity.getResources().getString(R.string.poar_neemn), 1).show();
            }
        }
    };
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Consumption completes with no follow-up, so the static flags and inventory keep their
        // values afterwards.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        }
    };

    /**
     * Setup runs asynchronously, and until its callback fires the static flags keep whatever
     * values they already had.
     */
    public Payment(Activity activity) {
        this.activity = activity;
        // The pub_key resource is handed to IabHelper as the public key it uses to check purchase
        // signatures.
        this.mHelper = new IabHelper(activity, activity.getResources().getString(R.string.pub_key));
        this.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Payment.purchaseEnabled = false;
                } else if (Payment.this.mHelper != null) {
                    try {
                        // If another async operation is running, the exception is caught and no
                        // inventory query happens, so the flags stay unchanged.
                        Payment.this.mHelper.queryInventoryAsync(Payment.this.mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns false for a null purchase; otherwise it compares the payload string with the
     * payload_token resource.
     */
    boolean verifyDeveloperPayload(Purchase purchase) {
        if (purchase != null && purchase.getDeveloperPayload().equals(this.activity.getResources().getString(R.string.payload_token))) {
            return true;
        }
        return false;
    }

    public void launchGrolsch1PurchaseFlow() {
        try {
            // The request codes 10001, 10003 and 10006 separate the three flows. IabHelper reports
            // a result only once the activity forwards onActivityResult to it.
            this.mHelper.launchPurchaseFlow(this.activity, grolsch1, 10001, this.mPurchaseFinishedListener, this.activity.getResources().getString(R.string.payload_token));
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    public void launchGrolsch3PurchaseFlow() {
        try {
            this.mHelper.launchPurchaseFlow(this.activity, grolsch3, 10003, this.mPurchaseFinishedListener, this.activity.getResources().getString(R.string.payload_token));
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    public void launchGrolsch6PurchaseFlow() {
        try {
            this.mHelper.launchPurchaseFlow(this.activity, grolsch6, 10006, this.mPurchaseFinishedListener, this.activity.getResources().getString(R.string.payload_token));
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the SKU up only in the inventory stored by the last successful query. The purchase
     * listener does not add to that inventory, so a purchase made later in the session is not
     * found until another query runs. A busy helper's exception is swallowed.
     */
    public void consumeSku(String sku) {
        if (inventory != null) {
            try {
                Purchase purchase = inventory.getPurchase(sku);
                if (purchase != null && this.mHelper != null) {
                    this.mHelper.consumeAsync(purchase, this.mConsumeFinishedListener);
                }
            } catch (IabHelper.IabAsyncInProgressException e) {
            }
        }
    }

    public IabHelper getHelper() {
        return this.mHelper;
    }

    /**
     * Disposes the helper, then nulls it; the null check makes a second call harmless.
     */
    public void setHelperNull() {
        if (this.mHelper != null) {
            try {
                this.mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        this.mHelper = null;
    }
}
