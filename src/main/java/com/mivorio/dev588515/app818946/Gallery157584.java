/*
 * Shows a grid of photos bundled as assets and lets the user open one, share it, or set it as
 * wallpaper from a long-press menu. onCreate sizes square thumbnails from the display and builds a
 * RecyclerView backed by PhotoAdapter. Each view holder forwards taps to onPhotoClick and builds a
 * context menu whose group id picks the action and whose item id is the adapter position. Setting
 * a wallpaper checks the storage-write permission, copies the asset into the public Pictures
 * folder, registers it with the media store and offers a "set as" chooser, with WallpaperManager
 * as a fallback. A receiver alive from onCreate to onDestroy shows a success toast when
 * wallpaperPending is set and the system reports a wallpaper change.
 */
package com.mivorio.dev588515.app818946;

import android.Manifest;
import android.annotation.SuppressLint;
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

public class Gallery157584 extends MivorioActivity implements OnPhotoClickListener  {

    /**
     * Computed once when the class loads. When false, the wallpaper menu item is never added and
     * setAsWallpaper returns at once.
     */
    final static private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    final private static boolean shareEnabled = true;

    /**
     * Shared by every instance of this activity; isParentReachable passes it this activity with
     * the key "material".
     */
    private static MivorioActivity.ParentReachabilityChecker parentChecker = new MivorioActivity.ParentReachabilityChecker();

