/*
 * Shows the photos bundled as assets in a RecyclerView grid and lets the user open one, share it,
 * or set it as wallpaper from a long-press menu. onCreate sizes the cells from the display, builds
 * PhotoAdapter and registers a receiver for wallpaper-changed broadcasts. A tap goes through
 * onPhotoClick to a content activity. Menu items carry the photo position as their item id into
 * onContextItemSelected, which secures write-storage permission before setAsWallpaper either
 * streams the asset to WallpaperManager or copies it into Pictures, registers it with MediaStore
 * and offers an attach-data chooser. wallpaperSetPending is shared by the direct setters and
 * WallpaperReceiver, so the success toast appears only while a set started here is pending.
 */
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


public class Gallery157589 extends MivorioActivity implements OnPhotoClickListener {	
    /**
     * Evaluated once when the class loads and shared by every instance; it gates both the
     * wallpaper menu entry in PhotoViewHolder and the work in setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    
    /**
     * No shown code changes this; it gates the share menu entry and, together with
     * wallpaperEnabled, whether cells get a context menu at all.
     */
    private static boolean shareEnabled = true;
    
    
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    private int selectedPosition = -1;

    /** Boolean that is set to true when a wallpaper is being set. */
    private boolean wallpaperSetPending = false;

    /** WallpaperReceiver is used to display a message when a wallpaper is set. */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag keeps wallpaper changes made outside a pending setStream call silent, and
            // clearing it limits each pending request to one toast.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
    /**
     * Computed in onCreate as display width divided by spanCount and handed to PhotoAdapter as the
     * square thumbnail size.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    /**
     * Starts as grid and no shown code changes it, so onCreate takes the GridLayoutManager branch
     * and adds spacing.
     */
    private int layoutType = ITEM_LAYOUT_GRID;
    static final int ITEM_LAYOUT_GRID = 1;
    static final int ITEM_LAYOUT_LIST = 0;
    /**
     * -1 marks the index as not yet resolved; onCreate fills it from IndexResolver only in that
     * case.
     */
    int pageIndex = -1;
    
    
    /**
     * The request code and photo position are kept in fields because the permission dialog and its
     * result arrive after onContextItemSelected has returned; onRequestPermissionsResult reads
     * pendingItemId back.
     */
    int pendingRequestCode;
    private int pendingItemId;
    private Uri exportToPictures(int photoIndex, boolean asWallpaper) {
        String photoFile = getPhotoPath(photoIndex);
        if (photoFile == "") return null;
        Uri inUri = Uri.parse(photoFile);
        if (inUri == null) return null;
        
        String inPhotoName = inUri.getLastPathSegment();
        // Takes the extension including its dot, so "beach.png" gives ".png".
        String inPhotoType = inPhotoName.substring(inPhotoName.lastIndexOf("."));
        
        String photoName = "image";
        String photoType = ".jpg";
        if (asWallpaper) {
            if (inPhotoName != null && !"".equals(inPhotoName)) {
                photoType = inPhotoName.substring(inPhotoName.lastIndexOf("."));
                photoName = "wallpaper";
            } else {
                photoName = "wallpaper";
                photoType = ".jpg";
            }
        } else {
            if (inPhotoName == null || "".equals(inPhotoName)) {
            } else {
                photoName = inPhotoName;
                photoType = inPhotoType;
            }
        }
        
        File storageDir = null;
        // From API 8 the platform supplies the public Pictures directory; older builds assemble
        // the same location from the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Wallpaper For Oppo F7");
        } else {
            storageDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures" + File.separator + "Wallpaper For Oppo F7");
        }
        
        // The folder is created on the first export; later exports reuse it.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        
        String storageDirPath = storageDir.getAbsolutePath();
        if (storageDirPath != null) {
            storageDirPath = uniqueFilePath(storageDirPath, photoName, photoType);
        }
        Uri outUri = null;
        if (storageDirPath != null) {
            outUri = Uri.parse(storageDirPath);
        }

