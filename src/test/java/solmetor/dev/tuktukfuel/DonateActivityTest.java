/*
 * Robolectric tests of the donation flow against a BillingServiceStandIn registered through Host.
 * Each test starts MainActivity, waits for its owned-items query by polling Payment.inventory, and
 * where needed opens the donate screen from the main menu. resetPayment restores Payment's static
 * purchase flags and inventory and clears ConnectionHelper's instance before every test, because
 * statics otherwise carry over between tests in the same JVM. The tests cover a cancelled then
 * completed purchase, the thanks view when all three SKUs are owned, payload checks on purchases
 * owned at start, a missing billing service, and consuming.
 */
package solmetor.dev.tuktukfuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import solmetor.dev.tuktukfuel.Activity.DonateActivity;
import solmetor.dev.tuktukfuel.Activity.MainActivity;
import solmetor.dev.tuktukfuel.Helper.ConnectionHelper;
import solmetor.dev.tuktukfuel.Helper.Payment;

@RunWith(RobolectricTestRunner.class)
public class DonateActivityTest {
    /**
     * Matches the mContext.getPackageName() value that IabHelper sends, so the test's own service
     * calls see the app's purchases.
     */
    static final String PACKAGE = "solmetor.dev.tuktukfuel";
    /**
     * Read from the app's resources; ownedDonationsAtStartNeedTheRightPayload buys with it and
     * with a different payload to show that only purchases with this one count.
     */
    String payload = RuntimeEnvironment.getApplication().getString(R.string.payload_token);
    BillingServiceStandIn service;

    @Before
    public void resetPayment() {
        Payment.purchaseEnabled = true;
        Payment.purchasedGrolsch1 = Payment.purchaseGrolsch1Verified = false;
        Payment.purchasedGrolsch3 = Payment.purchaseGrolsch3Verified = false;
        Payment.purchasedGrolsch6 = Payment.purchaseGrolsch6Verified = false;
        Payment.inventory = null;
        ConnectionHelper.setInstanceNull();
    }

    /** The buyer pays for sku at the billing stand-in. */
    void own(String sku, String developerPayload) throws Exception {
        service.getBuyIntent(3, PACKAGE, sku, "inapp", developerPayload);
        service.completePurchase();
    }

    /** Starts the app and waits for its owned-items query. */
    MainActivity startApp() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitFor returns without failing after its time limit, so a query that never finishes
        // shows up as a later assertion failure.
        Host.waitFor(() -> Payment.inventory != null);
        return main;
    }

    /** Opens the donate screen from the main menu and waits for its owned-items query. */
    ActivityController<DonateActivity> openDonate(MainActivity main) throws Exception {
        // Cleared so the wait below waits for the donate screen's own query, not the one
        // MainActivity already finished.
        Payment.inventory = null;
        shadowOf(main).clickMenuItem(R.id.action_donate);
        // The donate screen is built from the intent the menu click started, as the system would
        // do.
        ActivityController<DonateActivity> donate = Robolectric.buildActivity(DonateActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Host.waitFor(() -> Payment.inventory != null);
        return donate;
    }

    @Test
    public void donateRowBuysItsSku() throws Exception {
        service = Host.registerBilling();
        ActivityController<DonateActivity> controller = openDonate(startApp());
        DonateActivity donate = controller.get();
        View donate1 = donate.findViewById(R.id.donate1);

        donate1.performClick();
        // The purchase flow was started with request code 10001, which the results below must
        // repeat for handleActivityResult to accept them.
        assertEquals(10001, shadowOf(donate).getLastIntentSenderRequest().requestCode);
        // A cancelled result leaves both flags false and the row visible.
        donate.onActivityResult(10001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        controller.pause().resume();
        assertFalse(Payment.purchasedGrolsch1 || Payment.purchaseGrolsch1Verified);
        assertEquals(View.VISIBLE, donate1.getVisibility());

        donate1.performClick();
        // completePurchase supplies the result intent carrying the purchase data, so this time
        // both flags become true.
        donate.onActivityResult(10001, Activity.RESULT_OK, service.completePurchase());
        assertTrue(Payment.purchasedGrolsch1 && Payment.purchaseGrolsch1Verified);
        assertEquals("Proost! Bedankt voor je donatie.", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        assertEquals(View.GONE, donate1.getVisibility());
        // With only one of the three SKUs owned, the thanks view stays hidden;
        // allThreeOwnedShowsThanks is the opposite case.
        assertEquals(View.GONE, donate.findViewById(R.id.thanks).getVisibility());

        // Up leads to the main screen
        assertEquals(MainActivity.class.getName(), donate.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void allThreeOwnedShowsThanks() throws Exception {
        service = Host.registerBilling();
        own(Payment.grolsch1, payload);
        own(Payment.grolsch3, payload);
        own(Payment.grolsch6, payload);
        ActivityController<DonateActivity> controller = openDonate(startApp());
        controller.pause().resume();
        assertEquals(View.GONE, controller.get().findViewById(R.id.donate6).getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.thanks).getVisibility());
    }

    @Test
    public void ownedDonationsAtStartNeedTheRightPayload() throws Exception {
        service = Host.registerBilling();
        own(Payment.grolsch1, payload);
        own(Payment.grolsch3, "another payload");
        // Set to true beforehand, so the false assertions below show that startup clears them for
        // a purchase with the wrong payload.
        Payment.purchasedGrolsch3 = Payment.purchaseGrolsch3Verified = true;
        startApp();
        assertTrue(Payment.purchasedGrolsch1 && Payment.purchaseGrolsch1Verified);
        assertFalse(Payment.purchasedGrolsch3 || Payment.purchaseGrolsch3Verified);
        assertFalse(Payment.purchasedGrolsch6);
        assertTrue(Payment.purchaseEnabled);
    }

    @Test
    public void noBillingServiceDisablesPurchases() throws Exception {
        // No service is registered, so the bind at setup fails and purchases are switched off.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.waitFor(() -> !Payment.purchaseEnabled);
        assertFalse(Payment.purchaseEnabled);
    }

    @Test
    public void consumeSkuGivesThePurchaseBack() throws Exception {
        service = Host.registerBilling();
        own(Payment.grolsch6, payload);
        startApp();
        MainActivity.payment.consumeSku(Payment.grolsch6);
        // Polls the service's own owned list until the consume has gone through.
        Host.waitFor(() -> service.getPurchases(3, PACKAGE, "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        assertTrue(service.getPurchases(3, PACKAGE, "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
    }
}
