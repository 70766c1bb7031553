package com.mivorio.dev588515.app818946;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.mivorio.dev588515.app818946.ads.AdPlacement;

public class Gallery157587_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    private static MivorioActivity.ParentReachabilityChecker themeChecker;

    static
    {
        themeChecker = new MivorioActivity.ParentReachabilityChecker();
    }

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;
    private boolean restorePosition = true;
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsDefault = true;
    private boolean captionState = captionsDefault;
    private ImageCache captionManager = null;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    private boolean wallpaperPending = false;
    private int permissionRequestCode;

    /* Copies the photo asset into the public Pictures folder
    * and returns the file URI of the copy.
    */
    private Uri exportImage(final int i, final boolean b) {
        // Callers pass b = true for wallpaper export, which names the copy "wallpaper"; otherwise
        // the asset's own file name is used. An empty path returns null.
        final String photoPath = this.getPhotoPath(i);
        if (photoPath != "") {
            final Uri parse = Uri.parse(photoPath);
            if (parse != null) {
                final String lastPathSegment = parse.getLastPathSegment();
                // The extension keeps its leading dot, so "sunset.jpg" gives ".jpg". In the
                // non-wallpaper branch the whole segment becomes the base name and this extension
                // is appended to it.
                String substring = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                String s2;
                if (b) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        substring = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        s2 = "wallpaper";
                    }
                    else {
                        s2 = "wallpaper";
                        substring = ".jpg";
                    }
                }
                else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    s2 = "image";
                    substring = ".jpg";
                }
                else {
                    s2 = lastPathSegment;
                }
                File file;
                // The public Pictures directory API exists from API level 8. Older devices build
                // the same path by hand.
                if (Build.VERSION.SDK_INT >= 8) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper For Oppo F7");
                }
                else {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper For Oppo F7");
                }
                if (!file.exists()) {
                    file.mkdirs();
                }
                String s3 = file.getAbsolutePath();
                if (s3 != null) {
                    s3 = buildUniqueFileUri(s3, s2, substring);
                }
                Uri parse2;
                File file3 = null;
                if (s3 != null) {
                    parse2 = Uri.parse(s3);
                    if (parse2 != null) {
                        file3 = new File(parse2.getPath());
                    }
                }
                else {
                    parse2 = null;
                }
                if (file3 != null) {
                    try {
                        copyAssetToFile(this.getResources().getAssets().openFd(photoPath), file3);
                        // The scan broadcast runs only after the copy returns, so the media store
                        // indexes a complete file.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", parse2));
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        file3.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // When the copy throws IOException the partial file is removed, so the returned
                // URI names no file and setWallpaper offers nothing.
                return parse2;
            }
        }
        return null;
    }

    private void refreshFragment(final int n, final boolean a, final boolean b) {
        // The bounds check lets callers pass neighbours of the first or last page without asking
        // the adapter for a nonexistent position.
        if (n >= 0 && n < this.pagerAdapter.getCount()) {
            // instantiateItem also refreshes this position's entry in fragmentRefs.
            final PhotoViewerFragment a2 = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, n);
            if (a2 != null) {
                a2.setCaptionVisible(a, b);
            }
        }
    }

    private Intent createShareIntent(final int n) {
        if (this.shareEnabled) {
            Intent intent = null;
            if (this.shareEnabled) {
                final Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("image/jpeg");
                final String photoPath = this.getPhotoPath(n);
                intent = null;
                if (photoPath != "") {
                    // Receiving apps read the asset through this provider authority, with the
                    // asset path appended. No file is exported for sharing.
                    intent2.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev588515.app818946.provider.FileAssetProvider/" + photoPath));
                    intent = intent2;
                }
            }
            if (intent != null) {
                return Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }
        return null;
    }

    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The copy uses an 8 KB buffer and writes only the bytes actually read on each pass.
            final byte[] array = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                final int read = in.read(array);
                if (read == -1) {
                    break;
                }
                out.write(array, 0, read);
            }
        }
        catch (Throwable t) {
            // Both streams are closed before the original throwable is rethrown. If a close fails,
            // that IOException is thrown instead and the original one is lost.
            if (t instanceof IOException) {
                t.printStackTrace();
            }
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
            throw t;
        }
        try {
            in.close();
            out.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    private static String buildUniqueFileUri(final String path, final String s, final String s2) {
        final String string = s + s2;
        File file = new File(path, string);
        String string2 = string;
        for (int n = 0; file.exists(); file = new File(path, string2)) {
            ++n;
            string2 = s + n + s2;
        }
        return "file://" + path + File.separator + string2;
    }

    private String getPhotoPath(final int n) {
        final String[] stringArray = this.getResources().getStringArray(R.array.Gallery157587_photo_files);
        String string;
        // Out-of-range indexes and empty entries yield "", which every caller treats as no photo.
        if (n >= 0 && n < stringArray.length && !"".equals(stringArray[n])) {
            string = "Gallery157587/gallery_818946_588515_157587/" + stringArray[n];
        }
        else {
            string = "";
        }
        return string;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery157587_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        final int detailOverridesResId = super.getDetailOverridesResId();
        int n;
        // Unpinned detail styles are swapped for their pinned counterparts. Any other style passes
        // through unchanged.
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            n = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else {
            n = detailOverridesResId;
            if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
                n = R.style.DetailOverrides_PinnedNoImage;
            }
        }
        return n;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent is reachable only under the "material" theme.
        return Gallery157587_Content.themeChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        final int currentItem = this.viewPager.getCurrentItem();
        // Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed
        // with no action.
        if (currentItem != -1) {
            switch (menuItem.getGroupId()) {
                default: {
                    return super.onContextItemSelected(menuItem);
                }
                case 3: {
                    if (this.shareEnabled) {
                        final Intent share_CHOOSER = this.createShareIntent(currentItem);
                        if (share_CHOOSER != null) {
                            this.startActivity(share_CHOOSER);
                        }
                    }
                    return true;
                }
                case 1: {
                    if (this.wallpaperEnabled) {
                        this.ensureStoragePermission();
                    }
                    return true;
                }
                case 2:
                    return true;
            }
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(final Bundle bundle) {
        int n = 0;
        super.onCreate(bundle);
        this.setToolbarTitle(R.string.Gallery157587_activity_title);
        boolean b;
        // A saved state wins, defaulting to true. A fresh start uses captionsDefault.
        if (bundle != null) {
            b = bundle.getBoolean("CaptionState", true);
        }
        else {
            b = this.captionsDefault;
        }
        this.captionState = b;
        this.captionManager = ImageCache.getInstance(this);
        // Registered here and unregistered in onDestroy. Both calls must stay paired, or
        // unregisterReceiver throws for a receiver that was never registered.
        this.registerReceiver(this.wallpaperChangedReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        (this.viewPager = (PhotoViewPager)this.findViewById(R.id.pager)).setPageMargin((int)TypedValue.applyDimension(1, 16.0f, this.getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.restorePosition) {
            final Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                // A missing extra or -1 means no start position was given, and the pager stays on
                // page 0.
                n = extras.getInt("index_position", -1);
            }
            else {
                n = -1;
            }
            if (n != -1) {
                this.viewPager.setCurrentItem(n, false);
            }
        }
        // Also called from onDelayedAdLoad, so the content ad can load at either point.
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items are removed when their feature is off, so the menu matches the context menu
            // flags.
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            final MenuItem add = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (add != null) {
                // The value 2 is SHOW_AS_ACTION_ALWAYS, so share always sits in the toolbar.
                add.setShowAsAction(2);
                add.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.captions: {
                // Only the current page is refreshed with the second flag true. Other live pages
                // found through the weak references get false. Pages with no fragment pick up
                // captionState when getItem builds them.
                this.captionState = !this.captionState;
                final int currentItem = this.viewPager.getCurrentItem();
                this.refreshFragment(currentItem, this.captionState, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    Fragment fragment = null;
                    // The entry is null for pages never built and the referent is null after
                    // destroyItem or collection. Such pages are skipped.
                    final WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)fragment;
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(this.captionState, false);
                    }
                }
                return true;
            }
            case R.id.set_as_wallpaper: {
                this.ensureStoragePermission();
                return true;
            }
            case R.id.share: {
                this.startActivity(this.createShareIntent(this.viewPager.getCurrentItem()));
                return true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
        switch (n) {
            default: {
                super.onRequestPermissionsResult(n, array, array2);
                return;
            }
            case 2: {
                // Request code 2 matches ensureStoragePermission. A grant result of 0 is
                // PERMISSION_GRANTED, and an empty result array means the request was cancelled.
                // The page that is current when the result arrives is the one set as wallpaper.
                if (array2.length > 0 && array2[0] == 0) {
                    this.setWallpaper(this.viewPager.getCurrentItem());
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        if (bundle != null) {
            // Reads the same "CaptionState" key written in onSaveInstanceState and read in
            // onCreate.
            this.captionState = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // The key must match the reads in onCreate and onRestoreInstanceState.
            bundle.putBoolean("CaptionState", this.captionState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPageScrollStateChanged(final int n) {
    }

    @Override
    public void onPageScrolled(final int n, final float n2, final int n3) {
        // During a swipe both page n and page n + 1 are visible, so both get the current caption
        // state. refreshFragment ignores n + 1 past the last page.
        this.refreshFragment(n, this.captionState, false);
        this.refreshFragment(n + 1, this.captionState, false);
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public void onPageSelected(final int n) {
        // Clears the pager's pending target before showing the settled page's caption state.
        this.viewPager.previousPageView = null;
        this.refreshFragment(n, this.captionState, false);
    }

    /* Code to manage ensuring access to persistent storage
    *
    * */
    private void ensureStoragePermission() {
        // Must equal the case value handled in onRequestPermissionsResult.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                final String message = this.getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener ok_listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int which) {
                        switch (which) {
                            default: {
                                return;
                            }

                            // The value -1 is DialogInterface.BUTTON_POSITIVE. The same listener
                            // serves both dialog buttons, so any other button only dismisses the
                            // dialog.
                            case -1: {
                                ActivityCompat.requestPermissions(Gallery157587_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, ok_listener).setNegativeButton(android.R.string.cancel, ok_listener).create().show();
            } else {

                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission has already been granted
            this.setWallpaper(viewPager.getCurrentItem());
        }
    }

    @SuppressWarnings("deprecation")
    private void setWallpaper(final int i) {
        if (wallpaperEnabled ) {
            /* Handle different paths, as appropriate
            */

            // Set the wallpaper directly from the asset on Froyo devices
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAsChooser()){
                if (wallpaperEnabled) {
                    final String photoPath = this.getPhotoPath(i);
                    if (photoPath != "") {
                        try (InputStream is = this.getResources().getAssets().open(photoPath)) {
                            // The flag is set before setStream so the WALLPAPER_CHANGED receiver
                            // shows the success toast. On failure it is reset so that no later
                            // change shows it.
                            this.wallpaperPending = true;
                            WallpaperManager.getInstance(this).setStream(is);
                            this.getActivityTitleForAnalytics();
                        } catch (IOException ex) {
                            this.wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            // Otherwise export the image and offer a "set as" chooser
            else {
                if (wallpaperEnabled) {
                    final String photoPath = this.getPhotoPath(i);
                    if (photoPath != "") {
                        final Uri tempUri = this.exportImage(i, wallpaperEnabled);
                        final File tempFile = new File(tempUri.getPath());
                        final String path = tempFile.getAbsolutePath();
                        // This reuses an existing media store row for the exported path. A row is
                        // inserted only when none is found and the file exists. The chooser needs
                        // this content URI rather than the file URI.
                        final Cursor query = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
                        Uri finalUri = null;
                        if (query != null && query.moveToFirst()) {
                            final int int1 = query.getInt(query.getColumnIndex("_id"));
                            finalUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(int1));
                        } else if (tempFile.exists()) {
                            final ContentValues contentValues = new ContentValues();
                            contentValues.put("_data", path);
                            finalUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        }
                        if (query != null) {
                            query.close();
                        }
                        if (finalUri != null) {
                            final Intent chooserIntent = new Intent("android.intent.action.ATTACH_DATA");
                            chooserIntent.setDataAndType(finalUri, "image/*");
                            chooserIntent.putExtra("mimeType", "image/*");
                            // The value 3 is FLAG_GRANT_READ_URI_PERMISSION |
                            // FLAG_GRANT_WRITE_URI_PERMISSION, so the chosen app may read and
                            // write the media store URI.
                            chooserIntent.addFlags(3);
                            final Intent chooserIntent2 = Intent.createChooser(chooserIntent, this.getString(R.string.set_as_chooser_title));
                            // The value 268435456 is FLAG_ACTIVITY_NEW_TASK.
                            chooserIntent2.addFlags(268435456);
                            this.getActivityTitleForAnalytics();
                            try {
                                this.startActivity(chooserIntent2);
                            } catch (ActivityNotFoundException ex5) {
                                // This runs only when no app handles ATTACH_DATA. Without the
                                // helper fallback, the asset is written straight through
                                // WallpaperManager.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try (InputStream is = this.getResources().getAssets().open(photoPath)) {
                                                this.wallpaperPending = true;
                                                WallpaperManager.getInstance(this).setStream(is);
                                                this.getActivityTitleForAnalytics();
                                            } catch (IOException ex) {
                                                this.wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex6) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Shows the toast only for wallpaper changes this activity started, then clears the
            // flag so later changes by other apps stay silent.
            if (Gallery157587_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery157587_Content.this.wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position. The references are weak so fragments released by the state
         * adapter can still be collected.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentRefs = new HashMap<>();
        }

        @Override
        public final void destroyItem(final ViewGroup viewGroup, final int n, final Object o) {
            super.destroyItem(viewGroup, n, o);
            // The reference is cleared but the map entry stays, so lookups get a cleared reference
            // rather than null.
            final WeakReference<Fragment> referent = this.fragmentRefs.get(n);
            if (referent != null) {
                referent.clear();
            }
        }

        @Override
        public final int getCount() {
            // The page count is read from the resource array on each call, so it always matches
            // getPhotoPath and getItem.
            return Gallery157587_Content.this.getResources().getStringArray(R.array.Gallery157587_photo_files).length;
        }

        @Override
        public final Fragment getItem(final int n) {
            final Resources resources = Gallery157587_Content.this.getResources();
            if (resources != null) {
                final String[] stringArray = resources.getStringArray(R.array.Gallery157587_photo_files);
                final String[] stringArray2 = resources.getStringArray(R.array.Gallery157587_photo_titles);
                final String[] stringArray3 = resources.getStringArray(R.array.Gallery157587_photo_captions);
                if (stringArray != null && stringArray2 != null && stringArray3 != null) {
                    // The titles and captions arrays are indexed in parallel with the files array
                    // and must be at least as long, or this throws ArrayIndexOutOfBoundsException.
                    return PhotoViewerFragment.newInstance("Gallery157587/gallery_818946_588515_157587/" + stringArray[n], stringArray2[n], stringArray3[n], Gallery157587_Content.this.captionState, Gallery157587_Content.this.captionManager);
                }
                return null;
            }
            return null;
        }

        @Override
        public final Object instantiateItem(final ViewGroup viewGroup, final int n) {
            final Object instantiateItem = super.instantiateItem(viewGroup, n);
            if (instantiateItem != null) {
                final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)instantiateItem;
                final WeakReference<Fragment> weakReference = this.fragmentRefs.get(n);
                if (weakReference != null) {
                    weakReference.clear();
                }
                // Any older reference for this position is cleared first, so each position maps to
                // at most one live fragment.
                this.fragmentRefs.put(n, new WeakReference<Fragment>((Fragment)photoViewerFragment));
            }
            return instantiateItem;
        }
    }
}
