/*
 * Shows a grid of photo thumbnails taken from bundled assets, opens a detail screen on tap, and
 * offers set-as-wallpaper and share actions from a long-press context menu. onCreate sizes square
 * cells from the display and hands that size to the nested adapter. The adapter's view holders
 * report taps to onPhotoClick and build the context menu, using each item's adapter position as
 * the menu item id. onContextItemSelected routes by menu group; the wallpaper action first secures
 * storage-write permission and keeps the position in selectedPosition until
 * onRequestPermissionsResult can call setAsWallpaper. setAsWallpaper copies the asset to public
 * storage, registers it with the media store and launches a chooser, with WallpaperManager as a
 * fallback; a receiver alive for the activity's lifetime shows a success toast only while
 * wallpaperSetPending is set.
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

public class Gallery157587 extends MivorioActivity implements OnPhotoClickListener {

    /**
     * Evaluated once when the class loads and shared by every instance and by the static nested
     * holders; when false, no wallpaper menu entry is added and setAsWallpaper returns at once.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Never reassigned here, so the share entry is always offered and the context menu listener is
     * always attached.
     */
    private static boolean shareEnabled = true;
    int pageIndex = -1;
    /**
     * Set to 2 before the rationale dialog is built, so the dialog's click handler requests with
     * the same code that onRequestPermissionsResult checks for.
     */
    int permissionRequestCode;
    private int selectedIndex = -1;
    /**
     * Adapter position of the photo chosen for wallpaper, kept across the asynchronous permission
     * request so the result callback knows which photo to use.
     */
    private int selectedPosition;
    /**
     * Raised just before a direct WallpaperManager write and cleared either by the receiver after
     * its success toast or on an IOException; a wallpaper-changed broadcast produces a toast only
     * while this is true.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Static, so one checker instance serves every instance of this activity.
     */
    private static MivorioActivity.ParentReachabilityChecker parentChecker = new MivorioActivity.ParentReachabilityChecker();

    // maximum wanted size (calculated acc size of display) of a picture
    private int columnWidth = 0;
    // numbers of columns to show at most
    private int spanCount = 0;
    // aka. type of layout used in grid/list manager:
    // 0 = LinearLayoutManager // 1 = GridLayoutManager
    private int layoutType = 1;

    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Stays null if the layout has no recycler view, because it is only created inside that branch
     * of onCreate.
     */
    PhotoAdapter photoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity; it fires on every wallpaper-changed broadcast, whatever set the wallpaper.
        registerReceiver(wallpaperReceiver, intentFilter);
        // -1 marks a page index that has not been resolved yet.
        if (pageIndex == -1) {
            pageIndex = IndexResolver.resolveIndex(this);
        }



        setToolbarTitle(R.string.Gallery157587_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter screen side: portrait 1080x1920 gives min(360,
            // 640) = 360, and landscape 1920x1080 also gives 360.
            columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
            // new calc based on cWidth:
            // numbers of columns to show at most, fits display.getWidth() best
            spanCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the width is not an exact multiple: portrait
            // 1080/360 = 3 exactly, so 3 columns; landscape 1920/360 = 5 but 5.33 exceeds 5, so 6
            // columns.
            if( spanCount < (double) display.getWidth() / columnWidth)
                spanCount = spanCount+1;
            // calc new columnWidth to avoid gaps
            columnWidth = display.getWidth()/ spanCount;

            // Lets the RecyclerView skip re-measuring itself when adapter contents change, since
            // the list here is a fixed resource array.
            recyclerView.setHasFixedSize(true);

            // layoutType is never changed from 1, so the grid branch is taken; the other two
            // branches would both give a single-column list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // most important: adapter needs to know preferred size
            photoAdapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing is added only for the grid; a linear list would get none.
            if (layoutType == 1)    // for grid manager ..
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));

            recyclerView.setAdapter(photoAdapter);
        }

        // The ad is loaded into the same container here and again in onDelayedAdLoad.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }








    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery157587_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Class names of possible parent screens come from a string array resource rather than
        // from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay matched.
        unregisterReceiver(wallpaperReceiver);
    }


    @Override
    public void onPhotoClick(int position) {
        try {
            Class<?> clazz;
            Intent intent;
            // open detail with position of selected picture
            String className = "com.mivorio.dev588515.app818946.Gallery157587_Content";
            clazz = Class.forName(className);
            intent = new Intent(this, clazz);
            // If the detail activity is already in this task, CLEAR_TOP closes the activities
            // above it instead of stacking a second copy; the position travels in the
            // index_position extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.navigate(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Binds one square thumbnail per entry of the photo-index string array, turning each entry
     * into an asset path under the gallery folder and loading it through the shared ImageCache.
     * Being static, it reaches the activity only through the listener and size passed to its
     * constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        String[] photoFiles;
        Resources resources;
        /**
         * The adapter position drawn from this array is later used as an index into the separate
         * full-size array read by getPhotoPath, so both arrays must list photos in the same order.
         */
        int photoFilesResId = R.array.Gallery157587_photo_index_files;
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        private OnPhotoClickListener clickListener;
        private int thumbSize;

        public PhotoAdapter(Context context, int size, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesResId);
            thumbSize = size;
            clickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // optimize view for grid ..
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.index_grid_entry, parent, false);
                // Every row uses the same grid entry layout, whatever the viewType.
                return new ThumbnailViewHolder(view, thumbSize, clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
            if (thumbnailViewHolder != null) {
                if (thumbnailViewHolder.thumbnail != null) {
                    // Entries are file names relative to the gallery asset folder; the full string
                    // is both the cache key and the asset path.
                    String src = "Gallery157587/gallery_818946_588515_157587/" + this.photoFiles[position];
                    ImageLoadTask task = new ImageLoadTask(thumbnailViewHolder.thumbnail, src);
                    // The tag is set before the lookup and cleared only on an immediate hit, so a
                    // non-null tag marks a view still waiting for this path.
                    thumbnailViewHolder.thumbnail.setTag(src);
                    // A null result leaves the view unchanged here; the ImageLoadTask built for
                    // this view and path goes along with the request.
                    BitmapDrawable drawable = imageLoader.loadDrawable(src, task);
                    if (drawable != null) {
                        thumbnailViewHolder.thumbnail.setImageDrawable(drawable);
                        thumbnailViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Item count follows the index array, not the full-size photo array.
            return photoFiles.length;
        }

        /**
         * Wires the row's click and context-menu callbacks and forces the thumbnail into a
         * thumbSize square.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            public ThumbnailViewHolder(View itemView, int thumbSize, OnPhotoClickListener onPhotoClickListener) {
                super(itemView);
                listener = onPhotoClickListener;
                itemView.setOnClickListener(this);
                // With both flags false no context menu listener is attached, so a long press
                // shows no menu at all.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                // Width and height are both thumbSize, for example 320 by 320 in the six-column
                // landscape case.
                if (thumbnail != null) {
                    // make it square
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) while the adapter is
                    // updating; it is passed on unchanged.
                    int pos = getAdapterPosition(); // refresh pos after scroll :)
                    listener.onPhotoClick(pos);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int pos = getAdapterPosition(); // refresh pos after scroll :)
                // The item id carries the adapter position and the group id carries the action, 1
                // for wallpaper and 3 for share; onContextItemSelected decodes both.
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }



    /**
     * Exports the photo, registers it with the media store and offers it through an
     * ACTION_ATTACH_DATA chooser so the user picks the app that sets it. When no app can take it,
     * a helper fallback is shown if available; otherwise the asset is streamed straight into
     * WallpaperManager.
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled) return;

        // Gingerbread and later always pass, so the chooser branch runs on those devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsSetAsChooser()) {
            if (wallpaperEnabled) {
                String src = getPhotoPath(index);
                if (src != "") {
                    // Writes a copy to public storage, because the chooser needs a media-store URI
                    // that other apps can read, not an asset path.
                    Uri photoUri = exportPhoto(index, wallpaperEnabled);
                    File file = new File(photoUri.getPath());
                    Uri resultUri = null;
                    String absPath = file.getAbsolutePath();
                    // Looks for a media-store row whose DATA column equals the exported file's
                    // absolute path; the media scanner started by exportPhoto may already have
                    // created one.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{
                                    MediaStore.Images.Media._ID
                            },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{
                                    absPath
                            }, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        //get the Uri for the media
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Builds a content URI from the row's _ID, for example id 42 gives the
                        // external images URI with /42 appended.
                        resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        // With no row yet but the file present, a row holding only the DATA path
                        // is inserted and its URI used; if the copy failed, the file is gone,
                        // resultUri stays null and nothing is launched.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absPath);
                        resultUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (resultUri != null) {
                        // launch chooser
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // ACTION_ATTACH_DATA with an image type lets wallpaper setters and similar
                        // apps offer themselves in the chooser.
                        intent.setDataAndType(resultUri, "image/*");  // OK for wallpaper ...
                        intent.putExtra("mimeType", "image/*");   // OK for wallpaper ...
                        // The grants let the chosen app open the media-store URI, which it could
                        // not reach otherwise.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics(); // tracking ..
                        try {
                            startActivity(chooserIntent);
                            return; // OK
                        } catch (ActivityNotFoundException ex) {
                            // When no app handles the intent, a helper fallback screen takes
                            // precedence over setting the wallpaper directly.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                                return;
                            }
                            // try another approach
                            try {
                                if (src != "") {
                                    try (InputStream is = getResources().getAssets().open(src)) {
                                        // Set before setStream so the wallpaper-changed broadcast
                                        // that follows finds it true and shows the success toast.
                                        wallpaperSetPending = true;
                                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                                        wpm.setStream(is);
                                        getActivityTitleForAnalytics(); // tracking ..
                                    } catch (IOException e) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
            // Reached after the chooser branch whatever happened there; the direct
            // WallpaperManager code below runs only below Gingerbread and when no set-as chooser
            // is supported.
            return;
        }

        String src = getPhotoPath(index);
        if (src != "") {
            try (InputStream is = getResources().getAssets().open(src)) {
                // Same pending flag pattern as the fallback above, so success is reported only
                // through the broadcast receiver.
                wallpaperSetPending = true;
                WallpaperManager wpm = WallpaperManager.getInstance(this);
                wpm.setStream(is);
                getActivityTitleForAnalytics(); // tracking ..
            } catch (IOException e) {
                wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Maps an adapter position to an asset path in the full-size photo array; an empty entry gives
     * an empty string, which callers treat as no photo, and an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        String photos[] = getResources().getStringArray(R.array.Gallery157587_photo_files);
        String result ="";
        if (!"".equals(photos[index])) {
            result = "Gallery157587/gallery_818946_588515_157587/" + photos[index];
        }
        return result;
    }

    private Uri exportPhoto(int index, boolean isForWallpaper) {
        File destFile = null;
        String srcData = "";
        String fileName = "image";
        String fileExt = ".jpg";
        srcData = getPhotoPath(index);
        if (srcData != "") {
            Uri uri = Uri.parse(srcData);
            if (uri != null) {
                // For a path ending in pic.png the last segment is pic.png and the extension .png,
                // dot included.
                fileName = uri.getLastPathSegment();
                fileExt = fileName.substring(fileName.lastIndexOf("."));
                // check if extension is set in parameter fileName
                if (isForWallpaper) {
                    // check if extension is set in parameter fileName
                    if (fileName != null && !"".equals(fileName)) {
                        // get extension from fileName
                        int idx = fileName.lastIndexOf(".");
                        fileExt = fileName.substring(idx);
                        // With isForWallpaper true, only the source extension survives, e.g.
                        // pic.png becomes wallpaper.png. buildUniqueFileUri still adds a counter
                        // when that file exists.
                        fileName = "wallpaper";
                    } else {
                        // default wallpaper filename:
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                } else {
                    // check if extension is set in parameter fileName
                    if (fileName == null || "".equals(fileName)) {
                        // default image filename:
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                // create new output file
                File outputDir = null;
                // getExternalStoragePublicDirectory exists from Froyo on; older versions build the
                // same Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper For Oppo F7");
                } else {
                    outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Wallpaper For Oppo F7");
                }
                if (!outputDir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    outputDir.mkdirs();
                }
                String destUri = outputDir.getAbsolutePath();
                if (destUri != null) {
                    destUri = buildUniqueFileUri(destUri, fileName, fileExt);
                }

                Uri outputUri = null;
                if (destUri != null) {
                    outputUri = Uri.parse(destUri);
                    if (outputUri != null) {
                        destFile = new File(outputUri.getPath());
                    }
                }
                if (destFile != null) {
                    // copy asset to output
                    try {
                        // openFd throws an IOException for assets stored compressed in the
                        // package, and that lands in the catch below like any copy failure.
                        AssetFileDescriptor srcAfd = getResources().getAssets().openFd(srcData);
                        copyAssetToFile(srcAfd, destFile);
                        // update visible folders:
                        Intent intFileBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                        sendBroadcast(intFileBroadcast);
                        return outputUri;   // all done: return and exit
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial file is removed, so setAsWallpaper finds no file to offer.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return outputUri;   // all done: return and exit
            }
        }
        return null;   // all done: return and exit
    }

    /**
     * Streams the asset behind the descriptor into destFile, overwriting it, and rethrows any
     * read, write or close failure so exportPhoto can clean up.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcAfd, File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            // Copies in 8 KB chunks, writing only the bytes actually read, until read returns -1
            // at end of stream.
            byte[] buffer = new byte[8192];
            int length;
            is = new BufferedInputStream(srcAfd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Both streams are closed in finally so they are released on success and on failure; a
            // failed close is also rethrown.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    throw ex;
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    throw ex;
                }
            }
        }
    }

    /**
     * Tries baseFileName plus extension, then appends 1, 2 and so on until a free name is found:
     * if wallpaper.png and wallpaper1.png exist, the result ends in wallpaper2.png.
     */
    private static String buildUniqueFileUri(String dir, String baseFileName, String fileExt) {
        // avoid overwriting existing export files
        int counter = 0;
        String fileName = baseFileName + fileExt;
        File exportFile = new File(dir, fileName);
        while (exportFile.exists()) {
            counter++;
            fileName = baseFileName + counter + fileExt;
            exportFile = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * An inner, non-static class, so it can read and clear the activity's wallpaperSetPending
     * flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(
                        context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position;
        // Use item groups to determine action type
        if (item.getItemId() != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                // if group id is 1 then assume set as wallpaper for selected image
                case 1:
                    if (wallpaperEnabled) {
                        // Fixed to 2 to match the code checked in onRequestPermissionsResult and
                        // the code used in the direct request below.
                        permissionRequestCode = 2;
                        // Stored in a field because the permission result arrives in a later
                        // callback that does not receive the menu item.
                        selectedPosition = item.getItemId();    // need here inside callback ..
                        // Get the permission to use the storage.
                        // need check if granted!
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // True after an earlier denial without a permanent refusal, so an
                            // explanation is shown before asking again.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // provide an additional rationale to the user. This would happen if the user denied the
                                // request previously, but didn't check the "Don't ask again" checkbox.
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            // OK and Cancel share this listener, but only the
                                            // positive button requests the permission; Cancel just
                                            // closes the dialog and nothing further happens.
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                // Request the permission.
                                                ActivityCompat.requestPermissions(Gallery157587.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                            }
                                            break;
                                        }
                                    }
                                };
                                // Display a dialog with an OK button
                                // Use an alert dialog or a custom dialog to show the rationale.
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(message) // string: Rationale for needing the external storage permission is displayed to the user.
                                        .setPositiveButton(android.R.string.ok, positiveListener)
                                        .setNegativeButton(android.R.string.cancel, positiveListener);
                                builder.create().show();
                            } else {
                                // Permission has not been granted yet. Request it directly.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2); // to filter in callback ...
                            }
                        } else {    // have permission already granted
                            // With permission already granted, the wallpaper is set at once
                            // without any callback.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    // The menu event counts as consumed even when wallpaper is disabled.
                    return true;
                case 2:
                    // Group 2 is consumed with no action.
                    return true;
                case 3:
                    // open chooser to send image to other apps
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The type is always image/jpeg, whatever the asset's extension.
                            shareIntent.setType("image/jpeg");
                            Uri photoUri;
                            position = item.getItemId();
                            String src = getPhotoPath(position);
                            if (src != "") {
                                // Points the receiving app at the content provider by asset path;
                                // unlike the wallpaper path, no file is written to storage here.
                                photoUri = Uri.parse("content://com.mivorio.dev588515.app818946.provider.FileAssetProvider/" + src);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    return true;
                default: {
                    // Any other group goes to the superclass.
                    return super.onContextItemSelected(item);
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the storage request from the wallpaper action, is handled here; other codes
        // go to the superclass.
        if(requestCode == 2) {
            // An interrupted request delivers empty results, and then nothing happens.
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    switch (requestCode) {
                        case 2:
                                // Uses the position saved in onContextItemSelected, since this
                                // callback does not carry it.
                                setAsWallpaper(selectedPosition);
                            break;
                    }
                } else {
                    // user denied
                    return;
                }
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