    /**
     * Request code used by the rationale dialog's permission request. It is set to 2 just before
     * the dialog can appear, matching the case handled in onRequestPermissionsResult.
     */
    int permissionRequestCode;

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery157584_activity_title);
    }

    /**
     * -1 means not yet resolved, so onCreate asks IndexResolver for the value.
     */
    int pageIndex = -1;
    private int savedIndex = -1;

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @SuppressLint("NewApi")
    private Uri prepareImageUri(int index, boolean isWallpaperSaveOperation) {
        Uri fileUri = null;
        String filePath = getPhotoPath(index);
        if (filePath != "") {
            Uri assetUri = Uri.parse(filePath);
            if (assetUri != null) {
                String filePathComponent = assetUri.getLastPathSegment();

                String fileName = filePathComponent;
                // The extension is the text from the last dot onward, so "sunset.png" gives
                // ".png".
                String fileExtension = filePathComponent.substring(filePathComponent.lastIndexOf("."));

                if (isWallpaperSaveOperation) {
                    if (filePathComponent == null || "".equals(filePathComponent))
                    {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                    else
                    {
                        fileExtension = filePathComponent.substring(filePathComponent.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else
                {
                    if (filePathComponent == null || "".equals(filePathComponent))
                    {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File exportDir;
                // Below API 8 there is no public-directory call, so the Pictures path is built by
                // hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper For Oppo F7");
                else
                    exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper For Oppo F7");

                String externalExportFilePath = null;

                // mkdirs also creates any missing parent folders, so the folder exists before a
                // free name is searched in it.
                if (!exportDir.exists())
                    exportDir.mkdirs();

                String exportDirPath = exportDir.getAbsolutePath();

                if (exportDirPath != null)
                    externalExportFilePath = uniqueFilePath(exportDirPath, fileName, fileExtension);

                if (externalExportFilePath != null) {
                    fileUri = Uri.parse(externalExportFilePath);

                    File outFile = null;
                    if (fileUri != null)
                        outFile = new File(fileUri.getPath());

                    if (outFile != null) {
                        try {
                            // openFd takes the asset-relative path built by getPhotoPath, not the
                            // destination path.
                            AssetFileDescriptor assetFD = getResources().getAssets().openFd(filePath);
                            copyAssetToFile(assetFD, outFile);

                            // Asks the media scanner to index the new file, which lets the
                            // MediaStore lookup in setAsWallpaper find it later.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            // The partial file is removed, so setAsWallpaper finds no file to offer.
                            outFile.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }

        return fileUri;
    }

    private static String uniqueFilePath(String actualDirString, String actualFileNameWithoutExtension, String actualFileExt) {
        String finalPathString = null;

        String actualFileName = actualFileNameWithoutExtension + actualFileExt;
        File tempFile = new File(actualDirString, actualFileName);
        if (!tempFile.exists()) {
            finalPathString = "file://" + actualDirString + File.separator + actualFileName;
        }
        else {
            int appendNum = 0;

            while (tempFile.exists()) {
                appendNum++;
                actualFileName = actualFileNameWithoutExtension + appendNum + actualFileExt;

                tempFile = new File(actualDirString, actualFileName);
            }

            finalPathString = "file://" + actualDirString + File.separator + actualFileName;
        }

        return finalPathString;
    }

    /**
     * Streams the asset into outFile in 8 KB chunks, replacing any existing content. The buffered
     * output is flushed when it is closed in the finally block, so the last bytes reach the file
     * only then. Any IOException from reading, writing or closing is printed and rethrown, which
     * lets prepareImageUri delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFD, File outFile) throws IOException {
        InputStream assetInputStream = null;
        OutputStream fileOutputStream = null;

        try {
            byte[] buffer = new byte[8192];
            int bytesRead;

            assetInputStream = new BufferedInputStream(assetFD.createInputStream());
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(outFile));
            while ((bytesRead = assetInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (assetInputStream != null)
                    assetInputStream.close();

                if (fileOutputStream != null)
                    fileOutputStream.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path under the gallery folder, or "" when that array entry is
     * empty. The same position also indexes the adapter's photo_index_files array, so the two
     * arrays must line up entry for entry. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery157584_photo_files);
        return !"".equals(photoFiles[index])
                ? "Gallery157584/gallery_818946_588515_157584/" + photoFiles[index]
                : "";
    }

    /**
     * Keeps the chosen position across the permission request, because onRequestPermissionsResult
     * receives no position.
     */
    private int selectedPosition;
    /**
     * Set just before a WallpaperManager.setStream call and cleared by the receiver's toast or by
     * a failure. Only the WallpaperManager paths set it, so wallpapers set through the chooser
     * show no toast here.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Reacts to every wallpaper-change broadcast, but shows the success toast only while a request
     * from this activity is pending. It then clears the flag, so the toast shows only once.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Before API 9, when WallpaperHelper reports no "set as" chooser support, the asset is written
     * straight through WallpaperManager. Otherwise the asset is copied to storage, and its
     * MediaStore row is found or inserted to get a content URI for an ACTION_ATTACH_DATA chooser.
     * If no activity can start the chooser, WallpaperHelper's fallback is shown when one exists;
     * otherwise WallpaperManager is used as in the first branch.
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled)
            return;

        // Set only when the "set as" chooser could not be started and no other handler took over
        boolean useWallpaperManagerFallback = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAsChooser()) {
            String path = getPhotoPath(index);
            if (path != "") {
                // Try-with-resources closes the asset stream whether setStream succeeds or throws.
                try (InputStream inputStream = getResources().getAssets().open(path)) {
                    // Set before setStream so that a change broadcast delivered during the call
                    // still sees it as true.
                    wallpaperPending = true;
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    wallpaperManager.setStream(inputStream);

                    getActivityTitleForAnalytics();
                }
                catch (IOException e) {
                    wallpaperPending = false;

                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        else {
            if (wallpaperEnabled) {
                String path = getPhotoPath(index);
                if (path != "") {
                    // wallpaperEnabled is true in this branch, so the copy is made as a wallpaper
                    // file named "wallpaper".
                    Uri fileUri = prepareImageUri(index, wallpaperEnabled);
                    File file = new File(fileUri.getPath());

                    String filePath = file.getAbsolutePath();

                    // Looks for the media row whose DATA column equals this absolute path. The
                    // scan requested in prepareImageUri may not have finished yet, which is why
                    // the insert branch below exists.
                    Cursor c = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                                    MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[]{ filePath }, null);

                    if (c != null && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));

                        // Builds the content URI by appending the row id to the images collection,
                        // for example id 42 gives the collection URI plus "/42".
                        fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (file.exists())
                    {
                        // Inserting a row that holds only the path gives a content URI at once
                        // when the scanner has not indexed the file yet.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                        fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    else
                        fileUri = null;
                    // Closes the cursor on every branch, including when no row matched.
                    if (c != null)
                        c.close();

                    if (fileUri != null) {
                        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setAsIntent.setDataAndType(fileUri, "image/*");
                        setAsIntent.putExtra("mimeType", "image/*");
                        // Lets whichever app the user picks read the content URI.
                        setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException e) {
                            if (WallpaperHelper.hasFallback())
                                WallpaperHelper.showFallback(this);
                            else
                                useWallpaperManagerFallback = true;
                        }
                    }
                }
            }

            // Reached only when the chooser could not be started and WallpaperHelper offered no
            // fallback.
            if (useWallpaperManagerFallback) {
                try {
                String path = getPhotoPath(index);
                if (path != "") {
                    try (InputStream inputStream = getResources().getAssets().open(path)) {
                        wallpaperPending = true;
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inputStream);

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                }
                catch (NullPointerException ignored) {
                }

            }
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Both values are filled in by onCreate from the display size and stay 0 until then.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * 1 selects a grid with columnCount columns. Any other value selects a vertical list.
     */
    final private static int uniformLayoutStyle = 1;
    private int layoutStyle = uniformLayoutStyle;

    /**
     * Binds each entry of photo_index_files to a square thumbnail fetched through the shared
     * ImageCache. The row count equals that array's length, and a row's position is what
     * getPhotoPath and the content activity receive.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        int photoArrayId = R.array.Gallery157584_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private OnPhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbsize, OnPhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);

            this.thumbnailSize = thumbsize;

            this.clickListener = clickListener;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the thumbnail size fixed when the adapter was built.
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {

            if (holder == null || holder.thumbnail == null)
                return;

            String path = "Gallery157584/gallery_818946_588515_157584/" + photoFiles[position];

            // The view is tagged with the path before the cache lookup. A drawable returned right
            // away is shown and the tag is cleared. A null return leaves the tag and imageLoadTask
            // with the cache's loader.
            ImageLoadTask imageLoadTask = new ImageLoadTask(holder.thumbnail, path);
            holder.thumbnail.setTag(path);

            BitmapDrawable drawable = imageLoader.loadDrawable(path, imageLoadTask);
            if (drawable != null) {
                holder.thumbnail.setImageDrawable(drawable);
                holder.thumbnail.setTag(null);
            }
        }

        /**
         * Holds one grid cell's thumbnail and routes both taps and long-press menus for that cell.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnCreateContextMenuListener, View.OnClickListener {

            ImageView thumbnail = null;

            private OnPhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);

                // shareEnabled is a constant true, so every cell gets a context menu.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);

                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                // Forces the thumbnail into a thumbnailSize square so the cells tile the grid.
                if (this.thumbnail != null)
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,thumbnailSize));
            }
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries the adapter position. onContextItemSelected treats
                // RecyclerView.NO_POSITION as not belonging to this list.
                int p = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Group 1: set as wallpaper, group 3: share
                if (wallpaperEnabled)
                    menu.add(1, p, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, p, 0, R.string.photo_context_menu_share);
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION while an item is
                    // changing; that value is passed on unchanged.
                    final int position = this.getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }
        }

    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the activity's whole life and unregistered in onDestroy, so the toast can
        // follow a WallpaperManager change.
        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (pageIndex == -1) {
            pageIndex = IndexResolver.resolveIndex(this);
        }

        setToolbarTitle(R.string.Gallery157584_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Starts from a third of the smaller screen side. The column count is then rounded up,
            // and the size is recomputed so the columns fill the width exactly. For 1080x1920:
            // min(360, 640)=360, 1080/360=3 columns, size 360. For 1000x1500: min(333, 500)=333,
            // 1000/333 is 3 but 3.003 > 3, so 4 columns and size 1000/4=250.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize)
                ++columnCount;

            thumbnailSize = display.getWidth() / columnCount;

            // Item changes never resize the RecyclerView itself, which lets it skip full
            // relayouts.
            recyclerView.setHasFixedSize(true);

            switch (layoutStyle) {
                case uniformLayoutStyle:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutStyle == uniformLayoutStyle) {
                // Spacing is added only in grid mode; the list layout gets none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Called again from onDelayedAdLoad, so the ad slot can be refilled later.
        loadAd();

    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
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
        // Matches the registration in onCreate. Unregistering after super still uses this
        // activity's context.
        unregisterReceiver(wallpaperReceiver);
    }

    private void loadAd() {
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The item id is the adapter position and the group id picks the action: 1 sets a wallpaper, 3
     * shares, 2 is consumed with no action, and other groups go to super. For wallpapers, a
     * missing storage-write permission triggers either a rationale dialog or a direct request with
     * code 2. In that case the wallpaper is set later from onRequestPermissionsResult using
     * selectedPosition. Handled groups return true even when no share intent could be built.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int p = item.getItemId();
        if (p != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()){
                case 1: // set as wallpaper
                    if (wallpaperEnabled) {
                        permissionRequestCode = 2;
                        selectedPosition = p;
                        if (ContextCompat.checkSelfPermission(Gallery157584.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery157584.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationaleMessage = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener permissionDialogListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int button) {
                                        // Only the positive button requests the permission. Cancel
                                        // just dismisses the dialog, and no wallpaper is set.
                                        switch (button) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery157584.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(Gallery157584.this)
                                        .setMessage(rationaleMessage)
                                        .setPositiveButton(android.R.string.ok, permissionDialogListener)
                                        .setNegativeButton(android.R.string.cancel, permissionDialogListener)
                                        .create().show();

                                // Consumes the menu event now; the wallpaper is set only after the
                                // user grants the permission.
                                return true;
                            }

                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

                            return true;
                        }
                        // Runs at once when the permission is already granted.
                        setAsWallpaper(selectedPosition);
                    }
                    break;
                case 2:
                    break;
                case 3: // share
                    if (shareEnabled){
                        Intent shareIntent = prepareShareIntent(p);
                        if (shareIntent != null){
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * For code 2, a grant resumes the wallpaper request at selectedPosition, while a denial or an
     * empty result does nothing. Other codes are passed to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds an ACTION_SEND intent whose stream is a content URI from the app's FileAssetProvider
     * authority plus the asset path, wrapped in a chooser. Returns null when the photo path is
     * empty. The type is always image/jpeg, whatever the file's extension.
     */
    private Intent prepareShareIntent(int position){
        Intent shareIntent = null;
        if (shareEnabled){
            shareIntent = new Intent(Intent.ACTION_SEND);

            shareIntent.setType("image/jpeg");
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                Uri photoUri = Uri.parse("content://com.mivorio.dev588515.app818946.provider.FileAssetProvider/" + photoPath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
            else
                shareIntent = null;
            }

        return shareIntent;
    }

    /**
     * Resolves the content activity class by name at run time and opens it with the tapped
     * position as "index_position". FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
     * existing instance in the task. If the class cannot be found, the tap does nothing.
     */
    @Override
    public void onPhotoClick(int position) {
        try {
            Class cls = Class.forName("com.mivorio.dev588515.app818946.Gallery157584_Content");

            final Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            Navigator.navigate(this, intent);
        } catch (ClassNotFoundException e2) {
        }
    }

}
