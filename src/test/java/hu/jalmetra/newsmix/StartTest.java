/*
 * Drives SplashActivity start-up under Robolectric against the test server: dialogs for a missing
 * connection and for forbidden mobile data, device registration (server.tokens keyed by device),
 * the first-run push channel dialog, the hand-off to MainActivity and the Firebase messaging
 * service. Most tests read the latest dialog from ShadowDialog, so each check has to come right
 * after the step that shows that dialog. Server-side results are only checked after awaitServer.
 * Server-side channel sets in server.channelsByDevice are the ground truth for subscribe and
 * unsubscribe.
 */
package hu.jalmetra.newsmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.google.firebase.messaging.RemoteMessage;

import hu.jalmetra.newsmix.activity.MainActivity;
import hu.jalmetra.newsmix.activity.SplashActivity;
import hu.jalmetra.newsmix.dialog.NMBaseDialog;
import hu.jalmetra.newsmix.fcm.MyFirebaseMessagingService;
import hu.jalmetra.newsmix.preferences.NMPreferences;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class StartTest extends AppTestBase {

    /** The first run's push channel dialog, once its channels are listed. */
    private static Dialog pushChannels() throws Exception {
        awaitServer();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking for the channel list here makes a test fail at this point if some other dialog,
        // such as an error, came up last instead.
        assertNotNull(dialog.findViewById(R.id.rv_channels));
        return dialog;
    }

    @Test
    public void noConnectionShowsInternetRequiredAndExitCloses() {
        network(-1);
        SplashActivity splash = startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("An internet connection is required.", text(dialog.getWindow().getDecorView(), R.id.tv_message));
        // The positive button of the internet-required dialog finishes the splash instead of
        // retrying.
        click(dialog.findViewById(R.id.ll_positive));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void wifiRegistersTheDeviceAndLaterRunsGoStraightToMain() throws Exception {
        // With the first run marked as done, the push channel dialog is skipped, so after
        // registering, the splash goes straight on to MainActivity.
        NMPreferences.saveFirstRun(RuntimeEnvironment.getApplication(), false);
        SplashActivity splash = startSplash();
        awaitServer();
        assertTrue(server.tokens.containsKey(device));
        assertNotNull(next(splash, MainActivity.class));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void allowedMobileDataGoesOnAsWifiDoes() throws Exception {
        // No mobile-data preference is saved here, and the test expects no prompt, so mobile data
        // counts as allowed until it is saved as false.
        network(ConnectivityManager.TYPE_MOBILE);
        startSplash();
        pushChannels();
        assertTrue(server.tokens.containsKey(device));
    }

    @Test
    public void mobileDataNotAllowedAsksAndEnableSavesItAndGoesOn() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        NMPreferences.saveMobileData(RuntimeEnvironment.getApplication(), false);
        SplashActivity splash = startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Using mobile data is turned off. Enable it?", text(dialog.getWindow().getDecorView(), R.id.tv_message));
        // Nothing is registered while the prompt is open; registration only follows the answer.
        assertFalse(server.tokens.containsKey(device));
        click(dialog.findViewById(R.id.ll_positive));
        assertTrue(NMPreferences.isMobileData(splash));
        pushChannels();
        assertTrue(server.tokens.containsKey(device));

        // Second round: the same prompt answered with the negative button ends the splash without
        // going on.
        NMPreferences.saveMobileData(splash, false);
        splash = startSplash();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_negative));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheDelayRegistersAndShowsNothing() throws Exception {
        // The activity is built directly and backed out at once, before its delayed start has run.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        // Advancing the main looper two seconds lets any pending delayed step run, so the
        // assertions show that backing out cancelled registration and every dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitServer();
        assertFalse(server.tokens.containsKey(device));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void anUnreachableServerStillLeadsOnAndTheMainScreenSaysLoadingFailed() throws Exception {
        serverDown();
        SplashActivity splash = startSplash();
        awaitServer();
        assertEquals("Loading from the server failed.", ShadowToast.getTextOfLatestToast());
        // the push channels never loaded
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok));
        next(splash, MainActivity.class);
        awaitServer();
        assertEquals("Loading from the server failed.", ShadowToast.getTextOfLatestToast());
        // MainActivity reports the failure only as a toast and leaves no NMBaseDialog showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog instanceof NMBaseDialog && dialog.isShowing());

        // Repeats the down-server start on mobile data, first allowed, then forbidden and enabled
        // from the prompt; each path must still reach MainActivity.
        network(ConnectivityManager.TYPE_MOBILE);
        next(startSplash(), MainActivity.class);
        NMPreferences.saveMobileData(splash, false);
        splash = startSplash();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_positive));
        next(splash, MainActivity.class);
    }

    @Test
    public void firstRunPushChannelsOkSubscribesTheTickedAndUnsubscribesTheRest() throws Exception {
        // The device starts with channels 1 and 3 on the server. Ending with exactly {2} means
        // that the rows did not start ticked from that set and that the clicked row stands for
        // channel 2. Everything not ticked at OK is unregistered.
        server.channelsByDevice.put(device, new HashSet<>(Arrays.asList(1, 3)));
        SplashActivity splash = startSplash();
        Dialog dialog = pushChannels();
        List<View> rows = rows(dialog.findViewById(R.id.rv_channels));
        assertEquals("Daily digest", ((CheckBox) rows.get(1)).getText().toString());
        click(rows.get(1));
        click(dialog.findViewById(R.id.bt_ok));
        awaitServer();
        assertEquals(new HashSet<>(Arrays.asList(2)), server.channelsByDevice.get(device));
        assertNotNull(next(splash, MainActivity.class));
    }

    @Test
    public void firstRunPushChannelsCancelChangesNothingAndGoesOn() throws Exception {
        // Cancel must leave the server's set as it was, even after a row was toggled.
        server.channelsByDevice.put(device, new HashSet<>(Arrays.asList(1)));
        SplashActivity splash = startSplash();
        Dialog dialog = pushChannels();
        click(rows(dialog.findViewById(R.id.rv_channels)).get(1));
        click(dialog.findViewById(R.id.bt_cancel));
        assertNotNull(next(splash, MainActivity.class));
        assertEquals(new HashSet<>(Arrays.asList(1)), server.channelsByDevice.get(device));
    }

    @Test
    public void pushMessageBecomesANotificationAndANewTokenIsSentAtRegistration() throws Exception {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // the host's default notification sound
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(service, Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(100, 0));
        // The token arrives before any registration. The test later expects this same token to be
        // sent when the splash registers the device.
        service.onNewToken("token-1");
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("message", "A new issue is out").build());
        // The message is posted under notification id 1, titled with the app name. Its content
        // intent opens MainActivity.
        Notification notification = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals("NewsMix", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new issue is out", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        startSplash();
        pushChannels();
        assertEquals("token-1", server.tokens.get(device));
    }
}
