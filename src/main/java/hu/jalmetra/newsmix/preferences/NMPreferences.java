/*
 * Persists app settings and a favourites list in one private SharedPreferences file. Each getter
 * opens that file and reads one key with a fixed default: true for the booleans, an empty string
 * for the token and 100 for font size. Each saver writes one key and calls commit, printing any
 * exception instead of throwing it. Favourites are held as a single Gson-serialized JSON string.
 * The add and remove methods read the whole list through getFavourites, change it in memory, then
 * write the whole list back through saveFavourites.
 */
package hu.jalmetra.newsmix.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import hu.jalmetra.newsmix.model.NewsLetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Preferences
 */
public class NMPreferences {


    /**
     * Every key below lives in this one file, so renaming the file or a key hides existing stored
     * values and the getters fall back to their defaults.
     */
    private static final String PREFS_NAME = "preferences";

    private static final String KEY_FIRST_RUN = "first_run";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NOTIFICATIONS = "notifications";
    private static final String KEY_MOBILE_DATA = "mobile_data";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_FAVOURITES = "favourites";


    /**
     * Save font size
     *
     * @param context     Application context
     * @param fontSize    Font size
     */
    public static void saveFontSize(Context context, int fontSize) {

        // Application preferences
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Each saver gets a fresh editor; commit writes synchronously and its boolean result is
        // not checked here.
        SharedPreferences.Editor editor = prefs.edit();

        // Save preferences
        try {
            editor.putInt(KEY_FONT_SIZE, fontSize);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isMobileData(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so mobile data counts as allowed until saveMobileData stores false.
        return prefs.getBoolean(KEY_MOBILE_DATA, true);
    }


    /**
     * Save mobile data setting
     *
     * @param context     Application context
     * @param mobileData  Whether mobile data may be used
     */
    public static void saveMobileData(Context context, boolean mobileData) {

        // Application preferences
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Save preferences
        try {
            editor.putBoolean(KEY_MOBILE_DATA, mobileData);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNotificationsEnabled(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Notifications count as enabled until setNotificationsEnabled stores false.
        return prefs.getBoolean(KEY_NOTIFICATIONS, true);


    }

    public static void setNotificationsEnabled(Context context, boolean notificationsEnabled) {

        // Application preferences
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Save preferences
        try {
            editor.putBoolean(KEY_NOTIFICATIONS, notificationsEnabled);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String getFCMToken(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns an empty string, never the null default, when no token has been saved, so
        // callers can test emptiness.
        return prefs.getString(KEY_TOKEN, "");


    }

    public static void saveFCMToken(Context context, String token) {

        // Application preferences
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Save preferences
        try {
            editor.putString(KEY_TOKEN, token);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static boolean isFirstRun(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // True on a fresh install and stays true until saveFirstRun stores false.
        return prefs.getBoolean(KEY_FIRST_RUN, true);


    }

    /**
     * Save first run
     *
     * @param context     Application context
     * @param firstRun preferences
     */
    public static void saveFirstRun(Context context, boolean firstRun) {

        // Application preferences
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Save preferences
        try {
            editor.putBoolean(KEY_FIRST_RUN, firstRun);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Get font size
     */
    public static int getFontSize(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns 100 when no font size has been saved.
        return prefs.getInt(KEY_FONT_SIZE, 100);
    }


    /**
     * Get all favourites
     *
     * @return list of favourites
     */
    public static List<NewsLetter> getFavourites(Context context) {

        // Application preferences
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // When nothing is stored yet the string is empty; Gson's fromJson returns null for empty
        // input, which is why the null check below exists.
        String favouritesJson = prefs.getString(KEY_FAVOURITES, "");

        // The anonymous TypeToken subclass carries the full List<NewsLetter> type, so Gson builds
        // NewsLetter objects rather than generic maps.
        List<NewsLetter> favourites = new Gson().fromJson(favouritesJson, new TypeToken<List<NewsLetter>>() {
        }.getType());
        // Guarantees a non-null, mutable list so addToFavourites and removeFromFavourites can
        // change it directly.
        if (favourites == null) {
            favourites = new ArrayList<>();
        }

        return favourites;

    }

    /**
     * Save favourites
     */
    public static void saveFavourites(Context context, List<NewsLetter> favourites) {

        // Application preferences
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Save preferences
        try {
            // The whole list replaces the previous JSON value, in the same form getFavourites
            // reads back.
            editor.putString(KEY_FAVOURITES, new Gson().toJson(favourites));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Add news to favourites
     *
     * @param news News object to add to favourites
     */
    public static boolean addToFavourites(Context context, NewsLetter news) {


        // Get current favourites
        List<NewsLetter> favourites = getFavourites(context);
        if (favourites == null) {
            favourites = new ArrayList<>();
        }

        // Check if already in favourites
        if (!favourites.contains(news)) {
            favourites.add(news);
            saveFavourites(context, favourites);
            return true;
        }

        return false;


    }

    /**
     * Remove news from favourites
     *
     * @param news News object to remove
     */
    public static boolean removeFromFavourites(Context context, NewsLetter news) {


        // Get current favourites
        List<NewsLetter> favourites = getFavourites(context);
        if (favourites == null) {
            favourites = new ArrayList<>();
        }

        // Check if already in favourites
        if (favourites.contains(news)) {
            favourites.remove(news);
            saveFavourites(context, favourites);
            return true;
        }

        return false;


    }


}
