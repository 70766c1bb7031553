/*
 * Checks how screens sit in the app's navigation. Each of the four galleries, started with the
 * launcher intent, shows its own title in a visible action bar with no up arrow. A viewer shows
 * the up arrow, and pressing home starts its gallery with FLAG_ACTIVITY_CLEAR_TOP and finishes the
 * viewer. IndexResolver.resolveIndex gives a gallery's index and -1 for a viewer.
 */
package com.mivorio.dev588515.app818946;

import android.content.Intent;
import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Sets no package or component; buildActivity supplies the class, so one intent serves every
     * gallery.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    /**
     * Reads the display-options bitmask; the up arrow shows when the DISPLAY_HOME_AS_UP bit is
     * set.
     */
    private static boolean showsUpArrow(MivorioActivity activity) {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void eachGalleryStartsFromTheLauncherWithItsTitleAndNoUpArrow() {
        // The two arrays run in parallel: titles[i] is the expected title for galleries[i], so
        // their orders must match.
        final Class<?>[] galleries = {Gallery157584.class, Gallery157587.class, Gallery157589.class, Gallery157591.class};
        final int[] titles = {R.string.Gallery157584_activity_title, R.string.Gallery157587_activity_title,
                R.string.Gallery157589_activity_title, R.string.Gallery157591_activity_title};
        for (int i = 0; i < galleries.length; i++) {
            final MivorioActivity gallery = (MivorioActivity) Robolectric
                    .buildActivity(galleries[i].asSubclass(MivorioActivity.class), LAUNCHER).setup().get();
            assertEquals(gallery.getString(titles[i]), gallery.getSupportActionBar().getTitle());
            assertTrue(gallery.getSupportActionBar().isShowing());
            assertFalse(showsUpArrow(gallery));
        }
    }

    @Test
    public void viewerUpArrowReturnsToItsGallery() {
        final Gallery157587_Content viewer = Robolectric.buildActivity(Gallery157587_Content.class).setup().get();
        assertTrue(showsUpArrow(viewer));

        // android.R.id.home is the item id the action bar's up arrow sends.
        shadowOf(viewer).clickMenuItem(android.R.id.home);

        final Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery157587.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP returns to the gallery already in the back stack instead of stacking a second
        // copy above the viewer.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void resolveIndexFindsListedScreensOnly() {
        // Gallery157589 is listed and resolves to 2; its viewer is not listed and gives -1.
        assertEquals(2, IndexResolver.resolveIndex(Robolectric.buildActivity(Gallery157589.class).setup().get()));
        assertEquals(-1, IndexResolver.resolveIndex(Robolectric.buildActivity(Gallery157589_Content.class).setup().get()));
    }
}
