/*
 * One static helper that sets the colour of an activity window's status bar.
 */
package solmetor.dev.tuktukfuel.Helper;

import android.app.Activity;
import android.view.WindowManager;

public class DeviceHelper {

    /**
     * Colours the activity's status bar with color, an ARGB value.
     */
    public static void setStatusbarColor(Activity activity, int color) {
        // The window draws the status bar colour only with this flag set, so setStatusBarColor
        // alone would show no change.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
