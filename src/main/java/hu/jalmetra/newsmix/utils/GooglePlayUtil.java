package hu.jalmetra.newsmix.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import hu.jalmetra.newsmix.R;

/**
 * Links to the app's store page. The store itself takes over from the intent.
 */
public class GooglePlayUtil {

    public static void rateApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // Where no store app handles market links, the store's web page opens instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreUrl(activity)));
        }
        activity.startActivity(intent);
    }

    public static void recommendApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getStoreUrl(activity));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.recommend_app)));
    }

    private static String getStoreUrl(Activity activity) {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }
}