        File outFile = null;
        if (outUri != null) {
            outFile = new File(outUri.getPath());
        }
        if (outFile != null) {
            try {
                copyAssetToFile(getResources().getAssets().openFd(photoFile), outFile);
                // The scan broadcast lets MediaStore index the new file, which setAsWallpaper then
                // looks up by its path.
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outUri));
            } catch (IOException e) {
                e.printStackTrace();
                // The partial file is removed, so setAsWallpaper finds no file to offer.
                outFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        
        return outUri;
    }
    
    private static String uniqueFilePath(String directory, String name, String extension) {
        String fileName = name + extension;
        File candidate = new File(directory, fileName);
        
        int index = 0;
        while (candidate.exists()) {
            index += 1;
            fileName = name + index + extension;
            candidate = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset to the file through an 8 KB buffer and closes both streams in the finally
     * block. IOExceptions are rethrown so exportToPictures can delete the partial file and report
     * failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File destFile) throws IOException {
        
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            int n = 0;
            // read returns -1 at the end of the asset; each pass writes only the n bytes actually
            // read.
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path by prefixing the gallery folder to the entry from
     * photo_files, returning "" for a blank entry, which every caller treats as no photo.
     * Positions from PhotoAdapter, which lists photo_index_files, are used directly as indexes
     * here, so the two arrays pair up by index and photoIndex must lie within photo_files.
     */
    private String getPhotoPath(int photoIndex) {
        Resources res = getResources();
        String[] photoNames = res.getStringArray(R.array.Gallery157589_photo_files);
        if ("".equals(photoNames[photoIndex])) return "";
        return "Gallery157589/gallery_818946_588515_157589/" + photoNames[photoIndex];
    }
    
    /**
     * Takes one of two routes. Before API 9, when WallpaperHelper reports no set-as chooser, the
     * asset is streamed straight into WallpaperManager. Otherwise the photo is exported to
     * Pictures, found in or added to MediaStore and offered through an ACTION_ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int photoIndex) {
        if (!wallpaperEnabled) return;
        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAsChooser()) {
            String assetPath = getPhotoPath(photoIndex);
            if (assetPath == "") return;
            try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
                // The flag is raised before setStream so the wallpaper-changed broadcast it causes
                // produces the success toast; it is lowered again if the asset cannot be read.
                wallpaperSetPending = true;
                WallpaperManager.getInstance(this).setStream(inputStream);
                getActivityTitleForAnalytics();
            } catch (IOException exception) {
                wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return;
        }
        
        if (!wallpaperEnabled) return;
        String photoFile = getPhotoPath(photoIndex);
        if (photoFile == "") return;
        
        // wallpaperEnabled is true at this point, so the copy is named "wallpaper" with the source
        // extension.
        Uri fileUri = exportToPictures(photoIndex, wallpaperEnabled);
        File wallpaperFile = new File(fileUri.getPath());
        String filePath = wallpaperFile.getAbsolutePath();
        ContentResolver contentResolver = getContentResolver();
        // Looks for an existing MediaStore row whose DATA column equals the exported path; when
        // one is found its id builds the content Uri, otherwise a row is inserted for the file if
        // it exists on disk.
        Cursor imageCursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        Uri mediaUri = null;
        if (imageCursor != null && imageCursor.moveToFirst()) {
            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (wallpaperFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            mediaUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (imageCursor != null) imageCursor.close();
        // Without a content Uri there is nothing to hand to other apps, so the request ends
        // silently.
        if (mediaUri == null) return;
        
        // ACTION_ATTACH_DATA with an image type lets apps that accept images, such as wallpaper
        // pickers, receive the photo; the grant flags give them access to the content Uri.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(mediaUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        
        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivityTitleForAnalytics();
        try {
            startActivity(chooser);
        } catch (android.content.ActivityNotFoundException e) {
            if (WallpaperHelper.hasFallback()) {
                WallpaperHelper.showFallback(this);
                return;
            }
            try {
                if (photoFile != "") try (InputStream inputStream = getResources().getAssets().open(photoFile)) {
                    wallpaperSetPending = true;
                    WallpaperManager.getInstance(this).setStream(inputStream);
                    getActivityTitleForAnalytics();
                } catch (IOException exception) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            } catch (NullPointerException exception) {
                
            }
            return;
        }
    }
    
    
    
    


    /**
     * Resolves the content activity class by name and opens it with the tapped position in the
     * index_position extra, clearing activities above it; if the class cannot be found the tap
     * does nothing.
     */
    @Override
    public final void onPhotoClick(int photoIndex) {
        
        try {
            Class photoContentClass = Class.forName("com.mivorio.dev588515.app818946.Gallery157589_Content");
            Intent photoIntent = new Intent(this, photoContentClass);
            photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoIntent.putExtra("index_position", photoIndex);
            Navigator.navigate(this, photoIntent);
        } catch (ClassNotFoundException e) {
            
        }
    }

    /**
     * Supplies one cell per entry of photo_index_files, loading thumbnails through the shared
     * ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        
        private ImageCache imageCache = null;
        Resources resources;
        String[] photoFiles;
        int filesArrayId = R.array.Gallery157589_photo_index_files;
        private int thumbnailSize;
        private final LayoutInflater inflater;

        private OnPhotoClickListener clickListener;

        /**
         * Registers itself for taps and, when sharing or wallpaper is enabled, for the context
         * menu, and forces the thumbnail into a square of thumbnailSize on each side.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private OnPhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int thumbnailSize, OnPhotoClickListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // The adapter position is passed on unchanged, so during a pending layout the
                    // listener can receive RecyclerView.NO_POSITION.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                // Each menu item uses its group for the action and its item id for the photo
                // position; onContextItemSelected reads both and leaves NO_POSITION items to the
                // base class.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(MENU_GROUP_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(MENU_GROUP_SHARE, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    
        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(filesArrayId);
            this.thumbnailSize = thumbnailSize;
            clickListener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type inflates the same grid entry layout, whatever layoutType is.
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(rowView, thumbnailSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder item, int position) {
            PhotoViewHolder itemViewHolder = (PhotoViewHolder)item;
            if (itemViewHolder == null || itemViewHolder.thumbnail == null) return;
            String path = "Gallery157589/gallery_818946_588515_157589/" + photoFiles[position];
            ImageLoadTask task = new ImageLoadTask(itemViewHolder.thumbnail, path);
            itemViewHolder.thumbnail.setTag(path);
            
            BitmapDrawable bmp = imageCache.loadDrawable(path, task);
            if (bmp == null) {
                
            } else {
                itemViewHolder.thumbnail.setImageDrawable(bmp);
                itemViewHolder.thumbnail.setTag(null);
            }

        }



        @Override
        public final int getItemCount() {
            // The count comes from photo_index_files, the array that names the thumbnails.
            return photoFiles.length;
        }
    }



    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery157589_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Parent activities are listed in a string array resource rather than in code.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the "material" key.
        return parentChecker.isReachable(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    private static MivorioActivity.ParentReachabilityChecker parentChecker
            = new MivorioActivity.ParentReachabilityChecker();
    /**
     * Group ids select the action in onContextItemSelected while item ids carry the position; the
     * view holder adds only the wallpaper and share groups.
     */
    private static final int MENU_GROUP_WALLPAPER = 1;
    private static final int MENU_GROUP_GALLERY = 2;
    private static final int MENU_GROUP_SHARE = 3;

    /**
     * Registers the wallpaper receiver first, matched by the unregister in onDestroy, then
     * resolves the page index, builds the grid and loads the ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        
        if (pageIndex == -1) {
            pageIndex = IndexResolver.resolveIndex(this);
        }
        
        // Set title in the toolbar
        setToolbarTitle(R.string.Gallery157589_activity_title);
        
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            
            
            // The target cell is a third of the shorter display side. For a 1000x2000 display it
            // is min(333, 666) = 333; 1000 / 333 gives 3 but the exact ratio is 3.003, so
            // spanCount rounds up to 4 and itemWidth becomes 250.
            int targetCellSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            
            
            spanCount = display.getWidth() / targetCellSize;
            if (spanCount < (double)display.getWidth() / targetCellSize) {
                spanCount++;
            }
            
            itemWidth = display.getWidth() / spanCount;

            
            
            // The RecyclerView's own size does not depend on its contents, so adapter changes need
            // not trigger a full relayout.
            recyclerView.setHasFixedSize(true);
            
            switch (layoutType) {
                case ITEM_LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case ITEM_LAYOUT_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            
            recyclerView.setLayoutManager(layoutManager);
            
            adapter = new PhotoAdapter(this, itemWidth, this);
            
            if (layoutType == ITEM_LAYOUT_GRID) {
                // Spacing of 4.0 is added only in grid mode; the list layout gets none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            
            recyclerView.setAdapter(adapter);
        }
        
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));

    }

    @Override
    public void onDelayedAdLoad() {
    	super.onDelayedAdLoad();
        // A delayed ad request fills the same container that onCreate used.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }


    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // With NO_POSITION no photo is bound to the menu item, so it is left to the base class.
        if (id == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);
        
        switch (item.getGroupId()) {
            case MENU_GROUP_SHARE:
            {
                Intent intent = null;
                if (shareEnabled) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    // The stream is sent as image/jpeg whatever the asset's extension, through a
                    // content Uri on the app's asset provider built from the asset path.
                    share.setType("image/jpeg");
                    String assetPath = getPhotoPath(id);
                    if (assetPath != "") {
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev588515.app818946.provider.FileAssetProvider/" + assetPath));

                        intent = Intent.createChooser(share, getString(R.string.share_using));
                    }
                }
                // With sharing off or a blank asset entry nothing is started, and the switch falls
                // through to return true.
                if (intent != null) {
                    startActivity(intent);
                    return true;
                }
                break;
            }
            case MENU_GROUP_WALLPAPER:
                if (wallpaperEnabled) {
                    
                    
                    // Both values are stored before the permission check because the grant may
                    // arrive later through onRequestPermissionsResult or the rationale dialog.
                    pendingRequestCode = 2;
                    pendingItemId = id;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // After an earlier denial, a dialog explains the need first; only its
                        // positive button requests the permission, and cancel drops the request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery157589.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                            break;
                                    }
                                } 
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                .create().show();
                            return true;
                        } else {
                            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            return true;
                        }
                    } else {
                        // With the permission already granted the wallpaper is set at once.
                        setAsWallpaper(pendingItemId);
                    }
                }
            
                return true;
            // Gallery items are consumed without any action.
            case MENU_GROUP_GALLERY:
                
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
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
        
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				
				if (grantResults.length > 0 
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
				}
				return;
			}
			
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
