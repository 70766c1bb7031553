/*
 * Builds each part in a bare Activity, or in a gallery, under Robolectric and checks sizes or
 * state. The checks cover the grid's span on tablet and phone qualifiers, the image's size under
 * lock modes and an ancestor cap, the recycler's adapter after removal, and an AudioItem parcel
 * round trip. Screen size comes from @Config qualifiers. Layout runs only when the main looper is
 * idled, which lets tests read state both before and after a layout pass.
 */
package com.mivorio.dev588515.app818946;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The small view parts: the column grid, the aspect-locked image, the detaching list and the
 * parcelable audio item.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * A landscape screen 1200dp wide and a portrait one 360dp wide, both at mdpi, where 1dp is
     * 1px, so the span arithmetic works in pixels.
     */
    private static final String TABLET = "sw800dp-w1200dp-h800dp-land-mdpi";
    private static final String PHONE = "sw360dp-w360dp-h640dp-port-mdpi";

    // --- ColumnGridLayoutManager ---

    /** Puts a 1800px wide grid asking for 4 spans on screen and returns it before any layout. */
    private static RecyclerView grid(final Activity activity) {
        // Asks for 4 spans. The fixed 1800x600 params give the grid the same 1800 px width on both
        // screens, so only the screen width differs between the tablet and phone tests.
        final RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new ColumnGridLayoutManager(activity, 4));
        activity.setContentView(recycler, new FrameLayout.LayoutParams(1800, 600));
        return recycler;
    }

    /**
     * Reports the span in use now, which may change after the first layout.
     */
    private static int spanCount(final RecyclerView recycler) {
        return ((ColumnGridLayoutManager) recycler.getLayoutManager()).getSpanCount();
    }

    /**
     * Drains the main looper, running the pending layout pass and any global-layout listeners.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletPicksTheSpanWhoseColumnIsClosestToScreenWidthPerRequestedSpan() {
        // Screen 1200 / requested 4 = target 300. Grid 1800: span 4 -> 450 (diff 150),
        // 5 -> 360 (60), 6 -> 300 (0), 7 -> 257 (43, grows, stop). Answer 6.
        final RecyclerView recycler = grid(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
        assertEquals(1800, recycler.getWidth());
        assertEquals(6, spanCount(recycler));

        // Attached again, it still starts from the requested 4, not from the 6 it chose.
        final ViewGroup parent = (ViewGroup) recycler.getParent();
        // Removing and adding it again makes the grid choose once more. Had it started from the
        // chosen 6, the target would be 1200 / 6 = 200 and the search would stop at 9, where 1800
        // / 9 = 200, so the check for 6 catches that.
        parent.removeView(recycler);
        parent.addView(recycler);
        idle();
        assertEquals(6, spanCount(recycler));
    }

    @Test
    @Config(qualifiers = PHONE)
    public void phoneKeepsTheRequestedSpan() {
        // The phone gets the same 1800 px width, yet the requested 4 is kept.
        final RecyclerView recycler = grid(Robolectric.buildActivity(Activity.class).setup().get());
        idle();
        assertEquals(1800, recycler.getWidth());
        assertEquals(4, spanCount(recycler));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletWaitsForAWidthBeforeChoosing() {
        final RecyclerView recycler = grid(Robolectric.buildActivity(Activity.class).setup().get());
        // Attached, but not laid out yet: no width, so the requested span stays.
        assertTrue(recycler.isAttachedToWindow());
        assertEquals(0, recycler.getWidth());
        assertEquals(4, spanCount(recycler));
        // Layout runs, then the global-layout listener chooses.
        idle();
        assertEquals(6, spanCount(recycler));
    }

    // --- AspectRatioImageView ---

    /** An image of a 200x100 drawable with the given attributes as name/value pairs. */
    private static AspectRatioImageView image(final Activity activity, final Object... attrs) {
        // attrs alternate attribute id and string value, so callers pass an even count; an odd
        // count reads past the end.
        final org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < attrs.length; i += 2) {
            builder.addAttribute((Integer) attrs[i], (String) attrs[i + 1]);
        }
        final AspectRatioImageView view = new AspectRatioImageView(activity, builder.build());
        // A 200x100 intrinsic size gives the 2:1 ratio that every expected size below is worked
        // from.
        final ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        view.setImageDrawable(drawable);
        return view;
    }

    /**
     * Both sides are EXACTLY, so the given size is the space the view may use.
     */
    private static void measure(final View view, final int width, final int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Test
    public void aspectRatioImageKeepsTheDrawableRatio() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Both locked: 200x100 fits 400x400 at scale min(2, 4) = 2 -> 400x200.
        final AspectRatioImageView both = image(activity, R.attr.aspectLock, "3");
        measure(both, 400, 400);
        assertEquals(400, both.getMeasuredWidth());
        assertEquals(200, both.getMeasuredHeight());

        // Width locked: height follows the width, 300 * 100 / 200 = 150.
        final AspectRatioImageView width = image(activity, R.attr.aspectLock, "1");
        measure(width, 300, 500);
        assertEquals(300, width.getMeasuredWidth());
        assertEquals(150, width.getMeasuredHeight());

        // Both locked in a vertical scroller (height unspecified, size 0): the width alone scales.
        both.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Had the unspecified height been read as a cap of 0, the scale would be min(2, 0) = 0 and
        // the image 0x0.
        assertEquals(400, both.getMeasuredWidth());
        assertEquals(200, both.getMeasuredHeight());
    }

    @Test
    public void aspectRatioImageIsCappedByTheNamedAncestor() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // parentViewId names the ancestor whose size caps the image; widthRatio and heightRatio
        // take that fraction of it.
        final AspectRatioImageView view = image(activity, R.attr.aspectLock, "3",
                R.attr.parentViewId, "@id/recycler", R.attr.widthRatio, "0.5", R.attr.heightRatio, "0.5");
        final FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.recycler);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        // The extra layout puts the named view two levels up, so the lookup has to walk past the
        // direct parent.
        final FrameLayout middle = new FrameLayout(activity);
        ancestor.addView(middle);
        middle.addView(view);

        // Available 400 * 0.5 = 200 each way; 200x100 at scale min(1, 2) = 1 -> 200x100.
        measure(view, 400, 400);
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(100, view.getMeasuredHeight());
    }

    // --- DetachingRecyclerView ---

    @Test
    public void detachingRecyclerViewDropsItsAdapterWhenDetached() {
        // The gallery's layout holds a DetachingRecyclerView with id recycler, given its adapter
        // during setup.
        final Gallery157589 gallery = Robolectric.buildActivity(Gallery157589.class).setup().get();
        final DetachingRecyclerView recycler = (DetachingRecyclerView) gallery.findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());

        ((ViewGroup) recycler.getParent()).removeView(recycler);
        // Removing the view from its parent detaches it from the window, after which it holds no
        // adapter and no child views.
        assertNull(recycler.getAdapter());
        assertEquals(0, recycler.getChildCount());
    }

    // --- AudioItem ---

    @Test
    public void audioItemComesBackFromAParcel() {
        // Parcel.obtain takes a pooled parcel; the finally block recycles it even when an
        // assertion fails.
        final Parcel parcel = Parcel.obtain();
        try {
            // The item is created by reading from the still-empty parcel.
            final AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
            parcel.writeParcelable(item, 0);
            // Rewinds before reading. writeParcelable writes the class name first, so
            // readParcelable needs AudioItem's class loader to find CREATOR.
            parcel.setDataPosition(0);
            final Object back = parcel.readParcelable(AudioItem.class.getClassLoader());
            assertTrue(back instanceof AudioItem);
            assertNotSame(item, back);
            // Reading back must consume exactly what was written, so the position ends at the data
            // size.
            assertEquals(parcel.dataSize(), parcel.dataPosition());
        } finally {
            parcel.recycle();
        }
        // newArray must return an array of the requested length.
        assertEquals(3, AudioItem.CREATOR.newArray(3).length);
    }
}
