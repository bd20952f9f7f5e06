/*
 * The price server only has to live until the list has its three rows; everything printed and
 * drawn afterwards is read from views already filled, which is why it is stopped before printing.
 * Output goes to standard output, and the picture needs the target directory to exist, since
 * FileOutputStream does not create it.
 */
package solmetor.dev.tuktukfuel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import pricesites.PriceSites;
import solmetor.dev.tuktukfuel.Activity.MainActivity;

/**
 * The start, with Robolectric as the Android host: starts the price sites' stand-in, registers
 * the billing stand-in, launches the app as the launcher would, prints what the main screen shows
 * and writes a picture of it to target/main-screen.png. Run by the README's start command; the
 * default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        HttpServer priceSites = PriceSites.start();
        Host.registerBilling();
        Application application = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, so the activity starts with the intent the launcher
        // would send.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ListView priceList = activity.findViewById(R.id.priceList);
        Host.waitFor(() -> priceList.getAdapter().getCount() == 3);
        priceSites.stop(0);

        // Each spinner's selected item view is cast to TextView to read the shown label.
        System.out.println("Location: " + ((TextView) ((Spinner) activity.findViewById(R.id.locationSpinner)).getSelectedView()).getText());
        System.out.println("Fuel: " + ((TextView) ((Spinner) activity.findViewById(R.id.fuelSpinner)).getSelectedView()).getText());
        for (int i = 0; i < priceList.getAdapter().getCount(); i++) {
            View row = priceList.getAdapter().getView(i, null, priceList);
            System.out.println(((TextView) row.findViewById(R.id.pricelist_station)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.pricelist_fueltype)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.pricelist_price)).getText().toString().replace('\n', ' '));
        }

        View screen = activity.getWindow().getDecorView();
        // Drawing needs measure and layout first; fixing both at 1080×1920 matches the bitmap, and
        // NATIVE graphics mode makes draw produce real pixels.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the main screen: target/main-screen.png");
    }
}
