/*
 * Keeps the running Application in a static field and offers static lookups for the device's
 * Android ID and the stored FCM token.
 */
package hu.jalmetra.newsmix;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.support.multidex.MultiDex;

import hu.jalmetra.newsmix.preferences.NMPreferences;

public class NMApplication extends Application {

    private static NMApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set only here, so getInstance returns null, and getAndroidId and getToken throw, until
        // the framework has run onCreate.
        instance = this;
    }

    public static NMApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(NMApplication.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getToken() {
        return NMPreferences.getFCMToken(NMApplication.getInstance());
    }
}
