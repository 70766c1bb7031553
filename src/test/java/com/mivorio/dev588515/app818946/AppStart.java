/*
 * Finds the activities the app offers to the launcher and starts one under Robolectric with the
 * intent a home screen would send. It then prints the launcher entries, the started class and the
 * action bar title. If the screen has a grid with id recycler, it waits for the thumbnails by
 * sleeping and draining the main looper in turn. It then prints the adapter's item count and
 * whether each laid-out cell shows an image. Nothing is asserted; all output goes to standard out.
 */
package com.mivorio.dev588515.app818946;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android's launcher does, with Robolectric as the host, and prints what the
 * screen shows. Not a test: run it with -Dtest=AppStart [-Dactivity=Gallery157587].
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The same action, category and package a home screen uses, so only activities the
        // manifest exposes to the launcher are found.
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        final List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // An empty default means no choice, so the first entry is kept. With
        // -Dactivity=Gallery157587 the entry whose name ends in .Gallery157587 is taken; the
        // leading dot keeps a longer class name with the same ending from matching.
        final String wanted = System.getProperty("activity", "");
        // This throws IndexOutOfBoundsException when the manifest has no launcher activity.
        ActivityInfo entry = entries.get(0).activityInfo;
        for (ResolveInfo info : entries) {
            System.out.println("launcher entry: " + info.activityInfo.name);
            // Later matches overwrite earlier ones, so the last matching entry wins.
            if (!wanted.isEmpty() && info.activityInfo.name.endsWith("." + wanted)) {
                entry = info.activityInfo;
            }
        }
        final Intent intent = new Intent(launcher).setClassName(entry.packageName, entry.name)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // asSubclass throws ClassCastException for a launcher activity that is not a
        // MivorioActivity; setup() takes the activity through create, start and resume and makes
        // it visible.
        final MivorioActivity activity = (MivorioActivity) Robolectric
                .buildActivity(Class.forName(entry.name).asSubclass(MivorioActivity.class), intent).setup().get();
        System.out.println("started: " + entry.name);
        System.out.println("title: " + activity.getSupportActionBar().getTitle());

        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Screens without this grid stop after printing the title.
        if (grid == null) {
            return;
        }
        // The thumbnails decode off the main thread; wait for them as a person would.
        for (int i = 0; i < 100 && !allShown(grid); i++) {
            // There are at most 100 rounds of 50 ms, about five seconds; the sleep gives the
            // background decodes time, and the idle runs what they posted to the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The adapter's count can exceed the laid-out children listed next.
        System.out.println("thumbnails: " + grid.getAdapter().getItemCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            final android.widget.ImageView thumbnail = (android.widget.ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("  thumbnail " + i + ": " + (thumbnail.getDrawable() != null ? "image shown" : "no image"));
        }
    }

    /**
     * Returns true when every laid-out cell's thumbnail has a drawable, and an empty grid counts
     * as all shown. A cell without an R.id.thumbnail view throws NullPointerException.
     */
    private static boolean allShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            final View thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            if (((android.widget.ImageView) thumbnail).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
