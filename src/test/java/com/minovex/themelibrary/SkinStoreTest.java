/*
 * Robolectric tests of the skin store: paging through SkinStoreFragment against a local server
 * from TestSupport, the adapter's row layout, image rebinding, like-count formatting and the
 * CommonActivity container. HTTP-backed tests wait with TestSupport.await, and timed behaviour is
 * driven by advancing the main looper clock.
 */
package com.minovex.themelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.minovex.themelibrary.common.ui.CommonActivity;
import com.minovex.themelibrary.model.skin.Skin;
import com.minovex.themelibrary.ui.skin.SkinStoreAdapter;
import com.minovex.themelibrary.ui.skin.SkinStoreFragment;
import com.minovex.themelibrary.util.NumberUtil;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SkinStoreTest {

    /**
     * Reads a TextView inside the bound cell at position; it throws if that position has no bound
     * holder.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void storeShowsBannerTitleAndSkinsPageByPage() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            // Page 0 holds A and B and announces more, and page 1 holds C and ends the list, so
            // the fragment must read exactly two pages.
            server.answers.put("skins?page=0", "{\"skins\":[" + TestSupport.skin("A", 9999) + ","
                    + TestSupport.skin("B", 12345) + "],\"hasMore\":true}");
            server.answers.put("skins?page=1", "{\"skins\":[" + TestSupport.skin("C", 1) + "],\"hasMore\":false}");
            long opened = SystemClock.uptimeMillis();
            RecyclerView list = TestSupport.openStore();
            // Five rows means the activate row, the title row, then A, B and C, with no load-more
            // row left after page 1. Waiting for A.png means the first thumbnail has been
            // requested.
            TestSupport.await(() -> list.getAdapter().getItemCount() == 5 && server.requests.contains("A.png"));

            // Only the skins requests are compared, in order, so page 1 is read once and only
            // after page 0.
            assertEquals(Arrays.asList("skins?page=0", "skins?page=1"),
                    Arrays.asList(server.requests.stream().filter(r -> r.startsWith("skins")).toArray()));
            assertEquals(list.getContext().getString(R.string.skin_store_title),
                    ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
            assertEquals("A", text(list, 2, R.id.skinName));
            assertEquals("9999", text(list, 2, R.id.likeCount));
            // 12345 shows as 12.3K while 9999 stays as it is, matching numberToKString at
            // threshold 10000.
            assertEquals("12.3K", text(list, 3, R.id.likeCount));
            assertEquals("C", text(list, 4, R.id.skinName));
            ImageView thumb = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img);
            // With no answer set for A.png, the cell still holds the small placeholder drawable.
            assertEquals(R.drawable.ic_glide_holder_small, shadowOf(thumb.getDrawable()).getCreatedFromResId());

            View activate = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn);
            assertEquals(list.getContext().getString(R.string.activate), ((TextView) activate).getText().toString());
            // it shakes 3 s after it appears, then every 6 s
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + 3500 - SystemClock.uptimeMillis()));
            // The idle above ran to 3.5 s after opened minus the time the await already used; if
            // 1200 ms had been used, it idled 2300 ms, half a second past the first shake.
            assertEquals(1, shadowOf(activate).getAnimations().size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            // Six more seconds reach the second shake, so exactly one more animation is recorded.
            assertEquals(2, shadowOf(activate).getAnimations().size());
        }
    }

    @Test
    public void reboundCellShowsOnlyItsNewSkinsImage() throws Exception {
        try (TestSupport.Server server = new TestSupport.Server()) {
            server.answers.put("skins?page=0", "{\"skins\":[" + TestSupport.skin("A", 1) + ","
                    + TestSupport.skin("B", 2) + "],\"hasMore\":false}");
            server.answers.put("B.png", "B");
            server.answers.put("C.png", "C");
            RecyclerView list = TestSupport.openStore();
            // Waits until B's cell at position 3 shows a loaded GlideDrawable, so B's image is in
            // before the rebinding.
            TestSupport.await(() -> list.getAdapter().getItemCount() == 4 && ((ImageView) list
                    .findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.img)).getDrawable() instanceof GlideDrawable);
            // A's cell is rebound to C, whose image is still to come, then to B, whose image is cached
            SkinStoreAdapter adapter = (SkinStoreAdapter) list.getAdapter();
            RecyclerView.ViewHolder cell = list.findViewHolderForAdapterPosition(2);
            Skin b = adapter.getItems().get(1);
            // The adapter's list is swapped and the same holder is bound each time without any
            // notify, as happens when a cell is recycled.
            adapter.setItems(Arrays.asList(new Skin(new JSONObject(TestSupport.skin("C", 3))), b));
            adapter.onBindViewHolder(cell, 2);
            adapter.setItems(Arrays.asList(b, b));
            adapter.onBindViewHolder(cell, 2);
            ImageView thumb = cell.itemView.findViewById(R.id.img);
            Drawable shown = thumb.getDrawable();
            assertTrue(shown instanceof GlideDrawable);
            // Up to 50 rounds of 20 ms on both clocks give C's slower load time to arrive, and the
            // loop stops early if the drawable changes.
            for (int i = 0; i < 50 && thumb.getDrawable() == shown; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            // The same drawable object means C's late result did not overwrite the cell now bound
            // to B.
            assertSame(shown, thumb.getDrawable());
        }
    }

    @Test
    public void failedPageReadRemovesLoadMoreRow() throws Exception {
        // No server is opened in this test, so the page read fails and onDataFailed drops the
        // load-more row, leaving only the activate and title rows.
        RecyclerView list = TestSupport.openStore();
        TestSupport.await(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void adapterPutsLoadMoreRowLastWhileMoreMayFollow() throws Exception {
        SkinStoreAdapter adapter = new SkinStoreAdapter(new RecyclerView(RuntimeEnvironment.getApplication()));
        adapter.setItems(Arrays.asList(new Skin(new JSONObject(TestSupport.skin("A", 1))),
                new Skin(new JSONObject(TestSupport.skin("B", 2)))));
        // Two skins plus the activate, title and load-more rows make 5.
        assertEquals(5, adapter.getItemCount());
        // Position 0 is the activate row (9970), position 1 the title row (9960), each skin is
        // 9980, and the last row is TYPE_LOAD_MORE.
        assertEquals(Arrays.asList(9970, 9960, 9980, 9980, 9990), Arrays.asList(adapter.getItemViewType(0),
                adapter.getItemViewType(1), adapter.getItemViewType(2), adapter.getItemViewType(3), adapter.getItemViewType(4)));
        adapter.setHasMore(false);
        // Without more pages the load-more row goes, and position 3 stays a skin.
        assertEquals(4, adapter.getItemCount());
        assertEquals(9980, adapter.getItemViewType(3));
        // A null list counts as empty, leaving only the two fixed rows.
        adapter.setItems(null);
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void likeCountsTurnToThousandsAtThreshold() {
        // The threshold is inclusive: 9999 stays plain, 10000 turns into 10.0K, and 12345 rounds
        // to 12.3K.
        assertEquals("9999", NumberUtil.numberToKString(9999, 10000));
        assertEquals("10.0K", NumberUtil.numberToKString(10000, 10000));
        assertEquals("12.3K", NumberUtil.numberToKString(12345, 10000));
    }

    /**
     * Records the request code it receives, so the test can check that the activity forwards
     * results to its fragments.
     */
    public static class ResultFragment extends Fragment {
        int mRequestCode;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            mRequestCode = requestCode;
        }
    }

    @Test
    public void containerShowsToolbarKeepsOneFragmentAndPassesResults() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra(CommonActivity.FRAGMENT_TAG, CommonActivity.FRAGMENT_SKIN);
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class, start).setup();
        CommonActivity activity = controller.get();
        Toolbar toolbar = activity.findViewById(R.id.activity_toolbar);
        // Opening with FRAGMENT_SKIN and no PARAMS_SHOW_TOOLBAR extra shows the toolbar with the
        // up arrow and ic_back as its navigation icon.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(R.drawable.ic_back, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        activity.resetTitle("Skins");
        assertEquals("Skins", toolbar.getTitle());

        // After recreation the restored fragment is the only one, so CommonActivity must not add a
        // second SkinStoreFragment.
        activity = controller.recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof SkinStoreFragment);

        ResultFragment fragment = new ResultFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "result").commitNow();
        Intent request = new Intent("pick");
        // Request code 7 is started from the activity itself, yet the fragment must still see it
        // in onActivityResult.
        activity.startActivityForResult(request, 7);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(7, fragment.mRequestCode);

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
