/*
 * Shows a swipeable pager of photos stored as app assets, one PhotoViewerFragment per page, built
 * from parallel string-array resources of file names, titles and captions. The context and options
 * menus route share to a chooser carrying a content URI for the asset, and wallpaper through
 * ensureStoragePermission. That method asks for storage write permission and then calls
 * setWallpaper on the current page. setWallpaper either streams the asset straight into
 * WallpaperManager or copies it to public Pictures and offers an attach-data chooser. One
 * captionState flag, kept across instance-state saves, is pushed to live fragments through
 * refreshFragment and the adapter's weak-reference map. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast for wallpaper changes while wallpaperPending is
 * set.
 */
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

/**
 * Listens to its own ViewPager so that swipes and page selection re-apply captionState to the
 * pages that come into view.
 */
public class Gallery157587_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Shared by every instance of this activity and created once by the static block below.
     * isParentReachable consults it with the key "material".
     */
    private static MivorioActivity.ParentReachabilityChecker parentChecker;

    static
    {
        parentChecker = new MivorioActivity.ParentReachabilityChecker();
    }

    /**
     * Both are set in onCreate, and the menu, permission and page callbacks dereference them, so
     * none of those may run before onCreate.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;
    /**
     * When true, onCreate moves the pager to the "index_position" extra of the launching intent.
     */
    private boolean restorePosition = true;
    /**
     * Read once when the activity is constructed. It gates the wallpaper menu entries, the
     * context-menu action and setWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * If captionsDefault were false, onCreateOptionsMenu would drop the captions toggle, and new
     * activities would start with captions hidden.
     */
    private boolean captionsDefault = true;
    private boolean captionState = captionsDefault;
    /**
     * Obtained in onCreate and handed to every fragment that getItem creates.
     */
    private ImageCache imageCache = null;
    /**
     * An inner-class instance, so it reads and clears this activity's wallpaperPending.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before WallpaperManager.setStream and reset on IOException. The receiver
     * clears it after toasting, so the toast appears once per set.
     */
    private boolean wallpaperPending = false;
    /**
     * ensureStoragePermission sets this to 2, and the rationale dialog's OK button requests with
     * it. It must match the case 2 branch of onRequestPermissionsResult, which calls setWallpaper.
     */
    private int permissionRequestCode;

    /* Copies the photo asset into the public Pictures folder
    * and returns the file URI of the copy.
    */
    private Uri exportImage(final int position, final boolean asWallpaper) {
        // Callers pass asWallpaper = true for wallpaper export, which names the copy "wallpaper";
        // otherwise the asset's own file name is used. An empty path returns null.
        final String photoPath = this.getPhotoPath(position);
        // getPhotoPath returns the empty literal for an out-of-range index or a blank array entry,
        // and that case falls through to the final return null.
        if (photoPath != "") {
            final Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                final String fileName = assetUri.getLastPathSegment();
                // The extension runs from the last dot. For example, "sunset.jpg" gives ".jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String baseName;
                // For a wallpaper export of "sunset.jpg", baseName becomes "wallpaper" and
                // extension ".jpg", so buildUniqueFileUri proposes "wallpaper.jpg" first.
                if (asWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                    else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if (fileName == null || "".equals(fileName)) {
                    baseName = "image";
                    extension = ".jpg";
                }
                else {
                    baseName = fileName;
                }
                File dir;
                // From API 8 the public Pictures directory comes from the platform. Older devices
                // build "Pictures" under the external storage root. Both branches end in the same
                // fixed subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper For Oppo F7");
                }
                else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper For Oppo F7");
                }
                // The result of mkdirs is not checked. If the folder cannot be created, the
                // FileOutputStream in copyAssetToFile throws and the catch below handles it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String filePath = dir.getAbsolutePath();
                if (filePath != null) {
                    filePath = buildUniqueFileUri(filePath, baseName, extension);
                }
                Uri fileUri;
                File outFile = null;
                if (filePath != null) {
                    fileUri = Uri.parse(filePath);
                    if (fileUri != null) {
                        outFile = new File(fileUri.getPath());
                    }
                }
                else {
                    fileUri = null;
                }
                if (outFile != null) {
                    try {
                        // openFd opens the asset by the same relative path that getPhotoPath
                        // built. copyAssetToFile closes both streams itself before any exception
                        // reaches here.
                        copyAssetToFile(this.getResources().getAssets().openFd(photoPath), outFile);
                        // The scan request lets the media store index the copy. setWallpaper then
                        // looks it up by its DATA path.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        outFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // When the copy throws IOException the partial file is removed, so the returned
                // URI names no file and setWallpaper offers nothing.
                return fileUri;
            }
        }
        return null;
    }

    /**
     * The bounds check makes out-of-range positions a no-op, such as position + 1 on the last
     * page. instantiateItem returns the fragment the FragmentManager already holds or creates one
     * through getItem, and either way records it in fragmentRefs.
     */
    private void refreshFragment(final int position, final boolean showCaption, final boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            final PhotoViewerFragment fragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }
    }

    /**
     * Returns a chooser around an ACTION_SEND of type image/jpeg, or null when sharing is off or
     * the position has no photo. For an entry "a.jpg", the stream extra is the provider's content
     * URI followed by "Gallery157587/gallery_818946_588515_157587/a.jpg".
     */
    private Intent createShareIntent(final int position) {
        if (this.shareEnabled) {
            Intent shareIntent = null;
            if (this.shareEnabled) {
                final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                final String photoPath = this.getPhotoPath(position);
                shareIntent = null;
                if (photoPath != "") {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev588515.app818946.provider.FileAssetProvider/" + photoPath));
                    shareIntent = sendIntent;
                }
            }
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, this.getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Copies in 8 KB chunks until read returns -1. On any Throwable it closes whichever streams
     * were opened, then rethrows. Callers own dest and must delete a partial file themselves, as
     * exportImage does.
     */
    private static void copyAssetToFile(final AssetFileDescriptor asset, final File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            while (true) {
                final int count = in.read(buffer);
                if (count == -1) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        }
        catch (Throwable t) {
            // Only IOExceptions are printed here. Other throwables are rethrown unprinted.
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
            // The rethrow fits the IOException clause because the try body can only throw
            // IOException or unchecked types, which Java's precise rethrow accepts.
            throw t;
        }
        // On the success path, closing out flushes the BufferedOutputStream, so the last partial
        // buffer reaches the file only at this step.
        try {
            in.close();
            out.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    private static String buildUniqueFileUri(final String path, final String baseName, final String extension) {
        final String fileName = baseName + extension;
        File file = new File(path, fileName);
        String uniqueName = fileName;
        for (int suffix = 0; file.exists(); file = new File(path, uniqueName)) {
            ++suffix;
            uniqueName = baseName + suffix + extension;
        }
        return "file://" + path + File.separator + uniqueName;
    }

    /**
     * Re-reads the string array on each call, so the index is checked against the same resource
     * that getCount and getItem use. The result is an asset-relative path under the gallery
     * folder, or "" when there is nothing to show.
     */
    private String getPhotoPath(final int position) {
        final String[] photoFiles = this.getResources().getStringArray(R.array.Gallery157587_photo_files);
        String path;
        if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position])) {
            path = "Gallery157587/gallery_818946_588515_157587/" + photoFiles[position];
        }
        else {
            path = "";
        }
        return path;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery157587_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts. Any other style id from
     * the superclass passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        final int detailOverridesResId = super.getDetailOverridesResId();
        int resId;
        if (detailOverridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else {
            resId = detailOverridesResId;
            if (detailOverridesResId == R.style.DetailOverrides_UnpinnedNoImage) {
                resId = R.style.DetailOverrides_PinnedNoImage;
            }
        }
        return resId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The parent activity class names come from a string-array resource rather than code.
     */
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
        // Uses the static checker shared by all instances of this activity.
        return Gallery157587_Content.parentChecker.isReachable(this, "material");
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
    public boolean onContextItemSelected(final MenuItem item) {
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed without any action.
        final int currentItem = this.viewPager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                default: {
                    return super.onContextItemSelected(item);
                }
                case 3: {
                    if (this.shareEnabled) {
                        final Intent shareIntent = this.createShareIntent(currentItem);
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    return true;
                }
                case 1: {
                    if (this.wallpaperEnabled) {
                        // Wallpaper never starts directly here. It goes through the permission
                        // flow, which calls setWallpaper once write access is granted.
                        this.ensureStoragePermission();
                    }
                    return true;
                }
                case 2:
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        int position = 0;
        super.onCreate(savedInstanceState);
        this.setToolbarTitle(R.string.Gallery157587_activity_title);
        boolean initialCaptionState;
        // A missing key in the saved bundle defaults to captions shown. onRestoreInstanceState
        // later reads the same key again.
        if (savedInstanceState != null) {
            initialCaptionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            initialCaptionState = this.captionsDefault;
        }
        this.captionState = initialCaptionState;
        this.imageCache = ImageCache.getInstance(this);
        // This must stay paired with unregisterReceiver in onDestroy. Registering twice or leaving
        // it registered would leak the receiver.
        this.registerReceiver(this.wallpaperChangedReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        (this.viewPager = this.findViewById(R.id.pager)).setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.restorePosition) {
            final Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                // -1 marks "no position given", so the pager stays on page 0. A valid index jumps
                // there without a scroll animation.
                position = extras.getInt("index_position", -1);
            }
            else {
                position = -1;
            }
            if (position != -1) {
                this.viewPager.setCurrentItem(position, false);
            }
        }
        // onDelayedAdLoad repeats the same load into the same container.
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // Each entry uses item id 0, so onContextItemSelected tells them apart only by group id: 1
        // for wallpaper, 3 for share.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        // Items for disabled features are removed from the inflated menu, so their ids never reach
        // onOptionsItemSelected.
        if (menu != null) {
            if (!this.captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            // Share is added in code with the R.id.share id that onOptionsItemSelected handles.
            final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Share always sits in the toolbar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate.
        this.unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            default: {
                return super.onOptionsItemSelected(item);
            }
            case R.id.captions: {
                // Toggling animates only the visible page. Every other live fragment in
                // fragmentRefs is updated without animation, and pages created later take
                // captionState from getItem.
                this.captionState = !this.captionState;
                final int currentItem = this.viewPager.getCurrentItem();
                this.refreshFragment(currentItem, this.captionState, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    Fragment fragment = null;
                    // Entries cleared by destroyItem, or whose fragment was collected, give null
                    // and are skipped.
                    final WeakReference<Fragment> ref = this.pagerAdapter.fragmentRefs.get(i);
                    if (ref != null) {
                        fragment = ref.get();
                    }
                    final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)fragment;
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(this.captionState, false);
                    }
                }
                return true;
            }
            case R.id.set_as_wallpaper: {
                // This takes the same permission-gated path as the context-menu entry.
                this.ensureStoragePermission();
                return true;
            }
            case R.id.share: {
                // Shares whichever page is current when the toolbar item is tapped.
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
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
            case 2: {
                // Request code 2 matches ensureStoragePermission. An empty result array means the
                // request was cancelled. The page that is current when the result arrives is the
                // one set as wallpaper.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The grant may arrive after the user has swiped, so this reads the pager at
                    // delivery time rather than at request time.
                    this.setWallpaper(this.viewPager.getCurrentItem());
                }
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The flag is restored before super, so fragments refreshed during the superclass
            // restore see the saved value.
            this.captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", this.captionState);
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
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // During a swipe both page position and page position + 1 are visible, so both get the
        // current caption state. refreshFragment ignores position + 1 past the last page.
        this.refreshFragment(position, this.captionState, false);
        // Both neighbours are refreshed without animation so captions do not flicker while
        // dragging.
        this.refreshFragment(position + 1, this.captionState, false);
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public void onPageSelected(final int position) {
        // The pager's previousPageView reference is cleared on each selection before the newly
        // selected page's caption is re-applied.
        this.viewPager.previousPageView = null;
        this.refreshFragment(position, this.captionState, false);
    }

    /* Code to manage ensuring access to persistent storage
    *
    * */
    private void ensureStoragePermission() {
        // There are three outcomes. If permission is already granted, setWallpaper runs at once.
        // If a rationale is due, a dialog is shown whose OK button sends the request. Otherwise
        // the request is sent immediately. In both request cases the answer reaches
        // onRequestPermissionsResult with code 2.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                final String message = this.getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        switch (which) {
                            default: {
                                return;
                            }

                            // The same listener serves both dialog buttons, so any other button
                            // only dismisses the dialog.
                            case DialogInterface.BUTTON_POSITIVE: {
                                // Uses the field rather than a literal, so this request reaches
                                // the same case 2 branch.
                                ActivityCompat.requestPermissions(Gallery157587_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        }
                    }
                };
                // The same listener is wired to both buttons. Cancel therefore falls to the
                // default branch and sends no request.
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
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
    private void setWallpaper(final int position) {
        // There are two routes. Before Gingerbread, and without a set-as chooser, the asset is
        // streamed straight into WallpaperManager. Otherwise the asset is exported and offered to
        // other apps through ACTION_ATTACH_DATA.
        if (wallpaperEnabled ) {
            /* Handle different paths, as appropriate
            */

            // Set the wallpaper directly from the asset on Froyo devices
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAsChooser()){
                if (wallpaperEnabled) {
                    final String photoPath = this.getPhotoPath(position);
                    if (photoPath != "") {
                        // Try-with-resources closes the asset stream whether or not setStream
                        // succeeds.
                        try (InputStream is = this.getResources().getAssets().open(photoPath)) {
                            // The flag is raised before setStream, so the ACTION_WALLPAPER_CHANGED
                            // broadcast it triggers finds the flag set and shows the success
                            // toast.
                            this.wallpaperPending = true;
                            WallpaperManager.getInstance(this).setStream(is);
                            this.getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            this.wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            // Otherwise export the image and offer a "set as" chooser
            else {
                if (wallpaperEnabled) {
                    final String photoPath = this.getPhotoPath(position);
                    if (photoPath != "") {
                        // wallpaperEnabled is true on this branch, so the copy is named
                        // "wallpaper", "wallpaper1" and so on.
                        final Uri fileUri = this.exportImage(position, wallpaperEnabled);
                        final File file = new File(fileUri.getPath());
                        final String path = file.getAbsolutePath();
                        // Looks for a media store row whose DATA column equals the copy's absolute
                        // path, so an already-indexed file is reused.
                        final Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
                        Uri contentUri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // The content URI is built from the row id. For example, id 42 gives
                            // EXTERNAL_CONTENT_URI followed by "/42".
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists()) {
                            // If the scanner has not indexed the file yet but it exists on disk, a
                            // row is inserted with just its path. If neither applies, contentUri
                            // stays null and nothing is offered.
                            final ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed on every outcome, including a query that matched no
                        // rows.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (contentUri != null) {
                            final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(contentUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            // The chosen app may read and write the media store URI.
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            final Intent chooserIntent = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chosen app run in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.getActivityTitleForAnalytics();
                            try {
                                this.startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // If no app can take the chooser, WallpaperHelper's fallback is
                                // shown when one exists. Otherwise the asset is streamed directly,
                                // as on the pre-Gingerbread route.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try (InputStream is = this.getResources().getAssets().open(photoPath)) {
                                                this.wallpaperPending = true;
                                                WallpaperManager.getInstance(this).setStream(is);
                                                this.getActivityTitleForAnalytics();
                                            } catch (IOException ioe) {
                                                this.wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Runs for every wallpaper change, including ones made by other apps. The toast appears only
     * while this activity has a set in flight, and clearing the flag makes later changes silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Gallery157587_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery157587_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Creates pages on demand from the resource arrays and keeps a position-to-fragment map of
     * weak references. The activity can then reach live fragments to update captions without
     * keeping destroyed pages in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position. destroyItem clears entries but does not remove them, and
         * instantiateItem replaces them.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(final FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<>();
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes the caption loop in onOptionsItemSelected skip this
            // destroyed page.
            final WeakReference<Fragment> ref = this.fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public final int getCount() {
            // Re-reads the file list on each call. Its length bounds refreshFragment, and
            // getPhotoPath checks against the same array.
            return Gallery157587_Content.this.getResources().getStringArray(R.array.Gallery157587_photo_files).length;
        }

        @Override
        public final Fragment getItem(final int position) {
            final Resources res = Gallery157587_Content.this.getResources();
            if (res != null) {
                final String[] photoFiles = res.getStringArray(R.array.Gallery157587_photo_files);
                final String[] photoTitles = res.getStringArray(R.array.Gallery157587_photo_titles);
                final String[] photoCaptions = res.getStringArray(R.array.Gallery157587_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The three arrays are indexed in parallel, so titles and captions need at
                    // least as many entries as files. The current captionState and the shared
                    // cache are passed so that a new page starts in step with the others.
                    return PhotoViewerFragment.newInstance("Gallery157587/gallery_818946_588515_157587/" + photoFiles[position], photoTitles[position], photoCaptions[position], Gallery157587_Content.this.captionState, Gallery157587_Content.this.imageCache);
                }
                return null;
            }
            return null;
        }

        @Override
        public final Object instantiateItem(final ViewGroup container, final int position) {
            final Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                // The cast relies on getItem producing only PhotoViewerFragment pages.
                final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)fragment;
                final WeakReference<Fragment> ref = this.fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                // Any older reference for this position is cleared first, then replaced, so the
                // map holds one live reference per position.
                this.fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return fragment;
        }
    }
}
