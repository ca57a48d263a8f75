/*
 * Checks three network-facing paths on their own: an API call to a server that does not answer
 * ends in the listener's onError, NetworkUtil.run refuses to run its task on mobile data while the
 * saved preference forbids it and shows a message dialog instead, and JsonUtil.parseSuppliers
 * keeps only the numeric category ids.
 */
package hu.jalmetra.newsmix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import hu.jalmetra.newsmix.activity.SplashActivity;
import hu.jalmetra.newsmix.api.NMApiUtil;
import hu.jalmetra.newsmix.model.Category;
import hu.jalmetra.newsmix.model.Supplier;
import hu.jalmetra.newsmix.preferences.NMPreferences;
import hu.jalmetra.newsmix.utils.JsonUtil;
import hu.jalmetra.newsmix.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ServerCallTest extends AppTestBase {

    @Test
    public void aServerThatDoesNotAnswerReachesOnErrorNotOnResponse() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Whichever callback fires adds to this list, so the first entry tells which path the
        // failed call took.
        List<Object> results = new ArrayList<>();
        serverDown();
        NMApiUtil.getInstance(activity).getCategories(new NMApiUtil.ResponseListener<List<Category>>() {
            @Override
            public void onResponse(List<Category> categories) {
                results.add(categories);
            }

            @Override
            public void onError(Throwable throwable) {
                results.add(throwable);
            }
        });
        // The callbacks arrive asynchronously, so the test waits for an entry before asserting on
        // it.
        await(() -> !results.isEmpty());
        assertTrue(results.get(0) instanceof Throwable);
    }

    @Test
    public void mobileDataTurnedOffStopsACallWithAMessage() {
        network(ConnectivityManager.TYPE_MOBILE);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        NMPreferences.saveMobileData(activity, false);
        // A one-element array is used because a lambda can only capture effectively final locals;
        // the task flips the flag through the array.
        boolean[] ran = new boolean[1];
        NetworkUtil.run(activity, () -> ran[0] = true, null, null);
        assertFalse(ran[0]);
        // The refused call shows its reason in the latest dialog's tv_message view rather than
        // throwing or returning a value.
        assertEquals("Using mobile data is turned off in the settings.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message));
        // Saving true again lets the same call run, which shows that the saved preference alone
        // decides the outcome.
        NMPreferences.saveMobileData(activity, true);
        NetworkUtil.run(activity, () -> ran[0] = true, null, null);
        assertTrue(ran[0]);
    }

    @Test
    public void supplierCategoryIdsSkipWhatIsNotANumber() {
        // "3,x,7" becomes [3, 7] because "x" is dropped rather than failing the whole list, and
        // the second supplier has no category_ids key at all, so it gets an empty list.
        List<Supplier> suppliers = JsonUtil.getInstance().parseSuppliers("{\"items\":[{\"id\":1,\"name\":\"A\",\"logo\":\"l\",\"category_ids\":\"3,x,7\"},{\"id\":2,\"name\":\"B\",\"logo\":\"l\"}]}");
        assertEquals(Arrays.asList(3, 7), suppliers.get(0).getCategoryIds());
        assertTrue(suppliers.get(1).getCategoryIds().isEmpty());
    }
}
