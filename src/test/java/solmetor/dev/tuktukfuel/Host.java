/*
 * Test-side setup for the billing binding and a polling wait. Each test that needs billing calls
 * registerBilling before any activity is built; without it bindService finds no service and setup
 * takes its failure path. waitFor drives the main looper, so work that background threads post
 * through a main-looper Handler, such as IabHelper's finishAsync, actually runs during a test.
 */
package solmetor.dev.tuktukfuel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: what a device with Google Play does for the app.
 */
public class Host {

    /**
     * Registers the billing stand-in for the BIND intent, as Play's service would be.
     */
    public static BillingServiceStandIn registerBilling() {
        Application application = RuntimeEnvironment.getApplication();
        BillingServiceStandIn service = new BillingServiceStandIn(application);
        // The intent must carry the same action and package as the one IabHelper.startSetup binds
        // with, or the bind does not reach this service.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), service);
        return service;
    }

    /**
     * Runs the main looper until condition holds, for work that the app does off the main thread;
     * gives up after five seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms make the five-second limit; it returns normally on timeout, so
        // callers assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Runs the tasks posted to the main looper, including listener calls posted by the
            // app's worker threads.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
