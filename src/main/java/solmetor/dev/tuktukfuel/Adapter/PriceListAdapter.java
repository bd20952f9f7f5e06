/*
 * Renders one list row per PriceInterface: the station name underlined, then the fuel type and the
 * price per litre. When the prefCalculateTank preference is on, the row also shows a full-tank
 * cost. Both that switch and prefFuelCapacity are read from the default shared preferences on
 * every getView call, so a changed setting shows on the next redraw. Unavailable fuel shows a
 * fixed message in place of the price and leaves the fuel type blank.
 */
package solmetor.dev.tuktukfuel.Adapter;

import solmetor.dev.tuktukfuel.Helper.ConnectionHelper;
import solmetor.dev.tuktukfuel.Model.PriceInterface;
import solmetor.dev.tuktukfuel.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class PriceListAdapter extends ArrayAdapter<PriceInterface> {
    /**
     * Shown in the price field for unavailable fuel; getView also compares priceText against this
     * same String instance.
     */
    private String FUEL_NOT_AVAILABLE = "Brandstof niet verkrijgbaar";
    private final Context context;
    private final ArrayList<PriceInterface> items;
    private ConnectionHelper mConnectionHelper;
    private SharedPreferences sharedPreferences;

    public PriceListAdapter(Context context, ArrayList<PriceInterface> items) {
        super(context, R.layout.adapter_layout_prices, items);
        this.context = context;
        this.items = items;
        this.mConnectionHelper = ConnectionHelper.getInstance(context);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PriceInterface item = this.items.get(position);
        // A new row is inflated for each position and convertView is never reused.
        View listItemView = inflater.inflate(R.layout.adapter_layout_prices, parent, false);
        TextView stationName = listItemView.findViewById(R.id.pricelist_station);
        TextView fuelType = listItemView.findViewById(R.id.pricelist_fueltype);
        TextView price = listItemView.findViewById(R.id.pricelist_price);
        TextView priceTank = listItemView.findViewById(R.id.pricelist_price_tank);
        View lastDividerView = listItemView.findViewById(R.id.lastDivider);
        String fuelTypeText = "";
        String priceText = "";
        String priceTankText = "";
        String brand = item.getStationName();
        if (this.sharedPreferences.getBoolean("prefCalculateTank", false)) {
            // Falls back to 30 litres when the stored capacity is empty, invalid or below 1
            String fuelTank = "30";
            String capacity = this.sharedPreferences.getString("prefFuelCapacity", "30");
            if (capacity != "") {
                try {
                    if (Integer.parseInt(capacity) >= 1) {
                        fuelTank = capacity;
                    }
                } catch (NumberFormatException e) {
                }
            }
            // The tank total is the price per litre times the capacity, rounded to two decimals:
            // 1.659 × 40 = 66.36, giving "Volle tank:\n€66.36". It is computed even for
            // unavailable fuel, but that text is replaced further down.
            priceTankText = "Volle tank:\n€" + String.valueOf(round(item.getPrice() * Float.parseFloat(fuelTank), 2));
        }
        if (item.getFuelAvailable()) {
            // Only available fuel shows its type; otherwise the field stays empty.
            fuelTypeText = item.getFuelType();
        }
        if (item.getFuelAvailable()) {
            // The per-litre price is the Float's own toString with no rounding, so 1.659 shows as
            // "Liter:\n€1.659".
            priceText = "Liter:\n€" + item.getPrice().toString();
        } else {
            priceText = this.FUEL_NOT_AVAILABLE;
        }
        stationName.setText(brand);
        stationName.setPaintFlags(stationName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        fuelType.setText(fuelTypeText);
        price.setText(priceText);
        if (this.sharedPreferences.getBoolean("prefCalculateTank", false)) {
            // This is a reference comparison. It only matches when priceText was assigned from
            // FUEL_NOT_AVAILABLE itself, which happens only when the fuel is unavailable.
            if (priceText != this.FUEL_NOT_AVAILABLE) {
                priceTank.setText(priceTankText);
                priceTank.setVisibility(View.VISIBLE);
                lastDividerView.setVisibility(View.VISIBLE);
            } else {
                // Two blank lines keep the tank field two lines tall, like the "Volle tank" text
                // it replaces.
                priceTank.setText(" \n ");
                priceTank.setVisibility(View.VISIBLE);
                lastDividerView.setVisibility(View.VISIBLE);
            }
        } else {
            // With the tank calculation off, the tank field and the last divider take no space at
            // all.
            priceTank.setVisibility(View.GONE);
            lastDividerView.setVisibility(View.GONE);
        }
        return listItemView;
    }

    /**
     * Builds the BigDecimal from the float's exact binary value and rounds half up to the given
     * number of places, then converts back to float. Example: round(66.357f, 2) gives 66.36.
     */
    private static float round(float d, int decimal) {
        return new BigDecimal(d).setScale(decimal, RoundingMode.HALF_UP).floatValue();
    }
}
