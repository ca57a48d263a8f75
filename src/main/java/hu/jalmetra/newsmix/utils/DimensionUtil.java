/*
 * Converts between pixels and dp using densityDpi/160 from the system display metrics, rounding to
 * whole numbers; at 480 dpi, 10 dp gives 30 px.
 */
package hu.jalmetra.newsmix.utils;

import android.content.res.Resources;

public class DimensionUtil {
    public static float pxToDp(float px){
        return  Math.round(px/(Resources.getSystem().getDisplayMetrics().densityDpi/160f));
    }
    public static float dpToPx(float dp){
        return  Math.round(dp*(Resources.getSystem().getDisplayMetrics().densityDpi/160f));
    }

}
