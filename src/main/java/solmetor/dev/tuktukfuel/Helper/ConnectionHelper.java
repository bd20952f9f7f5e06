/*
 * A process-wide singleton that holds a Context and its default shared preferences, plus static
 * helpers: network-type checks on the active connection and a string joiner. Three instance
 * methods build lookup URLs by formatting string resources with a query. getInstance creates the
 * instance lazily from the first context it receives, and later contexts are ignored until
 * setInstanceNull clears it.
 */
package solmetor.dev.tuktukfuel.Helper;

import solmetor.dev.tuktukfuel.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class ConnectionHelper {
    private static ConnectionHelper mInstance = null;
    /**
     * This is the context given to the first getInstance call, and the search methods resolve
     * their string resources through it.
     */
    private Context context = null;
    private SharedPreferences sharedPreferences = null;

    protected ConnectionHelper(Context context) {
        this.context = context;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * Joins the parts with the separator, skips every part except the last that is empty or only
     * spaces, and trims the last part. Example: implode(", ", "Main St", " ", "Town ") appends
     * "Main St, ", skips " ", then appends "Town", giving "Main St, Town". A blank last part
     * leaves a trailing separator. Calling it with no parts reads data[-1] and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String implode(String separator, String... data) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < data.length - 1) {
            if (!data[i].matches(" *")) {
                sb.append(data[i]);
                sb.append(separator);
            }
            i++;
        }
        sb.append(data[data.length - 1].trim());
        return sb.toString();
    }

    /**
     * Each isX check looks only at the active network and returns false when there is none.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static boolean isEthernet(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        }
        return false;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    public static boolean isVPN(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_VPN) {
            return true;
        }
        return false;
    }

    /**
     * Once an instance exists, the context argument is ignored and the same object comes back.
     */
    public static ConnectionHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ConnectionHelper.class) {
                if (mInstance == null) {
                    mInstance = new ConnectionHelper(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * After this call, the next getInstance builds a fresh instance from the context it is given.
     */
    public static void setInstanceNull() {
        mInstance = null;
    }

    /**
     * The three search methods differ only in which string resource they use as the String.format
     * pattern. The lookup text is inserted where that pattern has a specifier, and a pattern with
     * no specifier silently drops it.
     */
    public String searchJet(String lookup) {
        return String.format(this.context.getResources().getString(R.string.jetUrl), lookup);
    }

    public String searchTinq(String lookup) {
        return String.format(this.context.getResources().getString(R.string.tinqUrl), lookup);
    }

    public String searchTango(String lookup) {
        return String.format(this.context.getResources().getString(R.string.tangoUrl), lookup);
    }
}
