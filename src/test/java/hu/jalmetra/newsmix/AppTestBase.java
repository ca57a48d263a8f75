/*
 * Gives each test a fresh simulated device and drives the app the way a user would. A single
 * NMStubServer is shared across tests, while each test gets a new ANDROID_ID, cleared
 * DataContainer statics and Wi-Fi on. Helpers start SplashActivity, build whichever activity it
 * asks for, and poll the main looper until a condition holds. awaitServer counts any showing
 * NMProgressDialog as a call still running. The static controller holds the activity that next()
 * built last, and rotate() recreates that one. serverDown() clears the shared server, so the next
 * setUpApp starts a new one from the same seed file.
 */
package hu.jalmetra.newsmix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import hu.jalmetra.newsmix.activity.MainActivity;
import hu.jalmetra.newsmix.activity.SplashActivity;
import hu.jalmetra.newsmix.adapter.SupplierAdapter;
import hu.jalmetra.newsmix.dialog.NMProgressDialog;
import hu.jalmetra.newsmix.preferences.NMPreferences;
import hu.jalmetra.newsmix.stub.NMStubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the app from its start against the stand-in server, one fresh device per test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by every test in the JVM. It is null before the first setUpApp and again after
     * serverDown, and either case makes the next setUpApp start it.
     */
    protected static NMStubServer server;
    /** The activity that next() started last. */
    protected static ActivityController<? extends Activity> controller;
    /**
     * Counts across all tests, so the first test runs as device-1, the second as device-2, and so
     * on. Server maps keyed by device therefore never carry entries from an earlier test.
     */
    private static final AtomicInteger devices = new AtomicInteger();
    /**
     * This test's ANDROID_ID, and the key that tests use to read the server's per-device maps.
     */
    protected String device;

    @Before
    public void setUpApp() throws Exception {
        // Starts a server only when none is running, so one server serves many tests until
        // serverDown clears it.
        if (server == null) server = NMStubServer.start(8089, "stubs/hu/jalmetra/newsmix/stub/seed.txt");
        device = "device-" + devices.incrementAndGet();
        // Written before any activity is built, so anything read from ANDROID_ID during this test
        // sees this device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // These statics outlive a test in the same JVM. Clearing them makes each test load its
        // data afresh, as on a new start.
        DataContainer.suppliers = null;
        DataContainer.newsLetters = null;
        DataContainer.categories = null;
        DataContainer.allNewsLetters = null;
        DataContainer.newsLetter = null;
        // Every test starts on Wi-Fi and can call network again to switch.
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** No call may finish into the next test. */
    @After
    public void finishServerCalls() throws Exception {
        // awaitServer fails with "timed out" if a progress dialog is still showing after its
        // polling limit.
        awaitServer();
    }

    /** TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
    protected void network(int type) {
        // Both networks' NetworkInfo are replaced on every call, so switching to mobile also marks
        // Wi-Fi disconnected. network(-1) leaves both DISCONNECTED and the active network null.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The last argument is the connected flag, which is true only for the chosen type.
        // Availability is true for both networks.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_WIFI ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, type == ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_MOBILE ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, type == ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Any type other than Wi-Fi or mobile leaves no active network.
        shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi : type == ConnectivityManager.TYPE_MOBILE ? mobile : null);
    }

    /** Runs what the main thread has due, and lets background tasks finish, until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Runs up to 500 rounds, each advancing the main looper 10 ms and then sleeping 10 ms of
        // real time. That gives about 5 s of looper time before failing. The real sleep lets
        // background threads such as server calls make progress while the looper is paused.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Checked only after the looper has run, so even a condition that is already true
            // costs one 10 ms round.
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    protected static void idle() {
        // Runs only the tasks that are already due, without advancing the clock, so delayed posts
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** SplashActivity after its delay. */
    protected SplashActivity startSplash() {
        // setup() takes the activity through create, start and resume. The two seconds of looper
        // time then run the splash's delayed step.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /** The activity that the given one started, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // A one-element array lets the lambda hand out the intent it found, because captured
        // locals must be effectively final.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // is handed out once.
        await(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Robolectric does not launch activities from intents, so the next activity is built here
        // from the captured intent.
        ActivityController<T> started = Robolectric.buildActivity(type, intent[0]).setup();
        // Only activities built here become rotate's target. The splash built in startSplash never
        // does.
        controller = started;
        return started.get();
    }

    /** The server stops answering; the next test starts it again. */
    protected static void serverDown() {
        server.stop();
        server = null;
    }

    /** The screen turns: that activity is made again, and its fragments with it. */
    protected static void rotate() {
        controller.recreate();
    }

    /** A later run, with these suppliers subscribed on the server: Splash goes on to the loaded main screen. */
    protected MainActivity startMain(Integer... supplierIds) throws Exception {
        // Replaces any set this device had. startMain() with no ids stores an empty set, which is
        // the no-subscription case.
        server.suppliersByDevice.put(device, new HashSet<>(Arrays.asList(supplierIds)));
        // Stored before the splash starts, so the splash treats this as a later run.
        NMPreferences.saveFirstRun(RuntimeEnvironment.getApplication(), false);
        MainActivity main = next(startSplash(), MainActivity.class);
        // Lets the main screen finish loading before the test touches it.
        awaitServer();
        return main;
    }

    /** Until no progress dialog shows: every server call shows one while it runs. */
    protected static void awaitServer() throws Exception {
        await(() -> {
            // Dialogs that were shown and later dismissed fail isShowing and do not hold the wait.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog instanceof NMProgressDialog && dialog.isShowing()) return false;
            return true;
        });
    }

    /** The fragment on top of MainActivity's container. */
    protected static View screen(MainActivity main) {
        // Idling first commits pending fragment transactions before the lookup.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fm_container).getView();
    }

    /** The rows of a list, once it has laid them out. */
    protected static List<View> rows(View list) throws Exception {
        RecyclerView rv = (RecyclerView) list;
        // Waits for an adapter, then for either an empty adapter (which never lays out rows) or at
        // least one laid-out row. Only attached children are returned, so items scrolled off
        // screen are not included.
        await(() -> rv.getAdapter() != null && (rv.getAdapter().getItemCount() == 0 || rv.getChildCount() > 0));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    /**
     * Indexed by tab position: 0 suppliers, 1 fresh, 2 search, 3 all. page() depends on this
     * order.
     */
    protected static final int[] TABS = {R.id.rl_suppliers, R.id.rl_fresh, R.id.rl_search, R.id.rl_all};

    /** Taps the main screen's tab and returns its page. */
    protected static View page(MainActivity main, int position) throws Exception {
        click(main.findViewById(TABS[position]));
        ViewPager pager = main.findViewById(R.id.pager);
        View[] found = new View[1];
        await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                boolean search = page.findViewById(R.id.et_keyword) != null;
                // Pager children are not in tab order, so the page is picked by content. The
                // search page is the one with et_keyword. Among list pages, position 0 needs a
                // SupplierAdapter and position 1 an enabled SwipeRefreshLayout. Position 3
                // therefore matches a list page with neither.
                if (position == 2 ? search : !search && (position == 0) == (((RecyclerView) page.findViewById(R.id.rv)).getAdapter() instanceof SupplierAdapter)
                        && (position == 1) == page.findViewById(R.id.srl).isEnabled()) found[0] = page;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static List<String> subjects(View list) throws Exception {
        List<String> subjects = new ArrayList<>();
        for (View row : rows(list)) subjects.add(text(row, R.id.tv_subject));
        return subjects;
    }

    /** Opens the drawer with the header's menu button and taps the item. */
    protected static void drawer(MainActivity main, int item) throws Exception {
        click(main.findViewById(R.id.iv_menu));
        click(main.findViewById(item));
        // Waits for any server call the drawer item started.
        awaitServer();
    }

    /**
     * Returned as Object because callers only check its type with instanceof.
     */
    protected static Object top(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fm_container);
    }

    protected static void back(MainActivity main) {
        // Both the down and the up event are sent because the activity acts on back when the key
        // is released after a tracked press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Commits any fragment pop that back caused.
        idle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void click(View view) {
        // performClick runs the listener at once, and idle runs whatever the listener posted.
        view.performClick();
        idle();
    }
}
