/*
 * Checks the newsletter reading screen: the body and its text size, favourite toggling, sharing,
 * and the drawer items that change while reading. It also checks WebView history on back,
 * restoring after the process ended, reporting, and rating. Most tests start from openNewsLetter,
 * which subscribes supplier 2 and opens its first fresh newsletter. They then check toasts,
 * intents, NMPreferences and the server's complaint and rating records.
 */
package hu.jalmetra.newsmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hu.jalmetra.newsmix.activity.MainActivity;
import hu.jalmetra.newsmix.fragment.NewsLetterFragment;
import hu.jalmetra.newsmix.fragment.PagerFragment4;
import hu.jalmetra.newsmix.preferences.NMPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NewsLetterTest extends AppTestBase {

    /** Opens "Why bees dance" (id 5) from the fresh tab. */
    private MainActivity openNewsLetter() throws Exception {
        // With supplier 2 subscribed, the fresh tab's first row is newsletter 5.
        MainActivity main = startMain(2);
        click(rows(page(main, 1).findViewById(R.id.rv)).get(0).findViewById(R.id.ll_content));
        awaitServer();
        return main;
    }

    @Test
    public void readingShowsTheBodyAtTheTextSizeWithFavouriteShareBackAndItsOwnDrawer() throws Exception {
        // Saved before opening, so the WebView's text zoom comes out as 120.
        NMPreferences.saveFontSize(RuntimeEnvironment.getApplication(), 120);
        MainActivity main = openNewsLetter();
        WebView webView = screen(main).findViewById(R.id.wv);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h1>Bees</h1>"));
        assertEquals(120, webView.getSettings().getTextZoom());

        ImageView heart = screen(main).findViewById(R.id.iv_heart);
        click(screen(main).findViewById(R.id.rl_favourites));
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        // A favourite heart is tinted orange_tab.
        assertEquals(new PorterDuffColorFilter(main.getResources().getColor(R.color.orange_tab), PorterDuff.Mode.SRC_ATOP), heart.getDrawable().getColorFilter());
        assertEquals(5, NMPreferences.getFavourites(main).get(0).getId());
        click(screen(main).findViewById(R.id.rl_favourites));
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        // A second tap removes the newsletter from favourites.
        assertTrue(NMPreferences.getFavourites(main).isEmpty());

        click(screen(main).findViewById(R.id.rl_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Why bees dance", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://newsmix.example/n/5", share.getStringExtra(Intent.EXTRA_TEXT));

        // While reading, the drawer shows report and rate and hides favourites. Going back
        // restores them.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_drawer_report).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_drawer_rate_content).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_drawer_favourites).getVisibility());

        // a link followed inside the newsletter
        shadowOf(webView).pushEntryToHistory("https://newsmix.example/n/5");
        // Two history entries let the WebView go back once. The first back key stays on
        // NewsLetterFragment, and the second returns to the pager.
        shadowOf(webView).pushEntryToHistory("https://newsmix.example/more");
        back(main);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(top(main) instanceof NewsLetterFragment);
        back(main);
        assertTrue(top(main) instanceof PagerFragment4);
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_drawer_favourites).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_drawer_report).getVisibility());
    }

    @Test
    public void shareAfterTheAppWasRestoredSharesTheShownNewsLetter() throws Exception {
        openNewsLetter();
        // the process ended in the background: static data is gone, the screens come back
        DataContainer.newsLetter = null;
        rotate();
        // rotate recreated the activity, so the controller now holds the new instance.
        MainActivity main = (MainActivity) controller.get();
        // The fragment is found by its class-name tag.
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag(NewsLetterFragment.class.getName());
        click(shown.getView().findViewById(R.id.rl_share));
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject still comes through although DataContainer.newsLetter was cleared.
        assertEquals("Why bees dance", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void reportSendsTheChosenReasonAndGoesBack() throws Exception {
        MainActivity main = openNewsLetter();
        drawer(main, R.id.ll_drawer_report);
        // Choosing the second reason sends reason 2 for newsletter 5.
        click(rows(screen(main).findViewById(R.id.rv_complaints)).get(1));
        click(screen(main).findViewById(R.id.bt_send));
        awaitServer();
        assertTrue(server.complaints.contains(device + "|5|2|"));
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast());
        assertTrue(top(main) instanceof NewsLetterFragment);

        // the screen turns before the server answers
        drawer(main, R.id.ll_drawer_report);
        click(rows(screen(main).findViewById(R.id.rv_complaints)).get(0));
        // Sent without idling and then rotated. The first reason, 1, still arrives.
        screen(main).findViewById(R.id.bt_send).performClick();
        rotate();
        awaitServer();
        assertTrue(server.complaints.contains(device + "|5|1|"));
    }

    @Test
    public void rateSendsStarsAndOpinionOrTellsItFailed() throws Exception {
        MainActivity main = openNewsLetter();
        drawer(main, R.id.ll_drawer_rate_content);
        // Sending with no star chosen reports a failed rating.
        click(screen(main).findViewById(R.id.bt_send));
        awaitServer();
        assertEquals("Rating failed", ShadowToast.getTextOfLatestToast());

        drawer(main, R.id.ll_drawer_rate_content);
        LinearLayout stars = screen(main).findViewById(R.id.ll_stars);
        // Tapping the fourth star checks it and leaves the fifth unchecked.
        click(stars.getChildAt(3));
        assertEquals(R.drawable.ic_star_checked, shadowOf(((ImageView) stars.getChildAt(3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_star_unchecked, shadowOf(((ImageView) stars.getChildAt(4)).getDrawable()).getCreatedFromResId());
        ((EditText) screen(main).findViewById(R.id.et_opinion)).setText("Sweet");
        click(screen(main).findViewById(R.id.bt_send));
        awaitServer();
        assertEquals("Rating sent", ShadowToast.getTextOfLatestToast());
        // The latest rating is the device, newsletter 5, four stars and the opinion text.
        assertEquals(device + "|5|4|Sweet", server.ratings.get(server.ratings.size() - 1));
        assertTrue(top(main) instanceof NewsLetterFragment);
    }
}
