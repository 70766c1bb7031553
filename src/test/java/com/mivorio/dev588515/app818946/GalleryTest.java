/*
 * Drives the gallery screens and their photo viewers under Robolectric. A tapped grid cell yields
 * an intent naming the matching _Content viewer, which is then built from that intent and checked
 * for its page, title, caption and photo. Other tests check that thumbnails go through ImageCache
 * and that an ImageLoadTask delivers only to a view whose tag still names its path. A last test
 * checks that the caption toggle reaches every page and survives recreation. The @Before hook
 * makes AsyncTask work run inline, so the helpers' looper idles are enough to see decoded images.
 */
package com.mivorio.dev588515.app818946;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private static final String FOLDER_157589 = "Gallery157589/gallery_818946_588515_157589/";

    /**
     * Runnable::run runs each task's background work at once on the thread calling execute, so no
     * test has to sleep; results reach views only after the main looper is idled.
     */
    @Before
    public void decodePhotosInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Idles first so pending layout and delivered images land, then returns the bound cell;
     * findViewHolderForAdapterPosition is null for a position not laid out, which would throw
     * here.
     */
    private static View cell(Activity gallery, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the cell and returns the intent that the gallery started. */
    private static Intent tap(Activity gallery, int position) {
        cell(gallery, position).performClick();
        // getNextStartedActivity pops the recorded intent, so a second call returns the next one
        // or null.
        return shadowOf(gallery).getNextStartedActivity();
    }

    /**
     * Idles so pending fragment work runs, then asks the adapter for the fragment at that position
     * and returns its view.
     */
    private static View page(ViewPager pager, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /**
     * Assumes the id names a TextView on the page.
     */
    private static CharSequence text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText();
    }

    @Test
    public void tapOpensTheViewerAtTheTappedPhoto() {
        final Intent open = tap(Robolectric.buildActivity(Gallery157584.class).setup().get(), 2);
        assertEquals(Gallery157584_Content.class.getName(), open.getComponent().getClassName());

        // Building the viewer from the tapped intent carries the position the gallery put in it,
        // so the viewer opens on page 2.
        final Gallery157584_Content viewer = Robolectric.buildActivity(Gallery157584_Content.class, open).setup().get();
        assertEquals(2, viewer.viewPager.getCurrentItem());
        final View page = page(viewer.viewPager, 2);
        // The title and caption come from the same index of the gallery's title and caption arrays
        // as the tapped cell.
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery157584_photo_titles)[2], text(page, R.id.title));
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery157584_photo_captions)[2], text(page, R.id.caption));
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void gallery157591OpensItsViewerAndSwipesToTheNextPhoto() {
        final Intent open = tap(Robolectric.buildActivity(Gallery157591.class).setup().get(), 1);
        assertEquals(Gallery157591_Content.class.getName(), open.getComponent().getClassName());

        final Gallery157591_Content viewer = Robolectric.buildActivity(Gallery157591_Content.class, open).setup().get();
        final String[] titles = viewer.getResources().getStringArray(R.array.Gallery157591_photo_titles);
        // The action bar shows the gallery's activity title, not the photo's.
        assertEquals(viewer.getString(R.string.Gallery157591_activity_title), viewer.getSupportActionBar().getTitle());
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals(titles[1], text(page(viewer.pager, 1), R.id.title));
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery157591_photo_captions)[1], text(page(viewer.pager, 1), R.id.caption));

        // setCurrentItem acts as the swipe; the page helper idles so page 2 exists before it is
        // read.
        viewer.pager.setCurrentItem(2);
        assertEquals(titles[2], text(page(viewer.pager, 2), R.id.title));
        assertNotNull(((ImageView) page(viewer.pager, 2).findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void thumbnailsReachTheirViewsThroughTheCache() {
        final Gallery157589 gallery = Robolectric.buildActivity(Gallery157589.class).setup().get();
        // The first three grid positions must be laid out on the default test screen, or cell()
        // throws.
        for (int i = 0; i < 3; i++) {
            final ImageView thumbnail = (ImageView) cell(gallery, i).findViewById(R.id.thumbnail);
            final String path = FOLDER_157589 + gallery.getResources().getStringArray(R.array.Gallery157589_photo_index_files)[i];
            // A null tag means the image was delivered and the view is no longer waiting, as the
            // next test shows.
            assertNull(thumbnail.getTag());
            // Cached now: the cache hands back the shown drawable and starts no task.
            assertSame(thumbnail.getDrawable(), ImageCache.getInstance(gallery).loadDrawable(path, null));
        }
    }

    @Test
    public void aLoadedPhotoReachesOnlyAViewStillWaitingForIt() {
        // One view is tagged with another path, like a cell recycled for a different photo; the
        // other is tagged with the path being loaded.
        final String path = FOLDER_157589 + "photo_02.jpg";
        final ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        recycled.setTag(FOLDER_157589 + "photo_03.jpg");
        final ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
        waiting.setTag(path);

        // Both tasks load photo_02.jpg; the inline executor does the work during execute, and the
        // idle delivers the results.
        new ImageLoadTask(recycled, path).execute();
        new ImageLoadTask(waiting, path).execute();
        shadowOf(Looper.getMainLooper()).idle();

        // The recycled view keeps its tag and gets no image; the waiting view gets the image and
        // its tag is cleared.
        assertNull(recycled.getDrawable());
        assertEquals(FOLDER_157589 + "photo_03.jpg", recycled.getTag());
        assertNotNull(waiting.getDrawable());
        assertNull(waiting.getTag());
    }

    @Test
    public void captionsToggleOnEveryMadePageAndTheStateSurvivesRecreation() {
        // index_position 1 opens the viewer on the second page; pages 0 to 2 are read afterwards.
        final ActivityController<Gallery157589_Content> controller = Robolectric
                .buildActivity(Gallery157589_Content.class, new Intent().putExtra("index_position", 1)).setup();
        // The captions item hides the caption on every page made so far, not only the current one.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, page(controller.get().pager, i).findViewById(R.id.caption).getVisibility());
        }

        // recreate destroys the activity and builds a new one, so the hidden state has to outlive
        // the old instance; controller.get() now returns the new one.
        controller.recreate();
        for (int i = 0; i < 3; i++) {
            assertEquals(View.GONE, page(controller.get().pager, i).findViewById(R.id.caption).getVisibility());
        }

        // A second click shows captions again on all three pages.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, page(controller.get().pager, i).findViewById(R.id.caption).getVisibility());
        }
    }
}
