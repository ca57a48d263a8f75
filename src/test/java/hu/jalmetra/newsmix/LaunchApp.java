/*
 * Runs a first launch and prints the visible texts of each screen it reaches. It goes from the
 * splash to the push-channel dialog, confirms it, then to MainActivity's first-run dialog, and
 * last to provider selection.
 */
package hu.jalmetra.newsmix;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.jalmetra.newsmix.activity.MainActivity;
import hu.jalmetra.newsmix.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher does, on Wi-Fi against the stand-in server, and prints the texts
 * of each screen it reaches: `mvn test -Dtest=LaunchApp` (not part of the test run).
 */
public class LaunchApp extends AppTestBase {

    private static void print(String screen, View view) {
        // Only the top-level call prints a heading, because recursive calls pass null.
        if (screen != null) System.out.println("== " + screen);
        // Hidden and empty text views are skipped. Children are walked depth-first in layout
        // order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(null, ((ViewGroup) view).getChildAt(i));
    }

    @Test
    public void launch() throws Exception {
        SplashActivity splash = startSplash();
        awaitServer();
        // Waits for the channel list to lay out its rows before printing them.
        rows(ShadowDialog.getLatestDialog().findViewById(R.id.rv_channels));
        Dialog channels = ShadowDialog.getLatestDialog();
        print("First run: push channels", channels.getWindow().getDecorView());
        click(channels.findViewById(R.id.bt_ok));
        awaitServer();
        MainActivity main = next(splash, MainActivity.class);
        awaitServer();
        Dialog firstRun = ShadowDialog.getLatestDialog();
        print("Main screen, no provider chosen yet", firstRun.getWindow().getDecorView());
        click(firstRun.findViewById(R.id.ll_positive));
        awaitServer();
        print("Select providers", main.getWindow().getDecorView());
    }
}
