/*
 * Shows donation items, starts an in-app purchase flow for the one tapped, and hides items already
 * bought. On create it builds its own Payment and disposes the billing helper held by
 * MainActivity's static payment. Purchase state is read from static flags on Payment.
 * checkPurchases runs on create, pause, resume and destroy so the item visibility follows those
 * flags.
 */
package solmetor.dev.tuktukfuel.Activity;

import solmetor.dev.tuktukfuel.Helper.DeviceHelper;
import solmetor.dev.tuktukfuel.Helper.Payment;
import solmetor.dev.tuktukfuel.R;
import solmetor.dev.tuktukfuel.Util.IabHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

public class DonateActivity extends AppCompatActivity {
    /**
     * Created in onCreate. Its helper is disposed and cleared in onDestroy.
     */
    Payment payment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payment = new Payment(this);
        // Disposes the helper of MainActivity's static payment object. An
        // IabAsyncInProgressException is only logged, and creation goes on.
        try { MainActivity.payment.getHelper().dispose();
        } catch (IabHelper.IabAsyncInProgressException e) { e.printStackTrace(); }
        setContentView(R.layout.activity_donate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DeviceHelper.setStatusbarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        checkPurchases();
    }

    /**
     * Click handler shared by the three donation items. The clicked view's id picks which purchase
     * flow to launch, and any other id does nothing.
     */
    public void donateClick(View view) {
        switch(view.getId()) {
            case R.id.donate1:
                payment.launchGrolsch1PurchaseFlow();
                break;
            case R.id.donate3:
                payment.launchGrolsch3PurchaseFlow();
                break;
            case R.id.donate6:
                payment.launchGrolsch6PurchaseFlow();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check skips disposal when the helper is already cleared. setHelperNull runs
        // only if dispose does not throw, so an operation still in progress leaves the helper set.
        if ( payment.getHelper() != null ) {
            try {
                payment.getHelper().dispose();
                payment.setHelperNull();
            } catch (IabHelper.IabAsyncInProgressException e) { }
        }
        checkPurchases();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these three request codes reach the billing helper. Results with any other code are
        // not passed on, not even to super.
        if ( requestCode == 10001 || requestCode == 10003 || requestCode == 10006 ) {
            // Pass on the activity result to the helper for handling
            if ( !payment.getHelper().handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        checkPurchases();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPurchases();
    }

    /**
     * Each item is hidden only when both its verified flag and its purchased flag are true, and a
     * view that is not found is skipped. For example, items 1 and 3 bought but item 6 not yet
     * verified hides two items and leaves item 6 showing.
     */
    private void checkPurchases() {
        if ( Payment.purchaseGrolsch1Verified ) {
            if ( Payment.purchasedGrolsch1 ) {
                LinearLayout item = (LinearLayout) findViewById(R.id.donate1);
                if ( item != null ) {
                    item.setVisibility(View.GONE);
                }
            }
        }
        if ( Payment.purchaseGrolsch3Verified ) {
            if ( Payment.purchasedGrolsch3 ) {
                LinearLayout item = (LinearLayout) findViewById(R.id.donate3);
                if ( item != null ) {
                    item.setVisibility(View.GONE);
                }
            }
        }
        if ( Payment.purchaseGrolsch6Verified ) {
            if ( Payment.purchasedGrolsch6 ) {
                LinearLayout item = (LinearLayout) findViewById(R.id.donate6);
                if ( item != null ) {
                    item.setVisibility(View.GONE);
                }
            }
        }
        // The thanks panel is made visible only when all six flags are true. Nothing here hides it
        // again.
        if ( Payment.purchaseGrolsch1Verified && Payment.purchasedGrolsch1 &&
             Payment.purchaseGrolsch3Verified && Payment.purchasedGrolsch3 &&
             Payment.purchaseGrolsch6Verified && Payment.purchasedGrolsch6 ) {
            LinearLayout item = (LinearLayout) findViewById(R.id.thanks);
            if ( item != null ) {
                item.setVisibility(View.VISIBLE);
            }
        }
    }
}
