package com.mivorio.dev588515.app818946;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery157591 extends MivorioActivity implements OnPhotoClickListener {

    ThumbnailAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * True if wallpaper context menu item is enabled.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();

    /**
     * True if share context menu item is enabled.
     */
    private static boolean shareEnabled = true;

    private static MivorioActivity.ParentReachabilityChecker parentChecker = new MivorioActivity.ParentReachabilityChecker();

    int pageIndex = -1;

    private int pendingIndex = -1;

    /**
     * Set while waiting for the broadcast confirming that the wallpaper was changed.
     */
    private boolean wallpaperPending = false;

    /**
     * Override in sub-class to enable the detail activity.
     */
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Receives the wallpaper-changed broadcast so that we can detect when the
     * wallpaper has actually been set.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Paired with unregisterReceiver() in onDestroy(). Both must stay in matching lifecycle
        // methods, or the receiver leaks or the unregister call throws.
        this.registerReceiver(wallpaperReceiver, wallpaperFilter);

        // -1 means the page index has not been resolved yet.
        if (pageIndex == -1) {
            pageIndex = IndexResolver.resolveIndex(this);
        }

        setToolbarTitle(R.string.Gallery157591_activity_title);

        this.recyclerView = this.findViewById(R.id.recycler);
        if (null != this.recyclerView) {
            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // Our target size will be 1/3 of the display size.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Find out how many columns we need to get thumbnails of about that size.
            // The result may not be a whole number so we round as follows...
            this.columnCount = display.getWidth() / this.thumbnailSize;

            // Round the column count up whenever the width is not an exact multiple of the target
            // size. For example, a 1920x1080 display gives a target of min(640, 360) = 360, and
            // 1920 / 360 = 5.33, so 6 columns are used. The size is then recalculated to 1920 / 6
            // = 320.
            if (this.columnCount < (double)display.getWidth() / this.thumbnailSize) {
                ++this.columnCount;
            }

            // Re-calculate thumbnail size to ensure they fit exactly in the available space.
            thumbnailSize = display.getWidth() / this.columnCount;

            this.recyclerView.setHasFixedSize(true);

            switch(this.layoutStyle) {
                case LAYOUT_STYLE_LINEAR:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_STYLE_GRID:
                    // Only the grid uses the computed column count; the linear layout shows one
                    // item per row.
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;

            }

            recyclerView.setLayoutManager(this.layoutManager);

            // Every cell is square with the recalculated size, so the columns fill the display
            // width exactly.
            adapter = new ThumbnailAdapter(this, thumbnailSize, this);

            // The spacing decoration is only applied in grid mode.
            if (this.layoutStyle == LAYOUT_STYLE_GRID) {
              recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        // Runs whether or not the recycler view exists.
        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        /*
         * Reload the ad if needed.
         */
        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    /**
     * Returns false so that this activity does not apply the custom window color.
     */
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Checks whether the parent activity can be reached for navigation.
     */
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }
    /**
     * Returns the list of possible parent activity class names.
     */
    public String[] getParentClassNamesArray(){
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    /**
     * Returns a string containing the type of the activity. Used for Analytics.
     */
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    /**
     * Returns a string containing the title of the activity. Used for Analytics.
     */
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery157591_activity_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in onCreate().
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    private static final int LAYOUT_STYLE_LINEAR = 0;
    private static final int LAYOUT_STYLE_GRID = 1;

    /**
     * Width in pixels that a thumbnail needs to be. Calculated dynamically to adjust for display
     * and dpi characteristics.
     */
    private int thumbnailSize = 0;

    /**
     * Number of columns we have for this index. Calculated dynamically to adjust for display
     * and dpi characteristics.
     */
    private int columnCount = 0;

    /**
     * Layout style for the table
     */
    private int layoutStyle = LAYOUT_STYLE_GRID;

    @Override
    public final void onPhotoClick(int index) {
        try {
            Class contentActivityClass = Class.forName("com.mivorio.dev588515.app818946.Gallery157591_Content");
            Intent contentIntent = new Intent(this, contentActivityClass);

            // If the content activity is already in the task, the activities above it are cleared
            // and it is reused instead of being stacked again.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The tapped position is passed to the content activity under this key.
            contentIntent.putExtra("index_position", index);

            Navigator.navigate(this, contentIntent);
        }
        catch (ClassNotFoundException ex) {
            // The content activity is not available; nothing to open.
        }
    }

    /**
     * Binds one square thumbnail per entry of the thumbnail file array. Clicks and context menus
     * are forwarded through the listener.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

        private int thumbnailSize = 0;

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        String [] fileNames;
        /**
         * Thumbnails come from this array, but getAssetPath() reads Gallery157591_photo_files with
         * the same position. The two arrays must keep the same length and order, or a menu action
         * will act on a different photo than the one shown.
         */
        int fileListResId = R.array.Gallery157591_photo_index_files;
        Resources resources;
        private OnPhotoClickListener listener = null;

        public ThumbnailAdapter(Context context, int thumbnailSize, OnPhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);

            this.resources = context.getResources();
            this.fileNames = this.resources.getStringArray(this.fileListResId);

            this.thumbnailSize = thumbnailSize;
            this.listener = listener;

        }

        @Override
       public int getItemCount() {
            return this.fileNames.length;
        }

        @Override
        public void onBindViewHolder(ThumbnailHolder holder, int position) {
            if ((null != holder) && (null != holder.thumbnail)) {
                // This prefix must match the one in getAssetPath().
                String assetFileName = "Gallery157591/gallery_818946_588515_157591/" + this.fileNames[position];
                ImageLoadTask newTask = new ImageLoadTask(holder.thumbnail, assetFileName);

                // The tag records which file this (possibly recycled) view is waiting for while
                // newTask loads.
                holder.thumbnail.setTag(assetFileName);

                BitmapDrawable drawable = imageCache.loadDrawable(assetFileName, newTask);
                if (null != drawable) {
                    holder.thumbnail.setImageDrawable(drawable);
                    // The drawable was available at once, so no pending file is recorded for this
                    // view.
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);


            return new ThumbnailHolder(holder, this.thumbnailSize, this.listener);
        }

        /**
         * Static, so it reads only the class-wide wallpaperEnabled and shareEnabled flags and the
         * listener it is given.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener listener = null;

            public ThumbnailHolder(View itemView, int thumbnailSize, OnPhotoClickListener listener) {
                super(itemView);

                this.listener = listener;
                itemView.setOnClickListener(this);

                // Only attach the menu listener when at least one item would be added, so a long
                // press never opens an empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Each thumbnail is forced to a square of the size computed in onCreate().
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (null != listener) {
                    // May be NO_POSITION (-1) while the item is being laid out again. The value is
                    // passed on unchanged.
                    int position = this.getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, and the group id selects the
                // action (1 wallpaper, 3 share). Both must match the cases in
                // onContextItemSelected(). A NO_POSITION value (-1) is passed on to super there.
                int position = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Processes a request to set a new wallpaper.
     *
     * @param index The index  of the resource to be set.
     */
    private void setWallpaper(int index) {

        if (!wallpaperEnabled) {
            return;
        }

        /*
         * Hand the image to another application through the ATTACH_DATA intent.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsChooser()) {

            if (wallpaperEnabled) {
                String assetPath = getAssetPath(index);

                if (assetPath != "") {
                    // The asset is copied to public storage first, because it has no filesystem
                    // path of its own that MediaStore could index.
                    Uri fileUri = saveImageToGallery(index, wallpaperEnabled);
                    File file = new File(fileUri.getPath());

                    String filePath = file.getAbsolutePath();
                    Uri contentUri = null;


                    ContentResolver contentResolver = this.getContentResolver();
                    // Look up the copied file by its DATA path to get a content Uri that other
                    // applications can open.
                    Cursor cursor = contentResolver
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                                    new String[]{filePath}, null);

                    // If we found the MediaStore Uri
                    if (cursor != null && cursor.moveToFirst()) {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    }

                    /*
                     * If we couldn't find entry in media store
                     */
                    else if (file.exists() == true) {
                        // The scanner broadcast sent by saveImageToGallery() is asynchronous, so
                        // the file may not be indexed yet. In that case insert a row for its path
                        // directly, so there is a content Uri to hand over.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, filePath);
                        contentUri = this.getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    /*
                     * If we found a media store entry
                     */
                    if (contentUri != null) {

                        // Start the "Attach Data" intent to be able to get a delegate to set the wallpaper.

                        Intent chooserIntent = null;
                        Intent dataIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                        dataIntent.setDataAndType(contentUri, "image/*");
                        dataIntent.putExtra("mimeType", "image/*");
                        // Lets whichever application handles the chooser open the content Uri.
                        dataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        chooserIntent = Intent.createChooser(dataIntent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {

                            this.getActivityTitleForAnalytics();

                            this.startActivity(chooserIntent);

                            /*
                             * If we couldn't start an Activity to handle ATTACH_DATA intent.
                             */
                        } catch (android.content.ActivityNotFoundException anfe) {

                            // No activity handled ATTACH_DATA, so use the helper's fallback if it
                            // has one. Otherwise set the wallpaper directly.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } /*
                                 * Otherwise set the wallpaper directly through the WallpaperManager.
                                 */
                            else try {
                                {
                                    if (assetPath != "") {
                                        try (InputStream assetIs = getResources().getAssets().open(assetPath)) {
                                            // Set the flag before setStream(). setStream()
                                            // triggers the wallpaper-changed broadcast, and the
                                            // receiver only shows its toast if the flag is already
                                            // true.
                                            wallpaperPending = true;

                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(assetIs);

                                            this.getActivityTitleForAnalytics();


                                        } catch (IOException e1) {
                                            // Clear the flag on failure so a later wallpaper
                                            // change from another source does not show the success
                                            // toast.
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }
                            } catch (NullPointerException npe) {
                            /*
                             * Ignored: the wallpaper could not be set.
                             */
                            }
                        }
                    }
                }
            }
        }

            /*
             * Set the wallpaper directly through the WallpaperManager.
             */
        else {
            // Older releases without an ATTACH_DATA preference set the wallpaper straight from the
            // asset stream.
            String assetPath = getAssetPath(index);
            if (assetPath != "") {
                try (InputStream assetIs = this.getResources().getAssets().open(assetPath)) {
                    // Set before setStream() so WallpaperChangeReceiver sees the flag when the
                    // change broadcast arrives.
                    wallpaperPending = true;

                    WallpaperManager manager = WallpaperManager.getInstance(this);

                    manager.setStream(assetIs);

                    this.getActivityTitleForAnalytics();
                } catch (IOException e) {
                    /*
                     * Exception while opening input stream for wallpaper image in assets
                     * folder or setting wallpaper.
                     */
                    wallpaperPending = false;
                    // The flag was cleared just above, so a later wallpaper change from elsewhere
                    // is not reported as this one.
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /*
     * Returns the asset path of a photo, or an empty string.
     * @param position photo number
     */
    private String getAssetPath(int position) {
        String assetPath = "";
        Resources res = getResources();
        String[] photoArray = res.getStringArray(R.array.Gallery157591_photo_files);
        // An empty entry yields "", which callers treat as "no photo". position must be within
        // Gallery157591_photo_files.
        if (!"".equals(photoArray[position])) {
            assetPath = "Gallery157591/gallery_818946_588515_157591/" + photoArray[position];
        }
        return assetPath;
    }

    /**
     * Copies the photo at the given position from the assets to a unique file in the
     * public pictures directory and asks the media scanner to index it.
     *
     * @param position
     *            photo number
     * @param isForWallpaper
     *            true to name the copy "wallpaper", otherwise the asset's name is used
     * @return a file Uri of the copy, or null if the photo has no asset path
     */
    private Uri saveImageToGallery(int position, boolean isForWallpaper){

        String assetPath = getAssetPath(position);
        File galleryDirectory = null;
        File outputFile = null;
        String path = "";
        String extension;
        String baseName;

        Uri fileUri = null;
        Uri assetUri = null;

        if (assetPath != ""){
            assetUri = Uri.parse(assetPath);
            if (null != assetUri) {

                String fileName = assetUri.getLastPathSegment();
                int indexOfDot = fileName.lastIndexOf(".");
                // The extension keeps its dot, so "beach.png" gives ".png".
                extension = fileName.substring(indexOfDot);
                baseName = fileName;

                if (isForWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                    else {
                        indexOfDot = fileName.lastIndexOf(".");
                        extension = fileName.substring(indexOfDot);
                        // Wallpaper copies are named "wallpaper" but keep the asset's extension.
                        // For example, "beach.png" is saved as wallpaper.png, then wallpaper1.png,
                        // and so on.
                        baseName = "wallpaper";
                    }
                }
                else {
                    if (fileName == null || "".equals(fileName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                // getExternalStoragePublicDirectory() only exists from API 8, so older releases
                // build the same pictures path by hand.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    galleryDirectory = new File(
                            Environment.getExternalStorageDirectory()
                                    + File.separator + Environment.DIRECTORY_PICTURES
                                    + File.separator + "Wallpaper For Oppo F7");
                }else {
                    galleryDirectory = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    File.separator + "Wallpaper For Oppo F7");
                }
                if (!galleryDirectory.exists()){
                    galleryDirectory.mkdirs();
                }
                path = galleryDirectory.getAbsolutePath();
                if (null != path){
                    path = uniqueFileName(path, baseName, extension);
                }
                if (path != null) {
                    fileUri = Uri.parse(path);
                    if (null != fileUri) {
                        outputFile = new File(fileUri.getPath());
                    }
                }
                if (outputFile != null) {
                    try {
                        // Scan only after the copy has finished, so the media scanner indexes a
                        // complete file.
                        copyAsset(this.getResources().getAssets()
                                .openFd(assetPath), outputFile);
                         /* Issue broadcast intent to trigger the Android OS media scanner */
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // The partial file is removed, so setWallpaper finds no file to offer.
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return fileUri;
    }

    /**
     * Generates a unique file name from the provided parameters.
     *
     * @param path the path to the parent directory for the file
     * @param baseName the file name without extension
     * @param extension the file extension, including the dot
     * @return a file Uri string for the unique file
     */
    private static String uniqueFileName(String path, String baseName, String extension) {

        String file = baseName  + extension;
        File dst = new File(path, file);
        int i = 0;

        // The first free name wins. For example, if wallpaper.jpg exists, wallpaper1.jpg is tried,
        // then wallpaper2.jpg.
        while (dst.exists()) {
            i++;
            file = baseName + i + extension;
            dst = new File(path, file);
        }
        return "file://" + path + File.separator + file;
    }

    /**
     * Streams an asset into outputFile in 8192-byte chunks. IOExceptions are printed and rethrown
     * to the caller.
     */
    private static void copyAsset(AssetFileDescriptor inputFD, File outputFile)
            throws IOException {

        InputStream in = null;
        OutputStream out = null;
        byte[] buffer = new byte[8192];

        try {

            in = new BufferedInputStream(inputFD.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            int count;
            // read() returns -1 at the end of the stream and may fill only part of the buffer, so
            // only count bytes are written.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {

            try {
                if (in != null) {
                    in.close();

                }
                if (out != null) {
                    // Closing the buffered stream flushes its last partial buffer. Without this
                    // close, the file would end short.
                    out.close();

                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Shows a confirmation once the wallpaper set from this activity has changed.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            /* This is true if the activity has set the wallpaper and is
             * waiting for verification that the wallpaper has been set.
             */
            if (wallpaperPending) {
                // Only a change this activity started produces the toast. The flag is cleared so
                // each request is reported once.
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    // Here we respond to the user clicking on one of the options in the context menu.
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {

        int index = menuItem.getItemId();

        // NO_POSITION is an item whose adapter position was unavailable. It is passed to the
        // superclass instead of being used as a photo index.
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }

        switch (menuItem.getGroupId()) {
            /*
             * If the user has used the context menu for a list entry to request that a
             * wallpaper be set.
             */
            case 1: // WallPaper

                if (wallpaperEnabled) {
                    // Request code 2 is the code onRequestPermissionsResult() handles. The
                    // position is kept in selectedIndex because the permission result arrives
                    // later, in a separate callback.
                    this.permissionRequestCode = 2;
                    selectedIndex = index;

                    // This permission allows us to write to publicly accessible storage. We use
                    // it to store the selected image so we can share it with the wallpaper service.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Show an explanation to the user; the permission is requested
                            // once the user confirms.

                            String explanationRequired = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery157591.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // Do nothing
                                            break;

                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(explanationRequired)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create().show();

                        } else {

                            // No explanation needed, we can request the permission.

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);

                            // Wait for the callback before doing the operation.
                        }
                        // Consume the item without setting the wallpaper. The work resumes in
                        // onRequestPermissionsResult() if the permission is granted, and does not
                        // happen if the user declines.
                        return true;
                    }

                    setWallpaper(selectedIndex);
                }
                return true;
            case 2:
                return true;
            /*
             * If the user has used the context menu to elect to share an individual
             * image with another application.
             */
            case 3:
                if (shareEnabled) {
                    Intent chooserIntent = null;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String assetPath = getAssetPath(index);
                    if (assetPath != "") {
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.mivorio.dev588515.app818946.provider.FileAssetProvider/" + assetPath));
                        chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                    if (null != chooserIntent) {
                        startActivity(chooserIntent);
                        return true;
                    }
                }
                return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    int permissionRequestCode;
    private int selectedIndex;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the code set in onContextItemSelected(). A denied or cancelled request does
            // nothing.
            case 2: { // a wallpaper change was requested
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, do the operation

                    setWallpaper(selectedIndex);

                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}
