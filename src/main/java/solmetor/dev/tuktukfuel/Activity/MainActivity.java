/*
 * Shows fuel prices from three chains for a chosen location and fuel. onCreate fills fixed
 * location and fuel lists, binds them to two spinners and a price list, restores the last choice
 * from the default preferences, and wires both spinners to loadPrices. loadPrices starts one
 * RequestData per chain through requestPrice, and each answer reaches showPrice, which adds one
 * row to the shared prices list. Tapping a row opens a map search for that station's address.
 * onCreate also creates the static Payment object that the tests and other screens reach through
 * MainActivity.payment.
 */
package solmetor.dev.tuktukfuel.Activity;

import solmetor.dev.tuktukfuel.Adapter.FuelTypeSpinner;
import solmetor.dev.tuktukfuel.Adapter.LocationSpinner;
import solmetor.dev.tuktukfuel.Adapter.PriceListAdapter;
import solmetor.dev.tuktukfuel.Helper.ConnectionHelper;
import solmetor.dev.tuktukfuel.Helper.Payment;
import solmetor.dev.tuktukfuel.Model.Fuel.FuelItem;
import solmetor.dev.tuktukfuel.Model.FuelInterface;
import solmetor.dev.tuktukfuel.Model.Location.LocationItem;
import solmetor.dev.tuktukfuel.Model.LocationInterface;
import solmetor.dev.tuktukfuel.Model.Price.JetPrice;
import solmetor.dev.tuktukfuel.Model.Price.TangoPrice;
import solmetor.dev.tuktukfuel.Model.Price.TinqPrice;
import solmetor.dev.tuktukfuel.Model.PriceInterface;
import solmetor.dev.tuktukfuel.R;
import solmetor.dev.tuktukfuel.Task.RequestData;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends AppCompatActivity {
    /**
     * Replaced each time onCreate runs; the tests call consumeSku on it directly.
     */
    public static Payment payment;
    /**
     * Chain keys: requestPrice tags each request with one, and showPrice compares against them to
     * pick the fuel abbreviation, the row class and the name in the failure message.
     */
    static final String JET = "Jet", TINQ = "Tinq", TANGO = "Tango";
    ArrayList<LocationInterface> locations = new ArrayList<>();
    ArrayList<FuelInterface> fuels = new ArrayList<>();
    /**
     * Backing list of priceListAdapter, so every change must be followed by notifyDataSetChanged;
     * onItemClick indexes it by list position.
     */
    ArrayList<PriceInterface> prices = new ArrayList<>();
    LocationSpinner locationSpinner;
    FuelTypeSpinner fuelTypeSpinner;
    PriceListAdapter priceListAdapter;
    Spinner locationView;
    Spinner fuelView;
    SharedPreferences sharedPreferences;
    /**
     * The choice loadPrices last acted on, compared by identity; both start null so the first call
     * always proceeds.
     */
    LocationInterface loadedLocation;
    FuelInterface loadedFuel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        payment = new Payment(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        locations.add(new LocationItem("groningen", "Groningen"));
        locations.add(new LocationItem("zwolle", "Zwolle"));
        locations.add(new LocationItem("utrecht", "Utrecht"));
        // showPrice reads a per-chain fuel name and a per-chain price abbreviation from each of
        // these items, and loadPrices stores getFuelName as the remembered choice.
        fuels.add(new FuelItem("Euro 95", "Euro 95", "Euro95 E10", "Euro 95 (E10)", "E10", "euro95", "EURO95"));
        fuels.add(new FuelItem("Super Plus 98", "Super Plus 98", "Super 98", "Superplus 98", "SP98", "super98", "SUPER98"));
        fuels.add(new FuelItem("Diesel", "Diesel", "Diesel", "Diesel", "B7", "diesel", "DIESEL"));
        fuels.add(new FuelItem("LPG", "LPG", "Autogas", "LPG", "LPG", "lpg", "LPG"));

        locationSpinner = new LocationSpinner(this, locations);
        fuelTypeSpinner = new FuelTypeSpinner(this, fuels);
        priceListAdapter = new PriceListAdapter(this, prices);
        locationView = findViewById(R.id.locationSpinner);
        locationView.setAdapter(locationSpinner);
        fuelView = findViewById(R.id.fuelSpinner);
        fuelView.setAdapter(fuelTypeSpinner);
        ListView priceList = findViewById(R.id.priceList);
        priceList.setAdapter(priceListAdapter);

        // The last choice, kept by loadPrices
        String location = sharedPreferences.getString("prefLocation", null);
        if (location != null) {
            // The listener is attached only afterwards, so the restored selection is what the
            // first onItemSelected callbacks report.
            locationView.setSelection(locationSpinner.getIndexByIdentifier(location));
        }
        String fuelType = sharedPreferences.getString("prefFuelType", null);
        if (fuelType != null) {
            fuelView.setSelection(fuelTypeSpinner.getIndexByFuelType(fuelType));
        }
        // One listener for both spinners, so changing either one reloads all three chains.
        AdapterView.OnItemSelectedListener choiceListener = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadPrices();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        locationView.setOnItemSelectedListener(choiceListener);
        fuelView.setOnItemSelectedListener(choiceListener);
        priceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into prices because the adapter shows that same list
                // in that order.
                String address = prices.get(position).getStationAddress();
                // A geo URI with 0,0 and a q query asks a map app to search for the address;
                // Uri.encode escapes its spaces and commas.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings screen may have changed the full-tank preferences the rows show.
        priceListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_donate:
                startActivity(new Intent(this, DonateActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the chosen location and fuel, then asks each chain for its price. With no network
     * nothing is fetched.
     */
    void loadPrices() {
        // The casts hold because the spinner adapters were built from the locations and fuels
        // lists.
        LocationInterface location = (LocationInterface) locationView.getSelectedItem();
        FuelInterface fuel = (FuelInterface) fuelView.getSelectedItem();
        // Both spinners report their first selection at start: that choice is loaded once.
        if (location == loadedLocation && fuel == loadedFuel) {
            return;
        }
        loadedLocation = location;
        loadedFuel = fuel;
        // These are the keys and values onCreate reads back: the location identifier and the
        // fuel's getFuelName.
        sharedPreferences.edit().putString("prefLocation", location.getIdentifier()).putString("prefFuelType", fuel.getFuelName()).apply();
        // Cleared before the network check, so with no network the list shows nothing rather than
        // the previous choice's prices.
        prices.clear();
        priceListAdapter.notifyDataSetChanged();
        // Fetching is skipped only when all four connection types report false.
        if (!ConnectionHelper.isWifi(this) && !ConnectionHelper.isMobile(this) && !ConnectionHelper.isEthernet(this) && !ConnectionHelper.isVPN(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
            return;
        }
        ConnectionHelper connectionHelper = ConnectionHelper.getInstance(this);
        // The three requests run side by side, so rows appear in whatever order the answers
        // arrive.
        requestPrice(JET, connectionHelper.searchJet(location.getIdentifier()), location, fuel);
        requestPrice(TINQ, connectionHelper.searchTinq(location.getIdentifier()), location, fuel);
        requestPrice(TANGO, connectionHelper.searchTango(location.getIdentifier()), location, fuel);
    }

    /**
     * location and fuel are captured as the choice this request belongs to, for the check in
     * onPostExecute.
     */
    void requestPrice(final String station, String url, final LocationInterface location, final FuelInterface fuel) {
        new RequestData() {
            @Override
            protected void onPostExecute(HashMap<String, String> result) {
                // An answer for an earlier choice is dropped.
                if (location == locationView.getSelectedItem() && fuel == fuelView.getSelectedItem()) {
                    showPrice(station, fuel, result);
                }
            }
        }.execute(url);
    }

    /**
     * Turns a chain's answer into its row: the address parts joined, the price of the chain's
     * abbreviation for the fuel, or an unavailable fuel when the answer has none. A failed fetch
     * gives no row and a message.
     */
    void showPrice(String station, FuelInterface fuel, HashMap<String, String> result) {
        // responseCode is compared as the string "200"; a null result, any other code, or missing
        // keys all end in the toast below.
        if (result != null && "200".equals(result.get("responseCode"))) {
            try {
                JSONObject answer = new JSONObject(result.get("responseMessage"));
                JSONArray addressParts = answer.getJSONArray("address");
                String[] parts = new String[addressParts.length()];
                for (int i = 0; i < parts.length; i++) {
                    parts[i] = addressParts.getString(i);
                }
                String address = ConnectionHelper.implode(", ", parts);
                JSONObject stationPrices = answer.getJSONObject("prices");
                // The abbreviation is the key of this fuel's price inside the chain's prices
                // object.
                String abbr = station.equals(JET) ? fuel.getFuelAbbrJet() : station.equals(TINQ) ? fuel.getFuelAbbrTinq() : fuel.getFuelAbbrTango();
                // optDouble gives 0 when the key is absent, so the row's value is 0 then;
                // setFuelAvailable below records whether the key was present.
                Float value = (float) stationPrices.optDouble(abbr, 0);
                PriceInterface price = station.equals(JET) ? new JetPrice(fuel.getFuelNameJet(), value, address)
                        : station.equals(TINQ) ? new TinqPrice(fuel.getFuelNameTinq(), value, address)
                        : new TangoPrice(fuel.getFuelNameTango(), value, address);
                // Lets the row tell a fuel that the chain does not list apart from a real price.
                price.setFuelAvailable(stationPrices.has(abbr));
                // An equal row, from an earlier request for this choice, is replaced.
                prices.remove(price);
                prices.add(price);
                priceListAdapter.notifyDataSetChanged();
                return;
            } catch (JSONException e) {
            }
        }
        Toast.makeText(this, getString(R.string.fetch_failed, station), Toast.LENGTH_LONG).show();
    }
}
