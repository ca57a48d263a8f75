/*
 * Sorts the current connection into none, Wi-Fi or mobile, and decides whether network work may
 * run. run calls getConnection first. With no connection it shows a dialog, using the caller's
 * message or a default, and its OK button runs finish. On Wi-Fi it runs doOnWifi. On mobile it
 * runs doOnWifi only when the mobile-data preference in NMPreferences allows it (default true);
 * otherwise it shows a dialog whose buttons do nothing. Preferences are reached through the
 * application instance, so the mobile-data helpers need no Context.
 */
package hu.jalmetra.newsmix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import hu.jalmetra.newsmix.NMApplication;
import hu.jalmetra.newsmix.R;
import hu.jalmetra.newsmix.dialog.NMBaseDialog;
import hu.jalmetra.newsmix.preferences.NMPreferences;

/**
 * Network utility
 */
public class NetworkUtil {

    /**
     * Codes returned by getConnection and compared in run.
     */
    public static final int CONNECTION_NONE = 0;
    public static final int CONNECTION_WIFI = 1;
    public static final int CONNECTION_MOBILE = 2;

    public static int getConnection() {

        try {
            // Any exception here, such as a null active network when offline, is caught and
            // reported as CONNECTION_NONE.
            ConnectivityManager cm = (ConnectivityManager) NMApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                // Wi-Fi is checked first, so it wins when both Wi-Fi and mobile report a
                // connection.
                if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()){
                    return CONNECTION_WIFI;
                } else if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting()){
                    return CONNECTION_MOBILE;
                }
            } else {
                return CONNECTION_NONE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after an exception, or when the active network is neither Wi-Fi nor mobile.
        return CONNECTION_NONE;
    }

    public static boolean isMobileNetworkEnabled(){
        return NMPreferences.isMobileData(NMApplication.getInstance());
    }

    public static void setMobileNetworkEnabled(boolean isEnabled){
        NMPreferences.saveMobileData(NMApplication.getInstance(), isEnabled);
    }

    public static void run(Context context, Runnable doOnWifi, final Runnable finish, String message){

        // Any connection type other than Wi-Fi or mobile arrives here as CONNECTION_NONE and gets
        // the no-internet dialog.
        int connectionSate = NetworkUtil.getConnection();
        if( connectionSate == NetworkUtil.CONNECTION_NONE){
            //no internet connection
            NMBaseDialog internetRequiredDialog = new NMBaseDialog(context,
                    TextUtils.isEmpty(message) ? context.getString(R.string.internet_required): message, "", context.getString(R.string.ok)) {
                @Override
                public void onNegative() {}

                @Override
                public void onPositive() {
                    // finish is optional and runs only from this dialog's positive button; the
                    // negative button does nothing.
                    if(finish != null){
                        finish.run();
                    }
                }
            };

            internetRequiredDialog.show();
        } else if (connectionSate == NetworkUtil.CONNECTION_WIFI){
            //if wifi connection do doOnWifi
            doOnWifi.run();
        } else if (connectionSate == NetworkUtil.CONNECTION_MOBILE){
            // On mobile, the same doOnWifi runnable runs when the stored preference allows mobile
            // data.
            if(NetworkUtil.isMobileNetworkEnabled()){
                doOnWifi.run();
            }else {
                // On this path neither doOnWifi nor finish runs; the dialog's buttons take no
                // action.
                NMBaseDialog mobileNetworkRequiredDialog = new NMBaseDialog(context,
                        context.getString(R.string.mobile_network_disabled), "", context.getString(R.string.ok)) {
                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onPositive() {

                    }
                };
                mobileNetworkRequiredDialog.show();

            }



        }
    }

}
