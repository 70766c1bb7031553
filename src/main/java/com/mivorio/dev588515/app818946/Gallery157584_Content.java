/*
 * Shows a swipeable, full-screen gallery of photos. The photos are listed in string-array
 * resources and stored as assets, and the user can toggle captions, share the current photo or set
 * it as wallpaper. PhotoPagerAdapter creates a PhotoViewerFragment for each page and keeps weak
 * references to them by position. Page-change callbacks and the captions menu item use these to
 * push the shared captionState into live pages. A wallpaper request first passes a
 * storage-permission check, then either streams the asset straight into WallpaperManager or copies
 * it into the public Pictures directory, registers it with MediaStore and offers it through an
 * ATTACH_DATA chooser. wallpaperPending links a direct set to WallpaperReceiver, which is
 * registered in onCreate and unregistered in onDestroy.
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
import android.content.res.AssetManager;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev588515.app818946.ads.AdPlacement;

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

public class Gallery157584_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Records the wallpaper request code, then applies the current page as wallpaper only if
	 * WRITE_EXTERNAL_STORAGE is already held. Otherwise it asks for the permission, showing an
	 * explanatory dialog first when the platform says a rationale is due. A grant arrives later in
	 * onRequestPermissionsResult, which reads the pager position again, so a swipe made while the
	 * prompt is open changes which photo is used.
	 */
	private void setWallpaperWithPermission() {
        permissionRequestCode = WALLPAPER_PERMISSION_REQUEST_CODE;
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button issues the request; cancel just dismisses the
                        // dialog, and nothing happens until the user picks the wallpaper action
                        // again.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery157584_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .create()
                    .show();
            } else {
                // This path passes the constant directly, and the dialog path passes
                // permissionRequestCode, which was set to the same value above;
                // onRequestPermissionsResult matches on it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_PERMISSION_REQUEST_CODE);
            }
        } else {
            setWallpaper(viewPager.getCurrentItem());
        }
    }
	
    /**
     * Notify the fragment at the specified index of a caption visibility change.
     *
     * @param position The index position of the fragment to update. If the fragment does not exist,
     *                 this does not do anything.
     * @param showCaption A flag to show or hide the caption.
     * @param animate A flag to use animations when changing the caption's visibility.
     */
    private void updateFragmentAt(int position, boolean showCaption, boolean animate) {
        // The bounds check matters because onPageScrolled also asks for position + 1. With 5
        // photos, dragging on page 4 asks for page 5, which is skipped here.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // Goes through the overridden instantiateItem below, so the fragment's weak reference
            // in fragmentRefs is refreshed as a side effect.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }
    }

    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentReachabilityChecker parentChecker = new MivorioActivity.ParentReachabilityChecker();
    private static final String INDEX_POSITION = "index_position";
    private static final String CAPTION_STATE = "CaptionState";

	/**
	 * Matched in onRequestPermissionsResult; results with any other code are handed to the
	 * superclass.
	 */
	private static final int WALLPAPER_PERMISSION_REQUEST_CODE = 2;
    private int permissionRequestCode;
    
    /**
     * Supplies one PhotoViewerFragment per entry of the photo_files array and tracks the live ones
     * by page position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak values let fragments the pager discards be collected, while the captions menu
         * handler can still reach pages that are alive without creating new ones.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clearing the reference makes later get() calls return null, so the captions loop
            // skips this page; the map entry itself is kept.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if ( ref != null ) {
                ref.clear();
            }
        }

        @Override
        public int getCount() {
            // The page count is the length of photo_files alone; getItem indexes the title and
            // caption arrays with the same position, so those arrays need at least as many
            // entries.
            return getResources().getStringArray(R.array.Gallery157584_photo_files).length;
        }

        @Override
        public Fragment getItem(int position) {          	
        	// Stays null if resources are unavailable.
        	Fragment photo = null;
            Resources res = getResources();
            if (res != null) {
	        	String[] photoFiles = res.getStringArray(R.array.Gallery157584_photo_files);
	        	String[] photoTitles = res.getStringArray(R.array.Gallery157584_photo_titles);
	        	String[] photoCaptions = res.getStringArray(R.array.Gallery157584_photo_captions);
	        	if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // The asset path is the same folder prefix plus file name that getPhotoPath
                    // builds. captionState and imageCache are read when the page is created, so a
                    // page created after a toggle starts with the new caption setting.
                    photo = PhotoViewerFragment.newInstance("Gallery157584/gallery_818946_588515_157584/" + photoFiles[position],
                            photoTitles[position], photoCaptions[position], captionState, imageCache);
	        	}
	        }
            return photo;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either an existing or restored fragment, or a new one from
            // getItem.
            Object fragment = super.instantiateItem(container, position);
            if ( fragment != null ) {
                PhotoViewerFragment pvFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                // The previous reference for this position is cleared before it is replaced, so
                // the map holds only one reference per page.
                if ( ref != null ) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(pvFragment));
            }
            return fragment;
        }
    }
    
    /**
     * When true, onCreate opens the pager at the INDEX_POSITION extra from the launching intent.
     */
    private boolean restorePosition = true;
    /**
     * Evaluated once, when the activity object is constructed; it gates the wallpaper menu entries
     * and both setWallpaper paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private boolean shareEnabled = true;

    // Whether the captions menu item is shown.
    private boolean captionsEnabled = true;

    PhotoPagerAdapter pagerAdapter;
    
    int initialPosition = -1;
    PhotoViewPager viewPager;
    
    /**
     * Registered in onCreate and unregistered in onDestroy; that pairing must hold, because
     * unregisterReceiver throws for a receiver that is not registered.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream, and cleared by the receiver or
     * by an IOException. Only while it is true does a wallpaper-change broadcast show the success
     * toast, so wallpaper changes made elsewhere produce no toast.
     */
    private boolean wallpaperPending = false;

    /**
     * A flag that indicates captions visibility. When set, captions will be set as "visible" by default.
     */
    private boolean captionState = captionsEnabled;
    /**
     * Null until onCreate fills it, which happens before the adapter can call getItem.
     */
    private ImageCache imageCache = null;

	@Override
	public void onPageScrollStateChanged(int state) {
		// Ignore, not needed
	}

	/**
	 * During a drag, both the page being left and the page coming into view get the current
	 * caption setting without animation. For example, dragging between pages 2 and 3 reports
	 * position 2, so pages 2 and 3 are updated.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentAt(position, captionState, false);
        updateFragmentAt(position + 1, captionState, false);
    }

	@Override
	public void onPageSelected(int position) {
        viewPager.previousPageView = null; // Drop what is held for the previously shown page.
        // Re-applies the caption state to the newly selected page, without animation.
        updateFragmentAt(position, captionState, false);
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery157584_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Swaps each of the two unpinned style ids for its pinned counterpart; any other id is
	 * returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		// Use the pinned variant of the unpinned detail override styles.
		int resId = super.getDetailOverridesResId();
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity() {
		return true;
	}
	
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	
	@Override
    protected boolean isToolbarEnabled() {
		return true;
	}
	
	@SuppressWarnings("deprecation")
	private Intent createShareIntent(int position) {
		Intent shareIntent = null;
        if (shareEnabled) {
            if (shareEnabled) {
                // Share the file via the asset provider.
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                String path = getPhotoPath(position);
                if (path != "") {
                    // The URI is the provider authority followed by the relative asset path, so
                    // the receiving app reads the bytes through that provider rather than from a
                    // file on disk.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev588515.app818946.provider.FileAssetProvider/" + path));
                } else {
                    shareIntent = null;
                }
            }
        }
		if (shareIntent != null) {
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
		return null;
	}
	
	/**
	 * Returns the empty string for a position outside the array or a blank entry, and callers skip
	 * their work on that result. With 3 files, position 3 gives "".
	 */
	private String getPhotoPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery157584_photo_files);
        String path = "";
        if ((position >= 0) && (position < photoFiles.length)) {
            if (!"".equals(photoFiles[position])) {
                path = "Gallery157584/gallery_818946_588515_157584/" + photoFiles[position];
            }
        }
        return path;
	}

	@Override
    public void onBackPressed() {
		super.onBackPressed();
    }
	
	/**
	 * Dispatches on group id, because onCreateContextMenu adds every item with Menu.NONE as its
	 * item id and uses group 1 for wallpaper and group 3 for share. Group 2 is consumed without
	 * any action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem != -1) {
            switch (item.getGroupId()) {
				case 1: // Set As Wallpaper
					if (wallpaperEnabled) {
						setWallpaperWithPermission();
					}
                    return true;
				case 2:
					return true;
				case 3: // Share
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(currentItem);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    // Do nothing.
            }
        }
		// Reached for unknown groups, or when the pager reports position -1.
		return super.onContextItemSelected(item);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       	setToolbarTitle(R.string.Gallery157584_activity_title);
      	if (savedInstanceState != null) {
      		// Restores caption visibility before the adapter exists, so recreated pages start with
      		// the saved value; the default is true when the key is absent.
      		captionState = savedInstanceState.getBoolean(CAPTION_STATE, true);
      	}
        // Must run before the adapter creates fragments, since getItem passes imageCache to
        // each one.
        imageCache = ImageCache.getInstance(this);
        
        // Register a receiver for system wallpaper change.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for the system wallpaper-changed broadcast that follows a direct set; see
        // WallpaperReceiver.
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Set page margin to get a more authentic photo gallery on phone devices.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        // The activity itself receives scroll and selection callbacks to keep caption visibility
        // in step.
        viewPager.setOnPageChangeListener(this);

        if (restorePosition) {
            int itemPosition = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing extra leaves -1, so the pager stays on its first page.
                itemPosition = extras.getInt(INDEX_POSITION, -1);
            }
            if (itemPosition != -1) {
                // False skips the smooth-scroll animation, so the viewer opens directly on the
                // requested photo.
                viewPager.setCurrentItem(itemPosition, false);
            }
        }
        
		// Loads an ad into the content ad container; onDelayedAdLoad repeats the same call.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    // Create contextual menu on long press.
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds only the enabled actions, using group ids 1 and 3, which onContextItemSelected
        // dispatches on.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, Menu.NONE, 0, R.string.photo_context_menu_wallpaper);
        }
		if (shareEnabled) {
			menu.add(3, Menu.NONE, 0, R.string.photo_context_menu_share);
		}
	}

   	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Removes inflated items whose feature is turned off, so the menu matches what
            // onOptionsItemSelected will act on.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
		if (shareEnabled) {
	        // Added in code with R.id.share so onOptionsItemSelected can match it, and always
	        // shown as a toolbar action with an icon.
	        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
	        if (item != null) {
	        	item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        	item.setIcon(R.drawable.ic_share_black_24dp);
	        }
        }
        return super.onCreateOptionsMenu(menu);
	}
	
   	@Override
	public void onDelayedAdLoad() {
   		super.onDelayedAdLoad();
		// Loads into the same container and placement as onCreate.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}
   	
   	@Override
   	public void onDestroy() {
   		super.onDestroy();
   		// Unregister the receiver for system wallpaper change.
   		unregisterReceiver(wallpaperReceiver);
   	}
   	
	@Override
      public boolean onOptionsItemSelected(MenuItem item) {
           // Handles menu items by their item ids, unlike the context menu, which uses group ids.
           switch (item.getItemId()) {
               case R.id.set_as_wallpaper:
                   setWallpaperWithPermission();
                   return true;
               case R.id.share:
                   Intent shareIntent = createShareIntent(viewPager.getCurrentItem());
                   startActivity(shareIntent);
                   return true;
               case R.id.captions:
                   // Flips the shared flag that getItem passes to new pages and that the page
                   // callbacks reapply.
                   captionState = !captionState;
                   int current = viewPager.getCurrentItem();
                   // Toggle the caption of the current page with animation.
                   updateFragmentAt(current, captionState, true);
                   // Reset visibility of other fragments immediately.
                   for (int i = 0; i < pagerAdapter.getCount(); i++) {
                       Fragment cached = null;
                       WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                       if (ref != null) {
                           cached = ref.get();
                       }
                       PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                       if ((i != current) && (fragment != null)) {
                           fragment.setCaptionVisible(captionState, false);
                       }
                   }
                   return true;
               default:
                   return super.onOptionsItemSelected(item);
           }
      }
	
   	@Override
   	protected void onPause() {
   		super.onPause();
	} 

	@Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Only the wallpaper request is handled here; any other code goes to the superclass.
        switch (requestCode) {
            case WALLPAPER_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page shown when the result arrives, not when the request was made.
                    setWallpaper(viewPager.getCurrentItem());
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
   	protected void onRestoreInstanceState(Bundle state) {
   		if (state != null) {
   			captionState = state.getBoolean(CAPTION_STATE, true);
   		}
   		super.onRestoreInstanceState(state);
   	}

   	@Override
	protected void onResume() {
		super.onResume();
   	}

    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// Stored under CAPTION_STATE so onCreate and onRestoreInstanceState can read it back.
			outState.putBoolean(CAPTION_STATE, captionState);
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
	protected void setContentView() {
		// Supplies the layout that holds R.id.pager and R.id.contentAdLayout, which onCreate looks
		// up.
		setContentView(R.layout.photo_main);
	}

	@SuppressWarnings("deprecation")
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperHelper.supportsSetAsChooser()) {
                String path = getPhotoPath(position);
                if (path != "") {
                    try (InputStream is = getResources().getAssets().open(path)) {
                        // The flag is raised before setStream, so the change broadcast that
                        // follows shows the success toast; it is lowered on IOException so a later
                        // unrelated change stays silent.
                        wallpaperPending = true;
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(is);
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (!wallpaperEnabled) {
                return;
            } else {
                String path = getPhotoPath(position);
                if (path != "") {
                    // Save the file to the public pictures directory and offer it to a wallpaper app.
                    Uri uri = saveImageToPictures(position, true);
        			File file = new File(uri.getPath());
        			final String photoFilePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the saved
                    // file's absolute path, to get its _ID.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        	                new String[] {MediaStore.Images.Media._ID},
        	                MediaStore.Images.Media.DATA + "=? ",
        	                new String[] {photoFilePath},
        	                null);
        	        Uri contentUri = null;
        	        if (cursor != null && cursor.moveToFirst()) {
        	            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        	            // Builds the row's content URI; for example, an _ID of 42 gives
        	            // EXTERNAL_CONTENT_URI with "/42" appended.
        	            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        	        } else {
        	            // If the media content provider did not add a database record for the file yet, add one now.
						if (file.exists()) {
            	            // A row is inserted only when the copy exists; a failed copy has
            	            // already been deleted, so contentUri stays null and no chooser is
            	            // shown.
            	            ContentValues values = new ContentValues();
            	            values.put(MediaStore.Images.Media.DATA, photoFilePath);
            	            contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
        	        }
        	        // Closed on both branches once the id has been read.
        	        if (cursor != null) {
        	            cursor.close();
        	        }
        	        if (contentUri != null) {
	        	        // ATTACH_DATA with an image content URI lets the user pick an app to use
	        	        // the photo with. The grant flags give the chosen app access to the URI,
	        	        // and NEW_TASK is added to the chooser.
	        	        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	        	        intent.setDataAndType(contentUri, "image/*");
	        	        intent.putExtra("mimeType", "image/*");
	        	        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	        	        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
	        	        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        	        getActivityTitleForAnalytics();
	        	        // If no activity handles the chooser, the helper's fallback is used when
	        	        // one exists; otherwise the asset is streamed directly, with the same
	        	        // pending-flag handling as the first branch.
	        	        try {
		        	        startActivity(chooserIntent);
	        	        } catch (ActivityNotFoundException noAppsToHandleIntent) {
	        	            // No app handles the chooser; fall back to setting the wallpaper directly.
	                        if (WallpaperHelper.hasFallback()) {
	                            WallpaperHelper.showFallback(this);
	                        }
	                        else {
	                            try {
	                                if (path != "") {
	                                    try (InputStream is = getResources().getAssets().open(path)) {
	                                        wallpaperPending = true;
	                                        WallpaperManager manager = WallpaperManager.getInstance(this);
	                                        manager.setStream(is);
	                                        getActivityTitleForAnalytics();
	                                    } catch (IOException e) {
	                                        wallpaperPending = false;
	                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                                    }
	                                }
	                            }
	                            catch (NullPointerException e) {}
	                        }
	        	        }
        	        }
                }
            }
        }
    }
    
	/**
	 * Copies the photo's asset into a folder under the public Pictures directory and asks the
	 * media scanner to index it. When onlyForWallpaper is true, the base name becomes "wallpaper"
	 * and the original extension is kept. For example, ".../sunset.png" is saved as wallpaper.png,
	 * or as wallpaper1.png if that name is taken. If the copy fails, the file URI is still
	 * returned but the file has been deleted.
	 */
	private Uri saveImageToPictures(int position, boolean onlyForWallpaper) {
    	// When saving for the wallpaper, the file is named "wallpaper".
    	String path = getPhotoPath(position);
    	Uri uri = null;
    	File destFile = null;
        if (!"".equals(path)) {
       		uri = Uri.parse(path);
       		if ( uri == null ) {
                   return null;
       		}
	    	String name = uri.getLastPathSegment();
	    	// The extension keeps its leading dot, for example ".jpg", because uniqueFilePath
	    	// joins the name and extension directly.
	    	String ext = name.substring(name.lastIndexOf("."));
       		if (onlyForWallpaper) {
	       		if (name == null || "".equals(name)) {
		           	name = "wallpaper";
		           	ext = ".jpg";
	       		} else {
	       			ext = name.substring(name.lastIndexOf("."));
	       			name = "wallpaper";
	       		}
       		} else {
           		if (name == null || "".equals(name)) {
    	           	name = "image";
    	           	ext = ".jpg";
           		}
       		}
           	File parent;
	        // Newer platforms resolve the public Pictures directory through the API; older ones
	        // build the same path by hand under the external storage root.
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
	            parent = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
	                                                File.separator + "Wallpaper For Oppo F7");
	        } else {
	            parent = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
	                                                File.separator + "Wallpaper For Oppo F7");
	        }
           	// mkdirs also creates any missing parent directories.
           	if (!parent.exists()) {
                parent.mkdirs();
            }
           	String fileString = parent.getAbsolutePath();
            String filePath = null;
            if (fileString != null) {
                filePath = uniqueFilePath(fileString, name, ext);
            }
            if (filePath != null) {
                uri = Uri.parse(filePath);
            } else {
                uri = null;
            }
            if (uri != null) {
                // The URI's path is the plain filesystem path of the chosen destination.
                destFile = new File(uri.getPath());
            }
            if (destFile != null) {
    	       	AssetManager am = getResources().getAssets();
    	        AssetFileDescriptor asset;
    	        try {
    	        	// openFd only works for assets stored uncompressed in the package; otherwise
    	        	// it throws, which ends up in the catch below.
    	        	asset = am.openFd(path);
    	        	copyAssetToFile(asset, destFile);
    	        	// Asks the media scanner to index the new file. The scan runs asynchronously,
    	        	// which is why setWallpaper may still need to insert the MediaStore row
    	        	// itself.
    	        	Intent indexingIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
    	            sendBroadcast(indexingIntent);
    	        } catch (IOException e) {
    	            e.printStackTrace();
    	            // The partial file is removed, so setWallpaper finds no file to offer.
    	            destFile.delete();
    	            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    	        }
        	}
        }
    	return uri;
    }
    
    private static String uniqueFilePath(String path, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(path, fileName);
        int suffix = 0;
        for (;;) {
            if (!file.exists()) {
                break;
            }
            ++suffix;
            fileName = baseName + suffix + extension;
            file = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }
    
    /**
     * Copies the asset in 8 KB chunks until read returns -1. Errors are logged and rethrown, so
     * the caller can delete the partial file. Closing out flushes the buffered bytes, so a failure
     * there also signals an incomplete write.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int count;
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Inner class, so it reads and clears the activity's wallpaperPending; it shows the success
     * toast at most once per direct set.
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
}
