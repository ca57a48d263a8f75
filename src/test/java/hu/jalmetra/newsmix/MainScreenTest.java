/*
 * Checks the main screen: the four tabs and their highlight, the first-run message, tapping a
 * subscribed supplier, refreshing the fresh tab, searching newsletters and suppliers, rotating
 * during server calls, the all tab, and marking a newsletter read. Tests set subscriptions through
 * startMain, find pages with page(), and compare row texts with the server's seed data and read
 * records.
 */
package hu.jalmetra.newsmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.view.ViewPager;
import android.view.View;

import hu.jalmetra.newsmix.activity.MainActivity;
import hu.jalmetra.newsmix.fragment.NewsLetterFragment;
import hu.jalmetra.newsmix.fragment.PagerFragment2;
import hu.jalmetra.newsmix.preferences.NMPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MainScreenTest extends AppTestBase {

    @Test
    public void mainScreenLoadsFourTabsAndHighlightsTheChosenOne() throws Exception {
        MainActivity main = startMain(2, 3);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.beginFakeDrag();
        // Dragging left by 80% of the width moves from tab 0 to tab 1.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        click(main.findViewById(R.id.rl_all));
        assertEquals(3, pager.getCurrentItem());
        // Polled so that a highlight applied after the click's idle still counts. Tab 1, left by
        // the drag, goes back to orange_tab.
        await(() -> ((ColorDrawable) main.findViewById(R.id.rl_all).getBackground()).getColor() == main.getResources().getColor(R.color.orange_dark));
        assertEquals(main.getResources().getColor(R.color.orange_tab), ((ColorDrawable) main.findViewById(R.id.rl_fresh).getBackground()).getColor());
    }

    @Test
    public void withoutSubscriptionsTheFirstRunMessageOpensProviderSelection() throws Exception {
        MainActivity main = startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.msg_first_run), text(dialog.getWindow().getDecorView(), R.id.tv_message));
        click(dialog.findViewById(R.id.ll_positive));
        // The first-run message's positive button opens PagerFragment2.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fm_container) instanceof PagerFragment2);
    }

    @Test
    public void tappingMySupplierListsItsNewsLetters() throws Exception {
        MainActivity main = startMain(1, 2);
        List<View> suppliers = rows(page(main, 0).findViewById(R.id.rv));
        // Supplier rows are TextViews themselves; the second row is Lab Notes.
        assertEquals("Lab Notes", ((TextView) suppliers.get(1)).getText().toString());
        click(suppliers.get(1));
        await(() -> screen(main).findViewById(R.id.rv_newsletters) != null);
        assertEquals("Lab Notes", text(screen(main), R.id.tv_title));
        assertEquals(Arrays.asList("Why bees dance", "Telescope sees a distant galaxy"), subjects(screen(main).findViewById(R.id.rv_newsletters)));
    }

    @Test
    public void pullingTheFreshTabReloadsMyNewsLetters() throws Exception {
        MainActivity main = startMain(2);
        assertEquals(Arrays.asList("Why bees dance", "Telescope sees a distant galaxy"), subjects(page(main, 1).findViewById(R.id.rv)));
        // Supplier 3 is added on the server only, so the list changes only after a refresh.
        server.suppliersByDevice.get(device).add(3);
        // The refresh listener is read by reflection from the layout's private mListener and
        // called directly, which runs the same reload a pull would.
        SwipeRefreshLayout srl = page(main, 1).findViewById(R.id.srl);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(srl, "mListener")).onRefresh();
        awaitServer();
        assertEquals(Arrays.asList("Coffee prices climb", "Why bees dance", "Interest rates on hold", "Telescope sees a distant galaxy"), subjects(page(main, 1).findViewById(R.id.rv)));
    }

    @Test
    public void searchFindsNewsLettersAndSuppliersWhoseNewsLettersOpen() throws Exception {
        MainActivity main = startMain(1);
        View search = page(main, 2);
        ((EditText) search.findViewById(R.id.et_keyword)).setText("coffee");
        click(search.findViewById(R.id.bt_newsletters));
        awaitServer();
        assertEquals("Search", text(screen(main), R.id.tv_title));
        assertEquals(Arrays.asList("Coffee prices climb"), subjects(screen(main).findViewById(R.id.rv_newsletters)));
        // The search page is looked up again after going back, since its view may have been
        // rebuilt.
        main.onBackPressed();
        search = page(main, 2);
        click(rows(search.findViewById(R.id.rv_categories)).get(0));
        click(search.findViewById(R.id.bt_suppliers));
        awaitServer();
        // The title counts the suppliers found in the first category.
        assertEquals("2 suppliers found", text(screen(main), R.id.tv_title));
        List<View> suppliers = rows(screen(main).findViewById(R.id.rv_newsletters));
        assertEquals("Future Money", ((TextView) suppliers.get(1)).getText().toString());
        click(suppliers.get(1));
        awaitServer();
        assertEquals(Arrays.asList("Budget apps for students", "Startups and the robot economy"), subjects(screen(main).findViewById(R.id.rv_newsletters)));
    }

    @Test
    public void turningTheScreenWhileTheServerAnswersCrashesNothing() throws Exception {
        // the first load of the main screen, before any provider is chosen
        NMPreferences.saveFirstRun(RuntimeEnvironment.getApplication(), false);
        // Rotated without waiting, so the main screen's first load is still running.
        next(startSplash(), MainActivity.class);
        rotate();
        awaitServer();
        // a found supplier's newsletters, after a new start that loads again
        DataContainer.suppliers = null;
        MainActivity main = startMain(1);
        View search = page(main, 2);
        click(rows(search.findViewById(R.id.rv_categories)).get(0));
        click(search.findViewById(R.id.bt_suppliers));
        awaitServer();
        // Clicked without idling, so loading the found supplier's newsletters overlaps the
        // rotation.
        rows(screen(main).findViewById(R.id.rv_newsletters)).get(1).performClick();
        rotate();
        awaitServer();
        // a newsletter of my supplier
        DataContainer.suppliers = null;
        main = startMain(2);
        click(rows(page(main, 0).findViewById(R.id.rv)).get(0));
        awaitServer();
        // Opening the first newsletter of supplier 2 starts the read call that the rotation
        // interrupts.
        rows(screen(main).findViewById(R.id.rv_newsletters)).get(0).findViewById(R.id.ll_content).performClick();
        rotate();
        awaitServer();
        // All three parts run as one device. Only the opened newsletter, id 5, is recorded as
        // read.
        assertEquals(new HashSet<>(Arrays.asList(5)), server.readByDevice.get(device));
    }

    @Test
    public void allTabListsAllNewsLetters() throws Exception {
        MainActivity main = startMain(1);
        List<String> all = subjects(page(main, 3).findViewById(R.id.rv));
        // The all tab lists nine newsletters even though only supplier 1 is subscribed.
        assertEquals(9, all.size());
        assertEquals("Budget apps for students", all.get(0));
    }

    @Test
    public void tappingANewsLetterOpensItAndTheServerMarksItRead() throws Exception {
        MainActivity main = startMain(2);
        click(rows(page(main, 0).findViewById(R.id.rv)).get(0));
        awaitServer();
        View row = rows(screen(main).findViewById(R.id.rv_newsletters)).get(1);
        // The second row of Lab Notes shows its subject, the supplier name and the formatted date.
        assertEquals(Arrays.asList("Telescope sees a distant galaxy", "Lab Notes", "2024-03-02 10:30"), Arrays.asList(text(row, R.id.tv_subject), text(row, R.id.tv_name), text(row, R.id.tv_date)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.v_unread).getVisibility());
        click(row.findViewById(R.id.ll_content));
        awaitServer();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fm_container) instanceof NewsLetterFragment);
        // Opening newsletter 4 records it as read on the server for this device.
        assertEquals(new HashSet<>(Arrays.asList(4)), server.readByDevice.get(device));
        main.onBackPressed();
        // After going back, the same row no longer shows the unread mark.
        assertEquals(View.INVISIBLE, rows(screen(main).findViewById(R.id.rv_newsletters)).get(1).findViewById(R.id.v_unread).getVisibility());
    }
}
