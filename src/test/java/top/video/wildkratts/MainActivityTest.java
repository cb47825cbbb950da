/*
 * Robolectric tests that run MainActivity from its raw video data. They check the tab count and
 * titles, each page's grid contents, the intent a tap starts, and behaviour after a restore from
 * saved state, a configuration change and a recreate. The helpers start the activity, switch pages
 * and fetch item views, idling the main looper after each step so queued pager and fragment work
 * has run before any assertion. GRIDS, WORDS and SLUGS are indexed by page number.
 */
package top.video.wildkratts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Page 0 holds the latest list, page 1 most viewed and page 2 highest rated, the same order in
     * which MainActivity builds its pages.
     */
    static final int[] GRIDS = {R.id.recycler_view_first, R.id.recycler_view_second, R.id.recycler_view_third};
    static final String[] WORDS = {"Latest", "Popular", "Top"};
    static final String[] SLUGS = {"latest", "most-viewed", "highest-rated"};

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks queued on the main looper so the pager's first pages are attached and
        // laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Shows the page and returns its laid-out grid. */
    static RecyclerView showPage(MainActivity activity, int page) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(GRIDS[page]);
    }

    static View item(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
        // callers only ask for items that are on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void startShowsThreeTitledTabs() {
        ViewPager pager = start().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Lastest Videos", pager.getAdapter().getPageTitle(0));
        assertEquals("Most Viewed", pager.getAdapter().getPageTitle(1));
        assertEquals("Highest Rated", pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void eachPageListsItsVideosWithThumbnailsAndFont() {
        MainActivity activity = start();
        int columns = activity.getResources().getInteger(R.integer.num_columns);
        for (int page = 0; page < 3; page++) {
            RecyclerView grid = showPage(activity, page);
            assertEquals(columns, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
            assertEquals(4, grid.getAdapter().getItemCount());
            for (int i = 0; i < 4; i++) {
                TextView title = item(grid, i).findViewById(R.id.title);
                ImageView thumbnail = item(grid, i).findViewById(R.id.thumbnail);
                // For example, page 1 with i = 2 expects the title "Popular video 3".
                assertEquals(WORDS[page] + " video " + (i + 1), title.getText().toString());
                assertSame(Typeface.SERIF, title.getTypeface());
                // The loader keys a view's load by its URI and target size: "<uri>_<w>x<h>".
                String key = ImageLoader.getInstance().getLoadingUriForView(thumbnail);
                // For example, page 1 with i = 1 expects a path ending in most-viewed-2.jpg before
                // the last underscore; the size suffix depends on layout, so it is cut off.
                assertEquals("https://example.com/thumbs/" + SLUGS[page] + "-" + (i + 1) + ".jpg",
                        key.substring(0, key.lastIndexOf('_')));
            }
        }
    }

    @Test
    public void tapOpensThatPagesVideo() {
        MainActivity activity = start();
        // Page 1, item 1 is the second most viewed video, so its URL ends in most-viewed-2.
        item(showPage(activity, 1), 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/videos/most-viewed-2", intent.getDataString());
    }

    @Test
    public void pageRestoredFromSavedStateShowsEmptyGrid() {
        Bundle saved = new Bundle();
        // The first activity only serves to fill the bundle; the second is created from it.
        Robolectric.buildActivity(MainActivity.class).setup().saveInstanceState(saved);
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        assertEquals(0, showPage(restored, 0).getAdapter().getItemCount());
    }

    @Test
    public void rotationResizesTheShownGridInPlace() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The layout manager is captured before the change, so the span checks pass only if the
        // shown grid is resized rather than replaced.
        StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager) showPage(activity, 1).getLayoutManager();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Getting the same instance back after configurationChange means the activity was not
        // recreated.
        assertSame(activity, controller.get());
        assertEquals(3, layout.getSpanCount());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(2, layout.getSpanCount());
    }

    @Test
    public void rebuiltActivityKeepsThePagesAndGetsTheirTaps() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<Fragment> pages = controller.get().getSupportFragmentManager().getFragments();
        controller.recreate();
        MainActivity rebuilt = controller.get();
        RecyclerView grid = showPage(rebuilt, 0);
        // With page 0 shown, the pager has created only pages 0 and 1, since its default offscreen
        // limit is one.
        assertEquals(2, pages.size());
        // Equal lists mean the recreated activity got the same fragment instances back, not new
        // ones.
        assertEquals(pages, rebuilt.getSupportFragmentManager().getFragments());
        // Started intents are recorded app-wide, so also check whose listener the pages call.
        assertSame(rebuilt, ((Fragment1) pages.get(0)).listener);
        assertSame(rebuilt, ((Fragment2) pages.get(1)).listener);
        // This is the third item of the latest list, so the URL ends in latest-3.
        item(grid, 2).performClick();
        assertEquals("https://example.com/videos/latest-3", shadowOf(rebuilt).getNextStartedActivity().getDataString());
    }

    @Test
    public void rebuiltActivityLetsTheOldOneGo() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        showPage(controller.get(), 2);
        showPage(controller.get(), 0);
        // The third page is now detached; being retained, it outlives the old activity.
        WeakReference<MainActivity> old = new WeakReference<>(controller.get());
        controller.recreate();
        // Allows up to 20 rounds of 50 ms, about one second, for the collector to clear the weak
        // reference.
        for (int i = 0; i < 20 && old.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(old.get());
    }
}
