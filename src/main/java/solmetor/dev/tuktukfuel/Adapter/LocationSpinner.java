/*
 * Supplies locations to an Android spinner from a list of LocationInterface objects. Rows show
 * each entry's getName(), while getIndexByIdentifier searches getIdentifier(), so a caller can
 * preselect a location by a stored key rather than by its visible label. getView builds the closed
 * face in code with an arrow icon, and getDropDownView inflates spinner_layout for the open list.
 */
package solmetor.dev.tuktukfuel.Adapter;

import solmetor.dev.tuktukfuel.Model.LocationInterface;
import solmetor.dev.tuktukfuel.R;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class LocationSpinner extends BaseAdapter implements SpinnerAdapter {
    Context context;
    private View row_view;
    /**
     * The raw list from the constructor is assigned unchecked, so every element must be a
     * LocationInterface or the getters throw ClassCastException.
     */
    ArrayList<LocationInterface> spinnerData;

    public LocationSpinner(Context context, ArrayList spinnerData) {
        this.context = context;
        this.spinnerData = spinnerData;
    }

    public int getCount() {
        return this.spinnerData.size();
    }

    public Object getItem(int index) {
        return this.spinnerData.get(index);
    }

    /**
     * Matches on the identifier, not the displayed name, and takes the first identifier that
     * contains the argument as a substring. With identifiers ["ams", "rtm"], "rtm" gives 1. An
     * argument found nowhere gives 2, which equals getCount() and is outside the list.
     */
    public int getIndexByIdentifier(String identifier) {
        int index = 0;
        Iterator<LocationInterface> it = this.spinnerData.iterator();
        while (it.hasNext()) {
            if (it.next().getIdentifier().contains(identifier)) {
                return index;
            }
            index++;
        }
        return index;
    }

    /**
     * Every row reports id 0, so ids do not identify entries.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new row on every call and ignores convertView; row_view keeps only the last row
     * built.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        this.row_view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_layout, parent, false);
        TextView spinnerText = this.row_view.findViewById(R.id.spinnerText);
        spinnerText.setTextSize(20.0f);
        spinnerText.setText(this.spinnerData.get(position).getName());
        spinnerText.setTextColor(Color.parseColor("#000000"));
        return this.row_view;
    }

    /**
     * Builds a new centred TextView on every call and ignores convertView. Padding is in pixels;
     * hdpi screens get 6 px top and bottom instead of 16.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        int density = this.context.getResources().getDisplayMetrics().densityDpi;
        TextView spinnerView = new TextView(this.context);
        spinnerView.setGravity(Gravity.CENTER);
        spinnerView.setPadding(16, 16, 16, 16);
        if (density == DisplayMetrics.DENSITY_HIGH) {
            spinnerView.setPadding(16, 6, 16, 6);
        }
        spinnerView.setTextSize(16.0f);
        spinnerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_circle_black_24dp, 0);
        spinnerView.setText(this.spinnerData.get(position).getName());
        spinnerView.setTextColor(Color.parseColor("#000000"));
        return spinnerView;
    }
}
