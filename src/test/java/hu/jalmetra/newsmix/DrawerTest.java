/*
 * Checks the drawer's screens end to end: favourites with swipe-to-remove and undo, provider
 * selection filtered by category and saved to the server, new-provider offers, outward links,
 * settings, exit, and the header after going back. Each test starts from startMain with its
 * subscribed supplier ids and opens a drawer item. It then checks views, toasts, started intents,
 * NMPreferences and the server's per-device records. Some tests press send without idling and then
 * rotate, to show that the request still reaches the server across the recreated activity.
 */
package hu.jalmetra.newsmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import hu.jalmetra.newsmix.activity.MainActivity;
import hu.jalmetra.newsmix.fragment.PagerFragment4;
import hu.jalmetra.newsmix.model.NewsLetter;
import hu.jalmetra.newsmix.preferences.NMPreferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends AppTestBase {

    /**
     * Drags from 10 px inside the list's right edge across its full width at the row's vertical
     * centre. It makes ten moves 10 ms apart and lifts the finger at 120 ms. For a width of 480
     * the finger starts at 470, moves through 422, 374, … down to -10, and lifts at -10. The 500
     * ms of looper time afterwards lets the swipe settle.
     */
    private static void swipeLeft(RecyclerView list, View row) {
        long time = SystemClock.uptimeMillis();
        // getTop is relative to the list, since the row is its child.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x - i * list.getWidth() / 10f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x - list.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void favouritesSwipedLeftLeaveUnlessUndone() throws Exception {
        // Favourites are stored before startMain so the favourites screen finds them on load.
        for (int id : new int[]{4, 5}) {
            NewsLetter newsLetter = new NewsLetter();
            newsLetter.setId(id);
            newsLetter.setSubject("Subject " + id);
            NMPreferences.addToFavourites(RuntimeEnvironment.getApplication(), newsLetter);
        }
        MainActivity main = startMain(2);
        drawer(main, R.id.ll_drawer_favourites);
        assertEquals("Favourites", text(screen(main), R.id.tv_title));
        RecyclerView list = screen(main).findViewById(R.id.rv_newsletters);
        assertEquals(2, rows(list).size());
        swipeLeft(list, rows(list).get(0));
        assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.tv_undo).getVisibility());
        click(rows(list).get(0).findViewById(R.id.tv_undo));
        // Undo followed by the same 4 s wait that, without undo, removes the row further below
        // leaves both items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, list.getAdapter().getItemCount());
        swipeLeft(list, rows(list).get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, list.getAdapter().getItemCount());
        // The swiped first row, "Subject 4", is gone, and preferences now hold a single favourite.
        assertEquals("Subject 5", text(rows(list).get(0), R.id.tv_subject));
        assertEquals(1, NMPreferences.getFavourites(main).size());
    }

    /** The page of Select providers with the category bar (all suppliers), or the other one (my selection). */
    private static View providers(MainActivity main, boolean all) throws Exception {
        // Pages are picked by whether the category bar shows, not by child order.
        ViewPager pager = screen(main).findViewById(R.id.pager);
        await(() -> pager.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View page = pager.getChildAt(i);
            if ((page.findViewById(R.id.rl_categories).getVisibility() == View.VISIBLE) == all) return page;
        }
        // Reached only when neither page matches the requested kind.
        throw new AssertionError();
    }

    private static List<String> names(View page) {
        LinearLayout rows = page.findViewById(R.id.ll_container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) names.add(text(rows.getChildAt(i), R.id.tv));
        return names;
    }

    @Test
    public void selectProvidersFiltersByCategoryAndSaveSubscribesAndReloads() throws Exception {
        MainActivity main = startMain(1);
        drawer(main, R.id.ll_drawer_providers);
        // With only supplier 1 subscribed, the full list shows five suppliers and my selection
        // shows just Byte Weekly.
        assertEquals(Arrays.asList("Byte Weekly", "Lab Notes", "Market Brief", "Future Money", "Match Day"), names(providers(main, true)));
        assertEquals(Arrays.asList("Byte Weekly"), names(providers(main, false)));
        // OK before the categories have loaded
        providers(main, true).findViewById(R.id.rl_categories).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        awaitServer();
        // Confirming the category dialog with nothing chosen keeps all five suppliers.
        assertEquals(5, names(providers(main, true)).size());
        click(providers(main, true).findViewById(R.id.rl_categories));
        awaitServer();
        Dialog categories = ShadowDialog.getLatestDialog();
        // Choosing the third category narrows the list to Market Brief and Future Money.
        click(rows(categories.findViewById(R.id.rv_categories)).get(2));
        click(categories.findViewById(R.id.bt_ok));
        assertEquals(Arrays.asList("Market Brief", "Future Money"), names(providers(main, true)));
        click(((LinearLayout) providers(main, true).findViewById(R.id.ll_container)).getChildAt(0));
        click(providers(main, true).findViewById(R.id.bt_save));
        awaitServer();
        // Ticking Market Brief and saving adds it to the existing supplier 1, so the device's set
        // becomes {1, 3}.
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), server.suppliersByDevice.get(device));
        assertEquals("Subscriptions saved", ShadowToast.getTextOfLatestToast());
        // After saving, the suppliers tab lists both subscriptions in the order shown.
        List<View> mine = rows(page(main, 0).findViewById(R.id.rv));
        assertEquals(Arrays.asList("Byte Weekly", "Market Brief"), Arrays.asList(text(mine.get(0), R.id.tv), text(mine.get(1), R.id.tv)));
    }

    @Test
    public void savingAnEmptySelectionOnlyShowsAToast() throws Exception {
        MainActivity main = startMain();
        // With no subscriptions, the first-run dialog's positive button opens provider selection.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_positive));
        click(providers(main, true).findViewById(R.id.bt_save));
        awaitServer();
        assertEquals("Select at least one provider.", ShadowToast.getTextOfLatestToast());
        // The empty set stored by startMain is left unchanged.
        assertTrue(server.suppliersByDevice.get(device).isEmpty());
    }

    @Test
    public void newProviderSendsTypedTextOnly() throws Exception {
        MainActivity main = startMain(1);
        drawer(main, R.id.ll_drawer_new_provider);
        click(screen(main).findViewById(R.id.bt_send));
        awaitServer();
        // Sending with the text field empty shows no toast.
        assertNull(ShadowToast.getLatestToast());
        ((EditText) screen(main).findViewById(R.id.et_offer)).setText("Garden Weekly");
        click(screen(main).findViewById(R.id.bt_send));
        awaitServer();
        // The server records each offer as the device id and the typed text joined by "|".
        assertTrue(server.offers.contains(device + "|Garden Weekly"));
        assertEquals("Offer sent", ShadowToast.getTextOfLatestToast());
        // A sent offer returns to the PagerFragment4 screen.
        assertTrue(top(main) instanceof PagerFragment4);

        // the screen turns before the server answers
        drawer(main, R.id.ll_drawer_new_provider);
        ((EditText) screen(main).findViewById(R.id.et_offer)).setText("Tea Times");
        // Clicked without idling, so the request is still in flight when the activity is
        // recreated.
        screen(main).findViewById(R.id.bt_send).performClick();
        rotate();
        awaitServer();
        assertTrue(server.offers.contains(device + "|Tea Times"));
    }

    @Test
    public void outwardLinksOpenTheOffersPageAndTheStore() throws Exception {
        MainActivity main = startMain(1);
        drawer(main, R.id.ll_drawer_offers);
        // The offers item starts a view intent for the offers web page.
        assertEquals(Uri.parse("https://www.newsmix.example/offers"), shadowOf(main).getNextStartedActivity().getData());

        String store = "https://play.google.com/store/apps/details?id=hu.jalmetra.newsmix";
        drawer(main, R.id.ll_drawer_rate);
        // While no app resolves the market: intent, rate opens the store's web page.
        assertEquals(Uri.parse(store), shadowOf(main).getNextStartedActivity().getData());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=hu.jalmetra.newsmix"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store.example";
        storeApp.activityInfo.name = "store.example.Store";
        storeApp.activityInfo.applicationInfo = new ApplicationInfo();
        // Once the package manager resolves the market intent, rate switches to the market: link.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, storeApp);
        drawer(main, R.id.ll_drawer_rate);
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());

        drawer(main, R.id.ll_drawer_recommend);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Recommend wraps a share intent in a chooser, and the shared text is the store's web
        // link.
        assertEquals(store, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsSaveMobileDataTextSizeAndChannels() throws Exception {
        // Stored before start so settings loads channel 2 as the device's only channel.
        server.channelsByDevice.put(device, new HashSet<>(Arrays.asList(2)));
        MainActivity main = startMain(1);
        drawer(main, R.id.ll_drawer_settings);
        View settings = screen(main);
        // The year is taken from the clock when the test runs.
        assertTrue(text(settings, R.id.tv_rights).contains("" + Calendar.getInstance().get(Calendar.YEAR)));

        click(settings.findViewById(R.id.cb_mobile_data));
        // One tap on the checkbox leaves mobile data off.
        assertFalse(NMPreferences.isMobileData(main));

        SeekBar bar = settings.findViewById(R.id.sb_text_size);
        long time = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Touching the seek bar at its last pixel selects the top size, 120.
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, bar.getWidth() - 1, y, 0));
        assertEquals(120, NMPreferences.getFontSize(main));
        // Tapping the 110 label sets the size directly.
        click(settings.findViewById(R.id.tv110));
        assertEquals(110, NMPreferences.getFontSize(main));

        LinearLayout channels = settings.findViewById(R.id.ll_channels);
        // Three channel boxes, with only the second ticked, match the stored {2}; box i stands for
        // channel i + 1.
        assertEquals(Arrays.asList(false, true, false), Arrays.asList(((CheckBox) channels.getChildAt(0)).isChecked(), ((CheckBox) channels.getChildAt(1)).isChecked(), ((CheckBox) channels.getChildAt(2)).isChecked()));
        click(channels.getChildAt(0));
        // Each toggle is its own server call and is waited on before the next.
        awaitServer();
        click(channels.getChildAt(1));
        awaitServer();
        // Ticking box 0 and unticking box 1 leaves {1}.
        assertEquals(new HashSet<>(Arrays.asList(1)), server.channelsByDevice.get(device));

        EditText impressum = settings.findViewById(R.id.et_impressum);
        ClickableSpan[] link = impressum.getText().getSpans(0, impressum.length(), ClickableSpan.class);
        // The impressum's first link span is invoked directly rather than through a touch.
        link[0].onClick(impressum);
        assertEquals(Uri.parse("http://www.newsmix.example"), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void exitClosesTheApp() throws Exception {
        MainActivity main = startMain(1);
        drawer(main, R.id.ll_drawer_exit);
        // Exit finishes MainActivity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backRestoresTheHeaderAndMenuOfThePreviousScreen() throws Exception {
        MainActivity main = startMain(1);
        // On the main screen the back icon is hidden; settings swaps it with the menu icon.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_back).getVisibility());
        drawer(main, R.id.ll_drawer_settings);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_back).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_menu).getVisibility());
        click(main.findViewById(R.id.iv_back));
        assertTrue(top(main) instanceof PagerFragment4);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_back).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_menu).getVisibility());
        drawer(main, R.id.ll_drawer_new_provider);
        // The system back key restores the main screen's header just as the back icon does,
        // without finishing the activity.
        back(main);
        assertTrue(top(main) instanceof PagerFragment4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_menu).getVisibility());
        assertFalse(main.isFinishing());
    }
}
