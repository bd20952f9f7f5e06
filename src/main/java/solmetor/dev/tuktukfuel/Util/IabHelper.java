/*
 * Every call after setup reads mService, which stays null after a refused bind, a failed support
 * check or a disconnect, so startSetup must report success before anything else works.
 * queryInventoryAsync, launchPurchaseFlow and consumeAsync each claim the single mAsyncOperation
 * slot through flagStartAsync and throw IabAsyncInProgressException when it is already taken. The
 * background operations release the slot in finishAsync; a purchase releases it in
 * handleActivityResult or on an early failure. dispose ends the binding and sets mDisposed, so
 * late callbacks are dropped.
 */
package solmetor.dev.tuktukfuel.Util;

import com.android.vending.billing.IInAppBillingService;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to Google Play's in-app billing service, version 3. Setup binds the service; the
 * inventory query and the consume run off the main thread, the purchase flow starts Play's buy
 * intent and ends in handleActivityResult. Only one asynchronous operation runs at a time, and
 * every listener is called on the main thread.
 */
public class IabHelper {
    /**
     * 0 is the service's own success code; the negative codes below are raised only by this
     * helper.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_SETUP_FAILED = -1008;
    /**
     * Passed with the package name and item type on every service call.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    Context mContext;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Checked by onServiceConnected and finishAsync so that nothing reaches a listener after
     * dispose.
     */
    boolean mDisposed = false;
    /**
     * Name of the running operation, or null when idle; dispose refuses to run while it is set.
     */
    String mAsyncOperation = null;
    int mRequestCode;
    /**
     * Set only while a purchase flow waits for its activity result; a non-null value is what makes
     * handleActivityResult accept a result.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Main-looper handler, so listeners of the background operations run on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The public key is not used: no signature check is made on purchases.
     */
    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept, so the binding and the package name do not depend on
        // the calling activity.
        mContext = context.getApplicationContext();
    }

    /**
     * The listener is called either straight away, when the bind is refused, or later from
     * onServiceConnected.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A helper disposed before the connection arrives neither stores the service nor
                // calls the listener.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_SETUP_FAILED, "No billing service"));
                    return;
                }
                try {
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    // With billing unsupported the service is cleared, so later calls fail with
                    // IABHELPER_SETUP_FAILED; the listener still gets the service's own non-zero
                    // code.
                    if (response != BILLING_RESPONSE_RESULT_OK) mService = null;
                    listener.onIabSetupFinished(new IabResult(response, "Billing support checked"));
                } catch (RemoteException e) {
                    mService = null;
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing check failed"));
                }
            }

            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Naming the package makes the service intent explicit, which bindService requires on
        // current platform versions.
        serviceIntent.setPackage("com.android.vending");
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // Cleared so that dispose does not try to unbind a connection that was never made.
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(IABHELPER_SETUP_FAILED, "Billing service unavailable"));
        }
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Claimed on the caller's thread before any thread starts, so a busy helper throws to the
        // caller and starts nothing.
        flagStartAsync("refresh inventory");
        new Thread(() -> {
            Inventory inventory = null;
            // Success is assumed; on IabException the error result replaces it and the listener
            // gets a null inventory.
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed");
            try {
                inventory = queryInventory();
            } catch (IabException e) {
                result = e.getResult();
            }
            // Copied into final locals because the lambda below may capture only effectively final
            // variables.
            IabResult queryResult = result;
            Inventory queried = inventory;
            finishAsync(() -> listener.onQueryInventoryFinished(queryResult, queried));
        }).start();
    }

    /**
     * Runs on the worker thread. Each owned purchase's JSON becomes a Purchase keyed by SKU; one
     * entry that fails to parse fails the whole query with IABHELPER_BAD_RESPONSE.
     */
    Inventory queryInventory() throws IabException {
        if (mService == null) throw new IabException(IABHELPER_SETUP_FAILED, "Billing not set up");
        try {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
            // Bundle.getInt returns 0 for a missing key, so a bundle without RESPONSE_CODE counts
            // as success.
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error refreshing inventory");
            Inventory inventory = new Inventory();
            ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            if (purchases != null) {
                for (String purchaseData : purchases) inventory.addPurchase(new Purchase(purchaseData));
            }
            return inventory;
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing purchase data", e);
        }
    }

    /**
     * Starts Play's buy intent for sku; the result comes back through the activity's
     * onActivityResult with requestCode, to be handed to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Without a service the failure is reported at once and the slot is never claimed.
        if (mService == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SETUP_FAILED, "Billing not set up"), null);
            return;
        }
        // Every failure path below releases the slot before calling the listener, so the listener
        // may start a new operation.
        flagStartAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Kept until handleActivityResult; the slot stays claimed for as long as Play's screen
            // is open.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Returns false for a request code that is not the running purchase flow's. Anything but
     * RESULT_OK with response 0 and purchase data is reported to the listener as a failure.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // false tells the activity the result is not this helper's, for example after dispose,
        // which clears mPurchaseListener.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared and released before any listener call, so the same result is never handled twice
        // and the listener can start another purchase.
        mPurchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in purchase result"), null);
            return true;
        }
        // A missing code counts as success. For example, RESULT_OK with no extras gives response 0
        // but no purchase data, so it is reported as IABHELPER_BAD_RESPONSE (-1002) below.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful"), new Purchase(purchaseData));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data"), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response, "Problem purchasing item"), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled"), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response"), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        // Read once on the calling thread; when it is null the worker keeps the setup-failed
        // result and makes no service call.
        final IInAppBillingService service = mService;
        new Thread(() -> {
            IabResult result = new IabResult(IABHELPER_SETUP_FAILED, "Billing not set up");
            try {
                if (service != null) {
                    int response = service.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    // The service's code is passed on as it is, so any non-zero code makes the
                    // result a failure.
                    result = new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed sku " : "Error consuming sku ") + purchase.getSku());
                }
            } catch (RemoteException e) {
                result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming");
            }
            IabResult consumeResult = result;
            finishAsync(() -> listener.onConsumeFinished(purchase, consumeResult));
        }).start();
    }

    /**
     * Unbinds the billing service. May be called more than once; refused while an asynchronous
     * operation runs.
     */
    public void dispose() throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation (" + mAsyncOperation + ") is in progress.");
        }
        // Unbinds only when startSetup's bind succeeded; the fields are cleared either way, which
        // makes repeated calls harmless.
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
        mDisposed = true;
    }

    void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    void flagEndAsync() {
        mAsyncOperation = null;
    }

    /**
     * Ends the running operation on the main thread, then calls its listener there unless the
     * helper was disposed.
     */
    void finishAsync(final Runnable callListener) {
        // Posted so the slot is released on the main thread even when the listener is skipped; it
        // is released before the listener runs, so the listener can start the next operation.
        mHandler.post(() -> {
            flagEndAsync();
            if (!mDisposed) callListener.run();
        });
    }
}
