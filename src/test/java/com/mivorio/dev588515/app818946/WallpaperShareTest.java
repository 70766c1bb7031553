/*
 * Tests the photo actions reached from a gallery cell's long-press menu or a viewer's options
 * menu. These cover saving a photo as wallpaper after asking for storage, sharing it through the
 * app's asset provider, and the toast shown after the wallpaper changes. Before each test a media
 * store replacement is installed that records inserted file paths, so the set-as intent's content
 * URI can be checked. Helpers idle the main looper, open long-press menus and pick items by title,
 * and fetch grid cells and the current viewer photo. Another helper reads assets so copies and
 * provider streams can be compared byte for byte.
 */
package com.mivorio.dev588515.app818946;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The content URI prefix of the app's asset provider; an asset path follows it as is.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev588515.app818946.provider.FileAssetProvider/";
    private static final String FOLDER_157587 = "Gallery157587/gallery_818946_588515_157587/";

    /**
     * The Robolectric application, used for assets, permission grants, broadcasts and strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MediaStoreStandIn mediaStore;

    /**
     * The device's media store as an app that targets API 28 sees it: it takes a file's path.
     * Robolectric's own refuses the path column, as it does for newer targets.
     */
    public static final class MediaStoreStandIn extends ContentProvider {
        /**
         * Keeps paths in insert order; the n-th insert gets id n, so the first saved copy has id
         * 1.
         */
        final List<String> paths = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        /**
         * Returns an empty cursor with only an _ID column, so every query finds no rows.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        }

        /**
         * Records the DATA column, which holds the file's path, and returns the collection URI
         * with the 1-based insert count appended as the id.
         */
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void standInForTheMediaStore() {
        // Registers the replacement under the media store authority, so MediaStore calls in the
        // app reach it instead of Robolectric's provider.
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the view and returns the titles of the menu that opens. */
    private static List<String> longPress(View view) {
        // performLongClick returns true only when a listener handled it; the menu it opens is the
        // latest dialog, an android.app.AlertDialog with a list.
        assertTrue(view.performLongClick());
        final ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(items.getItem(i).toString());
        }
        return titles;
    }

    /** Long-presses the view and picks the menu item with that title. */
    private void choose(View view, int title) {
        // longPress opens a fresh menu, so getLatestDialog below returns that menu; the item is
        // found by its localized title.
        final int position = longPress(view).indexOf(app.getString(title));
        final ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The list position also serves as the row id passed to performItemClick.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    private static View cell(Gallery157587 gallery, int position) {
        idle();
        // Returns null and throws for a position not laid out.
        return ((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the photo view on the page the pager shows now, taken from the fragment the adapter
     * holds for the current item.
     */
    private static View photo(PhotoViewPager pager) {
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.photo);
    }

    /**
     * The folder under the shared Pictures directory where saved wallpapers are expected.
     */
    private File wallpaperFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpaper For Oppo F7");
    }

    /**
     * Returns the raw bytes of an asset, for comparison with copies and provider streams.
     */
    private byte[] asset(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void wallpaperAsksForStorageThenCopiesThePhotoUnderAFreeNameAndOffersSetAs() throws Exception {
        final Gallery157587 gallery = Robolectric.buildActivity(Gallery157587.class).setup().get();
        // Cell 1 holds photo_02.jpg, the file compared with the copy below.
        choose(cell(gallery, 1), R.string.photo_context_menu_wallpaper);
        // Without the permission, choosing wallpaper only requests storage, and nothing is copied
        // until the result comes back.
        final ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        assertFalse(new File(wallpaperFolder(), "wallpaper.jpg").exists());

        // The shadow grant makes later permission checks pass, and the direct call delivers the
        // user's answer to the activity.
        shadowOf(app).grantPermissions(STORAGE);
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // The folder held no file before, so the first free name is wallpaper.jpg.
        final File copy = new File(wallpaperFolder(), "wallpaper.jpg");
        assertArrayEquals(asset(FOLDER_157587 + "photo_02.jpg"), Files.readAllBytes(copy.toPath()));
        // The last broadcast must be a media-scan request for the copy's absolute path.
        final Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
        final Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ATTACH_DATA intent for images whose data is the media store URI for
        // the copy: id 1 from the first insert, whose recorded path is the copy.
        final Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), setAs.getData());
        assertEquals(copy.getAbsolutePath(), mediaStore.paths.get(0));

        // With the permission held, the next photo is copied at once, beside the first.
        choose(cell(gallery, 0), R.string.photo_context_menu_wallpaper);
        // wallpaper.jpg is taken now, so cell 0's photo_01.jpg goes to wallpaper1.jpg, and no new
        // permission request comes first.
        assertArrayEquals(asset(FOLDER_157587 + "photo_01.jpg"), Files.readAllBytes(new File(wallpaperFolder(), "wallpaper1.jpg").toPath()));
    }

    @Test
    public void deniedStorageCopiesNothing() {
        final Gallery157584_Content viewer = Robolectric.buildActivity(Gallery157584_Content.class).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        final ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // Pops the permission screen's intent so the null check below sees only what the denial
        // itself started.
        shadowOf(viewer).getNextStartedActivity(); // the system's permission screen

        viewer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(new File(wallpaperFolder(), "wallpaper.jpg").exists());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void rationaleDialogOkAsksForStorageAndCancelDoesNot() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        final Gallery157589_Content viewer = Robolectric.buildActivity(Gallery157589_Content.class).setup().get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancelling the rationale dialog records no permission request.
        assertNull(shadowOf(viewer).getLastRequestedPermission());

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // OK in the rationale dialog requests storage.
        assertArrayEquals(new String[]{STORAGE}, shadowOf(viewer).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void shareOffersTheProviderUriThatServesThePhoto() throws Exception {
        // index_position 2 opens the third photo, photo_03.jpg in the path below.
        final Gallery157591_Content viewer = Robolectric
                .buildActivity(Gallery157591_Content.class, new Intent().putExtra("index_position", 2)).setup().get();
        // The share item sits in the long-press menu of the current page's photo view.
        choose(photo(viewer.pager), R.string.photo_context_menu_share);

        final Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        final String path = "Gallery157591/gallery_818946_588515_157591/photo_03.jpg";
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider prefix followed by the unchanged asset path.
        assertEquals(Uri.parse(AUTHORITY + path), stream);

        final ContentResolver resolver = app.getContentResolver();
        // The type, display name, size and bytes all come from the provider through the resolver
        // and must match the asset.
        assertEquals("image/jpeg", resolver.getType(stream));
        try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_03.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(path).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        try (InputStream in = resolver.openInputStream(stream)) {
            assertArrayEquals(asset(path), in.readAllBytes());
        }
    }

    @Test
    public void aMissingAssetHasNoSizeAndFailsToOpenWithTheUnableToOpenMessage() {
        // A file name under a real gallery folder that has no such asset.
        final Uri missing = Uri.parse(AUTHORITY + FOLDER_157587 + "missing.jpg");
        try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // For a missing asset the size column is absent rather than set to a value;
            // getColumnIndex returns -1 for a column that is not there.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            app.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The message is the unable_to_open_file string formatted with the URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void wallpaperChangedToastShowsOnceAndOnlyAfterThisAppSetTheWallpaper() {
        final Gallery157587_Content viewer = Robolectric.buildActivity(Gallery157587_Content.class).setup().get();
        // A wallpaper change the app did not cause shows no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // No app takes the "set as" chooser and there is no picker: the app sets the wallpaper.
        shadowOf(app).checkActivities(true);
        // With storage already granted, the menu item copies the photo and sets the wallpaper
        // straight away, without a permission request.
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // This change follows the app's own set, so the success toast shows.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // A further change adds no toast and the count stays at 1: only the first change after the
        // app's own set is announced.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void wallpaperItemsAreLeftOutWhenTheDeviceCannotSetOne() {
        // Makes WallpaperManager report wallpapers as unsupported before the viewer builds its
        // menus.
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        final Gallery157589_Content viewer = Robolectric.buildActivity(Gallery157589_Content.class).setup().get();

        final Menu options = shadowOf(viewer).getOptionsMenu();
        // Only the wallpaper item is left out of the options menu; captions and share remain.
        assertNull(options.findItem(R.id.set_as_wallpaper));
        assertNotNull(options.findItem(R.id.captions));
        assertNotNull(options.findItem(R.id.share));
        // The long-press menu shrinks to the single share entry.
        final List<String> items = longPress(photo(viewer.pager));
        assertEquals(1, items.size());
        assertEquals(app.getString(R.string.photo_context_menu_share), items.get(0));
    }
}
