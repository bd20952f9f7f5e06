/*
 * Robolectric tests that run MainActivity against the PriceSites server on localhost:8080, which
 * is started once for the class and stopped after it. Before each test ConnectionHelper's shared
 * instance is cleared. launch then builds the activity and blocks until the price list holds the
 * expected number of rows, because prices arrive from background requests; choose changes a
 * spinner and waits the same way. rows reads every row into a map by station name, and the tests
 * compare those joined strings. The last two tests call RequestData and the price classes
 * directly, without the activity.
 */
package solmetor.dev.tuktukfuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import pricesites.PriceSites;
import solmetor.dev.tuktukfuel.Activity.MainActivity;
import solmetor.dev.tuktukfuel.Activity.SettingsActivity;
import solmetor.dev.tuktukfuel.Helper.ConnectionHelper;
import solmetor.dev.tuktukfuel.Model.LocationInterface;
import solmetor.dev.tuktukfuel.Model.Price.JetPrice;
import solmetor.dev.tuktukfuel.Model.Price.TangoPrice;
import solmetor.dev.tuktukfuel.Model.Price.TinqPrice;
import solmetor.dev.tuktukfuel.Task.RequestData;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static HttpServer priceSites;
    ActivityController<MainActivity> controller;
    ListView priceList;

    @BeforeClass
    public static void startPriceSites() throws Exception {
        priceSites = PriceSites.start();
    }

    @AfterClass
    public static void stopPriceSites() {
        priceSites.stop(0);
    }

    @Before
    public void resetConnectionHelper() {
        // Runs before every test so nothing an earlier test left in the helper's instance carries
        // over.
        ConnectionHelper.setInstanceNull();
    }

    MainActivity launch(int rows) throws InterruptedException {
        // setup() runs create, start and resume, which begins the fetch; the list fills only once
        // it ends, hence the wait until the adapter holds exactly rows entries.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        priceList = controller.get().findViewById(R.id.priceList);
        Host.waitFor(() -> priceList.getAdapter().getCount() == rows);
        return controller.get();
    }

    void choose(int spinner, int position, int rows) throws InterruptedException {
        ((Spinner) controller.get().findViewById(spinner)).setSelection(position);
        // rows must be what the new choice yields: location 2 drops Tinq, so that test waits for
        // 2.
        Host.waitFor(() -> priceList.getAdapter().getCount() == rows);
    }

    /** Each row's fuel type, price and tank price as the list shows them, by station. */
    Map<String, String> rows() {
        // A later row with the same station name would overwrite an earlier one; without a visible
        // tank field the value has two parts, as in "Euro 95|Liter:\n€1.899".
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < priceList.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build the row anew on each call, so the
            // settings test can assert right after a change, with no wait.
            View row = priceList.getAdapter().getView(i, null, priceList);
            rows.put(text(row, R.id.pricelist_station), text(row, R.id.pricelist_fueltype) + "|" + text(row, R.id.pricelist_price)
                    + (row.findViewById(R.id.pricelist_price_tank).getVisibility() == View.VISIBLE ? "|" + text(row, R.id.pricelist_price_tank) : ""));
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachChainsPriceForTheChosenLocationAndFuel() throws Exception {
        launch(3);
        assertEquals("Euro 95|Liter:\n€1.899", rows().get("Jet"));
        assertEquals("Euro95 E10|Liter:\n€1.869", rows().get("Tinq"));
        assertEquals("Euro 95 (E10)|Liter:\n€1.849", rows().get("Tango"));
    }

    @Test
    public void fuelOrLocationThatAChainLacks() throws Exception {
        launch(3);
        // Fuel position 3 is one Tango lacks: its row stays, with an empty fuel type and a
        // not-available text, so the count is still 3.
        choose(R.id.fuelSpinner, 3, 3);
        assertEquals("|Brandstof niet verkrijgbaar", rows().get("Tango"));
        assertEquals("Autogas|Liter:\n€0.859", rows().get("Tinq"));

        // At location position 2 Tinq's price is not fetched: its row goes, leaving 2, and a toast
        // names the chain.
        choose(R.id.locationSpinner, 2, 2);
        // The toast can come after the count reaches 2, so it gets its own wait.
        Host.waitFor(() -> "Prijs van Tinq niet opgehaald".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Prijs van Tinq niet opgehaald", ShadowToast.getTextOfLatestToast());
        assertEquals("LPG|Liter:\n€0.889", rows().get("Jet"));
        assertEquals(2, rows().size());
    }

    @Test
    public void noNetworkFetchesNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app fetches nothing: a toast appears and the list stays
        // empty.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch(3);
        assertEquals("Geen internetverbinding", ShadowToast.getTextOfLatestToast());
        assertEquals(0, priceList.getAdapter().getCount());
    }

    @Test
    public void settingsScreenSetsTheFullTankPrice() throws Exception {
        MainActivity activity = launch(3);
        // Robolectric only records the started activity, so the test builds SettingsActivity from
        // that intent itself; pausing and then resuming the main screen around it makes the main
        // screen show the new settings.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause();
        PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((CheckBoxPreference) settings.findPreference("prefCalculateTank")).setChecked(true);
        EditTextPreference capacity = (EditTextPreference) settings.findPreference("prefFuelCapacity");
        capacity.setText("40");
        controller.resume();
        Host.waitFor(() -> priceList.getChildAt(0).findViewById(R.id.pricelist_price_tank).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, priceList.getChildAt(0).findViewById(R.id.pricelist_price_tank).getVisibility());
        // Full tank: 40 litres × 1.899 = 75.96.
        assertEquals("Euro 95|Liter:\n€1.899|Volle tank:\n€75.96", rows().get("Jet"));

        // An empty or too small capacity counts as 30 litres
        for (String bad : new String[] {"", "0"}) {
            capacity.setText(bad);
            // 30 × 1.899 = 56.97 for both values.
            assertEquals("Euro 95|Liter:\n€1.899|Volle tank:\n€56.97", rows().get("Jet"));
        }
        choose(R.id.fuelSpinner, 3, 3);
        // An unavailable fuel still shows the tank field, holding only a space, a line break and a
        // space.
        assertEquals("|Brandstof niet verkrijgbaar| \n ", rows().get("Tango"));
    }

    @Test
    public void lastChoiceIsRestoredAtStart() throws Exception {
        launch(3);
        choose(R.id.locationSpinner, 1, 3);
        choose(R.id.fuelSpinner, 2, 3);
        controller.pause().stop().destroy();

        MainActivity activity = launch(3);
        // Location 1 has identifier zwolle and fuel 2 is diesel, as Jet's Diesel row at 1.639
        // shows.
        assertEquals("zwolle", ((LocationInterface) ((Spinner) activity.findViewById(R.id.locationSpinner)).getSelectedItem()).getIdentifier());
        assertEquals("Diesel|Liter:\n€1.639", rows().get("Jet"));
    }

    @Test
    public void rowTapOpensTheStationAddressInMaps() throws Exception {
        MainActivity activity = launch(3);
        int tango = 0;
        // Row order is not assumed, so Tango's index is searched for.
        while (!"Tango".equals(text(priceList.getAdapter().getView(tango, null, priceList), R.id.pricelist_station))) {
            tango++;
        }
        priceList.performItemClick(null, tango, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("geo:0,0?q=" + Uri.encode("Peizerweg 97, 9727 AJ, Groningen")), intent.getData());
    }

    @Test
    public void requestDataGivesCodeAndBodyOrNull() throws Exception {
        // get() blocks until the background request ends; the map holds the code as a string and
        // the body.
        HashMap<String, String> answer = new RequestData().execute("http://localhost:8080/tinq/zwolle").get();
        assertEquals("200", answer.get("responseCode"));
        assertEquals("{\"address\": [\"Ceintuurbaan 5\", \"8024 AA\", \"Zwolle\"], \"prices\": {\"euro95\": 1.859, \"super98\": 1.989, \"diesel\": 1.619, \"lpg\": 0.849}}", answer.get("responseMessage"));
        // A path the server has no data for (404) gives null, not a map holding 404.
        assertNull(new RequestData().execute("http://localhost:8080/tinq/utrecht").get());
    }

    @Test
    public void pricesOfOneChainDifferByFuelAndAddress() {
        HashSet<Object> prices = new HashSet<>(Arrays.asList(
                new JetPrice("Diesel", 1.6f, "A"), new JetPrice("LPG", 0.8f, "A"), new JetPrice("Diesel", 1.6f, "B"), new JetPrice("Diesel", 1.6f, "A"),
                new TinqPrice("Diesel", 1.6f, "A"), new TinqPrice("LPG", 0.8f, "A"), new TinqPrice("Diesel", 1.6f, "B"), new TinqPrice("Diesel", 1.6f, "A"),
                new TangoPrice("Diesel", 1.6f, "A"), new TangoPrice("LPG", 0.8f, "A"), new TangoPrice("Diesel", 1.6f, "B"), new TangoPrice("Diesel", 1.6f, "A")));
        // 12 objects, 9 distinct: in each chain the fourth equals the first, while equal fields in
        // different chains stay unequal, so class, fuel and address all count toward equality.
        assertEquals(9, prices.size());
    }
}
