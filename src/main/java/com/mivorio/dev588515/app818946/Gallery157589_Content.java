/*
 * Shows the gallery's packaged image assets in a swipeable pager, one fragment per entry of the
 * photo-file string array, with caption toggling, sharing through a content URI and setting the
 * current image as wallpaper. Wallpaper requests run from the options or context menu through
 * ensureStoragePermission, possibly a runtime permission round trip, and then setWallpaper.
 * setWallpaper either streams the asset straight into WallpaperManager or copies it to public
 * storage and offers a "set as" chooser. The wallpaperPending flag is shared between the
 * direct-set paths and a receiver that lives from onCreate to onDestroy. Caption visibility is
 * kept in captionsVisible, saved under "CaptionState" and pushed to live fragments through the
 * adapter's weak-reference map.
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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

public class Gallery157589_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	int selectedIndex = -1;
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	/**
	 * Static, so one checker is shared by every instance of this activity; isParentReachable asks
	 * it about the "material" key.
	 */
	private static MivorioActivity.ParentReachabilityChecker parentChecker = new MivorioActivity.ParentReachabilityChecker();
	/**
	 * Never changed in this class, so onCreate always reads the "index_position" extra.
	 */
	private boolean restoreIndexFromIntent = true;
	
	/**
	 * Evaluated once per instance; when false the wallpaper menu item and context entry are left
	 * out and setWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * Starting caption state when there is no saved state; when false the captions menu item is
	 * also removed.
	 */
	private boolean captionsDefault = true;
	
	
	/**
	 * Set to 2 before any request so the rationale dialog's listener asks with the same code
	 * onRequestPermissionsResult checks.
	 */
	private int permissionRequestCode;
		
	/**
	 * Only code 2 is handled here. An empty or denied result sets nothing, and a grant wallpapers
	 * whichever page is current when the result arrives.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @SuppressWarnings("NullableProblems") String[] permissions, @SuppressWarnings("NullableProblems") int[] grantResults) {

		if (requestCode == 2) {

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaper(pager.getCurrentItem());
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * Has three outcomes: already granted wallpapers the current page at once; a rationale case
	 * shows a dialog first; otherwise the system prompt is shown and the work resumes in
	 * onRequestPermissionsResult.
	 */
	private void ensureStoragePermission() {

		permissionRequestCode = 2;
		
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				//Need to show the rationale for the permission
				String permissionRationale = getString(R.string.file_save_permission_request);

				// One listener serves both buttons; only the positive one requests the permission,
				// so Cancel just closes the dialog and no wallpaper is set.
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:

								ActivityCompat.requestPermissions(Gallery157589_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);

								break;
						}
					}
				};

				android.support.v7.app.AlertDialog writeStorageConfirmationDialog = new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRationale).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create();

				writeStorageConfirmationDialog.show();

			} else {

				//No rationale needed - ask for the permission directly
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

			}

		} else {

			//We have permission, set the wallpaper
			setWallpaper(pager.getCurrentItem());
		}
	}


	/**
	 * As an inner class it reads and clears the activity's wallpaperPending, so the success toast
	 * appears once per direct-set attempt. A wallpaper change made while nothing is pending shows
	 * no toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if(wallpaperPending) {
				//We've successfully changed the wallpaper
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				// Cleared so later wallpaper changes, from this app or another, don't repeat the
				// toast.
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set to true only on the direct WallpaperManager paths in setWallpaper; the chooser path
	 * leaves it false, so no toast follows a chooser.
	 */
	private boolean wallpaperPending = false;
	
	private boolean captionsVisible = captionsDefault;
	/**
	 * Obtained in onCreate before the adapter exists and handed to every fragment the adapter
	 * builds.
	 */
	private ImageCache imageCache = null;
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	/**
	 * Swaps the two unpinned detail styles for their pinned counterparts; any other style id from
	 * the base class is returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();

		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage){
			return R.style.DetailOverrides_PinnedNoImage;
		}

		return resId;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery157589_activity_title);
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * While dragging, the page at position and the one after it are both on screen, so both get
	 * the current caption state without animation. position + 1 past the last page is dropped by
	 * applyCaptionState's range check.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position + 1, captionsVisible, false);
	}
	
	@Override
	public final void onPageScrollStateChanged(int position) {
	}

	@Override
	public final void onPageSelected(int position) {
		pager.previousPageView = null;
		applyCaptionState(position, captionsVisible, false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Items for disabled features are removed after inflation. The share item is added in code
	 * under R.id.share, so onOptionsItemSelected handles it like an inflated item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		
		if(menu != null) {
			if(!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			
			if(!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		
		//Add a dynamic share option as needed
		if(shareEnabled) {
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

			if(shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
				//outsourced permission check
				ensureStoragePermission();

				return true;
			case R.id.share:
				startActivity(createShareIntent(this.pager.getCurrentItem()));
			
				return true;
			case R.id.captions:
				// The current page gets an animated change; the other live fragments below switch
				// instantly.
				this.captionsVisible = !this.captionsVisible;
				
				final int currentIndex = this.pager.getCurrentItem();
				applyCaptionState(currentIndex, this.captionsVisible, true);
				
				// Only fragments still reachable through the weak map are updated. Pages without a
				// live fragment read captionsVisible when getItem recreates them.
				for(int i = 0; i < this.pagerAdapter.getCount(); i++) {
					Fragment fragment = null;
					// The reference can be missing, or cleared by destroyItem or garbage
					// collection, so both cases fall through to a null fragment.
					WeakReference<Fragment> fragmentReference = this.pagerAdapter.pageFragments.get(i);
					
					if(fragmentReference != null) {
						fragment = fragmentReference.get();
					}
					
					PhotoViewerFragment currentFragment = (PhotoViewerFragment)fragment;
					if(i != currentIndex && currentFragment != null) {
						currentFragment.setCaptionVisible(captionsVisible, false);
					}
				}
			
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Every item has id 0, so the group id tells them apart: 1 is wallpaper and 3 is share,
	 * matching the switch in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		
		if(wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		
		if(shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int currentIndex = this.pager.getCurrentItem();
		
		if(currentIndex != -1) {
			switch(item.getGroupId()) {
				// Group 2 is never added by onCreateContextMenu; such an item is consumed with no
				// action.
				case 2:
					break;
				case 3:
					if(shareEnabled) {
						final Intent shareIntent = createShareIntent(currentIndex);
						
						if(shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
					// Set as Wallpaper
				case 1:
					if(wallpaperEnabled) {
						ensureStoragePermission();
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}
	
	/**
	 * Copies the contents of a packaged asset to the app's folder in the public Pictures directory and returns a Uri to that location.
	 *
	 * @param position The index of the image to save
	 * @param asWallpaper Whether we're copying for use as wallpaper
	 * @return A file Uri to the copied asset.
	 */
	private Uri copyAssetToPictures(final int position, final boolean asWallpaper) {
		// Returns null only when the position has no asset path or it can't be parsed; otherwise
		// the file URI is returned whether or not the copy succeeded.
		final String assetPath = getAssetPath(position);
		
		if(assetPath != "") {
			Uri uri = Uri.parse(assetPath);
			if(uri != null) {
				final String assetFileName = uri.getLastPathSegment();
				// Keeps the dot, so "sunset.png" gives ".png".
				final String assetFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
				
				String baseFilename = "image";
				String fileExtension = ".jpg";
				
				// For wallpaper the base name is always "wallpaper", so "sunset.png" becomes
				// "wallpaper.png", or "wallpaper1.png" and so on if taken. Otherwise the base is
				// the asset's whole last path segment.
				if(asWallpaper) {
					if(assetFileName == null || "".equals(assetFileName)) {
						baseFilename = "wallpaper";
					} else {
						baseFilename = "wallpaper";
						fileExtension = assetFileExtension;
					}
				} else {
					if(assetFileName != null && !"".equals(assetFileName)) {
						baseFilename = assetFileName;
						fileExtension = assetFileExtension;
					}
				}

				File pathDir;

				// API 8 and later use the public Pictures directory API; older builds build the
				// same Pictures path under the external storage root. Both end in the same app
				// subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){

					pathDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper For Oppo F7");

				} else {
					pathDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper For Oppo F7");
				}

				// The mkdirs result is not checked; if the folder can't be made, the
				// FileOutputStream in copyStream throws and the catch below handles it.
				if(!pathDir.exists()) {
					pathDir.mkdirs();
				}

				//Find a unique file/path
				String uniqueFilePath = pathDir.getAbsolutePath();

				if(uniqueFilePath != null) {
					uniqueFilePath = uniqueFilePath(uniqueFilePath, baseFilename, fileExtension);
				}

				Uri fileUri = null;

				if(uniqueFilePath != null) {
					fileUri = Uri.parse(uniqueFilePath);
				}

				File imageFile = null;

				if(fileUri != null) {
					imageFile = new File(fileUri.getPath());
				}

				if(imageFile != null) {
					//We've found a unique file - write the image out to disk
					try {
						copyStream(getResources().getAssets().openFd(assetPath), imageFile);

						// The media scan broadcast lets the gallery and media store pick up the
						// new file; it runs asynchronously.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
					} catch (IOException e) {
						e.printStackTrace();
						// The partial file is removed, so setWallpaper finds no file to offer.
						imageFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				return fileUri;
			}
		}
		
		return null;
	}

	private static String uniqueFilePath(String path, String baseFilename, String fileExtension) {
		String filename = baseFilename + fileExtension;
		File file = new File(path, filename);

		int i = 0;
		while(file.exists()) {
			filename = baseFilename + ++i + fileExtension;
			file = new File(path, filename);
		}

		return "file://" + path + File.separator + filename;
	}

	/**
	 * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in the
	 * finally block, and IO errors are printed and rethrown so the caller can delete the file and
	 * warn the user.
	 */
	private static void copyStream(AssetFileDescriptor fileDescriptor, File file) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			byte[] buffer = new byte[8192];
			
			is = new BufferedInputStream(fileDescriptor.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(file));
			
			while(true) {
				int byteCount = is.read(buffer);
				if (byteCount == -1) {
					break;
				}

				os.write(buffer, 0, byteCount);
			}
		} catch(IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch(IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Fragments are built on demand from three parallel string arrays indexed by page position.
	 * The map holds weak references so the activity can reach live fragments without keeping alive
	 * those the state adapter has let go.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Entries are replaced in instantiateItem and cleared, but not removed, in destroyItem.
		 */
		Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * The title and caption arrays must be at least as long as the file array, since positions
		 * run up to getCount() - 1. It returns null only when resources are unavailable.
		 */
		@Override
		public final Fragment getItem(int i) {
			final Resources r = getResources();
			
			if (r != null) {
				final String[] fileNames = r.getStringArray(R.array.Gallery157589_photo_files);
				final String[] titles = r.getStringArray(R.array.Gallery157589_photo_titles);
				final String[] captions = r.getStringArray(R.array.Gallery157589_photo_captions);
				
				if (fileNames != null && titles != null && captions != null) {
					return PhotoViewerFragment.newInstance("Gallery157589/gallery_818946_588515_157589/" + fileNames[i], 
							titles[i], 
							captions[i], 
							captionsVisible, 
							imageCache);
				}
			}
			
			return null;
		}

		@Override
		public final int getCount() {
			// Read from resources on every call, so the page count always matches the file array.
			return getResources().getStringArray(R.array.Gallery157589_photo_files).length;
		}

		/**
		 * The base class returns the fragment already attached for this position, or builds one
		 * through getItem. Either way the map entry is replaced, so applyCaptionState can call
		 * this and reuse the existing page.
		 */
		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			Object fragment = super.instantiateItem(container, position);
			
			if(fragment != null) {
				PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
				
				WeakReference<Fragment> oldPhotoFragment = this.pageFragments.get(position);
				
				if(oldPhotoFragment != null) {
					oldPhotoFragment.clear();
				}
				
				this.pageFragments.put(position, new WeakReference<Fragment>(photoFragment));
			}
			
			return fragment;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// The entry stays in the map with a cleared referent, so later lookups find the
			// reference but get null from it.
			WeakReference<Fragment> oldPhotoFragment = this.pageFragments.get(position);
			
			if(oldPhotoFragment != null) {
				oldPhotoFragment.clear();
			}
		}
	}
	
	/**
	 * Returns the asset-relative path, for example the prefix plus "a.jpg" when entry 3 is
	 * "a.jpg". An out-of-range position or an empty entry gives "", which callers test before
	 * using the path.
	 */
	private String getAssetPath(final int position) {
		String pathPrefix = "Gallery157589/gallery_818946_588515_157589/";
		
		String imagePath = "";
		
		final String[] fileNames = this.getResources().getStringArray(R.array.Gallery157589_photo_files);
		
		if(position >= 0 && position < fileNames.length) {
			if(!"".equals(fileNames[position])) {
				imagePath = pathPrefix + fileNames[position];
			}
		}
		
		return imagePath;
	}
	
	/**
	 * Builds a chooser for sharing the specified photo through the asset content provider.
	 * @param position The index in the photo array to share.
	 * @return The chooser intent, or null if sharing is disabled or there is no such photo.
	 */
	private Intent createShareIntent(final int position) {
		// Stays null, and no chooser is built, when sharing is off or the position has no asset.
		Intent result = null;
		
		if(shareEnabled) {
			if (shareEnabled) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// The MIME type is fixed to image/jpeg whatever the asset's extension.
				shareIntent.setType("image/jpeg");

				String assetPath = getAssetPath(position);

				if(assetPath != "") {
					//Vending the asset from a ContentProvider
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev588515.app818946.provider.FileAssetProvider/" + assetPath));
					// The stream URI is the provider authority followed by the asset-relative
					// path, so the provider resolves assets from that path.
					result = shareIntent;
				}
			}
			
			if(result != null) {
				result = Intent.createChooser(result, getString(R.string.share_using));
			}
		}
		
		return result;
	}

	/**
	  * Sets the wallpaper
	  * Sets the image directly on old devices without a usable chooser, otherwise copies it to the public Pictures folder and offers a "set as" chooser for it.
	  * @param position The position in the photo array of the image being set as wallpaper
	  */
	private void setWallpaper(int position) {
		
		//Check that wallpaper setting is enabled and abort if not
		if(!wallpaperEnabled) {
			return;
		}
		
		//Check the conditions under which we'd like to set the wallpaper directly
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAsChooser()) {
			final String assetPath = getAssetPath(position);
			
			if(assetPath != "") {
				try (InputStream is = getResources().getAssets().open(assetPath)) {
					// Set before setStream so the broadcast that follows a successful set finds it
					// and shows the success toast.
					wallpaperPending = true;
					
					//Get the wallpaper manager
					WallpaperManager wm = WallpaperManager.getInstance(this);
					wm.setStream(is);
					//Analytics
					getActivityTitleForAnalytics();
				} catch(IOException e) {
					
					wallpaperPending = false;
					
					//Let the user know that we failed
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		} else {
			String assetPath = getAssetPath(position);
			
			// wallpaperEnabled is true here because of the early return, so the copy is always
			// named as a wallpaper file.
			if(assetPath != "") {
				//Copy the image to the public Pictures folder
				Uri assetUri = copyAssetToPictures(position, wallpaperEnabled);
				File assetFile = new File(assetUri.getPath());
				String assetFilePath = assetFile.getAbsolutePath();
				
				//Look the copy up in the media store
				Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { assetFilePath }, null);
				// The scan broadcast is asynchronous, so the copy may not be indexed yet. An
				// existing row with the same DATA path is reused by id; otherwise a row is
				// inserted for the file if it exists. With neither, fileUri stays null and nothing
				// is launched.
				Uri fileUri = null;
			
				//Use the existing media store entry, or add one for the copied file
				if (cursor != null && cursor.moveToFirst()) {
				    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				    fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (assetFile.exists()) {
				    ContentValues values = new ContentValues();
				    values.put(MediaStore.Images.Media.DATA, assetFilePath);
					
				    fileUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (cursor != null) {
				    cursor.close();
				}
			
				if(fileUri != null) {
					final Intent attachedDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					attachedDataIntent.setDataAndType(fileUri, "image/*");
					attachedDataIntent.putExtra("mimeType", "image/*");
					// Lets whichever app the user picks read and write the media-store entry.
					attachedDataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
					final Intent attachedDataChooser = Intent.createChooser(attachedDataIntent, getString(R.string.set_as_chooser_title));
					// Needed so the chooser and its target can run in a task of their own.
					attachedDataChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					getActivityTitleForAnalytics();
					
					//Set the data
					try {
						this.startActivity(attachedDataChooser);
						
						// Returns at once on success; wallpaperPending stays false, so this path
						// shows no success toast.
						return;
					} catch(ActivityNotFoundException ex) {
						// Only when no activity can take the chooser: the helper's fallback is
						// shown if it has one, otherwise the asset is streamed into
						// WallpaperManager as on the direct path.
						if(WallpaperHelper.hasFallback()) {
							WallpaperHelper.showFallback(this);
						} else {
							//No chooser available - we'll have to set the wallpaper directly
							try {
								if(assetPath != "") {
									wallpaperPending = true;
									
									try (InputStream is = getResources().getAssets().open(assetPath)) {
										//Get the wallpaper manager
										WallpaperManager wm = WallpaperManager.getInstance(this);
										wm.setStream(is);
									}
									
									//Analytics
									getActivityTitleForAnalytics();
								}
							} catch(IOException e) {
								
								wallpaperPending = false;
								
								//Let the user know that we failed
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							} catch(NullPointerException ne) {
								//No action - we've likely called this from a dialog and so no longer require the result processing.
							
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Positions outside 0 to getCount() - 1 are ignored. The fragment comes through the adapter's
	 * instantiateItem, which also records it in the weak map.
	 */
	private void applyCaptionState(final int position, final boolean showCaption, final boolean animate) {
		if(position >= 0 && position < pagerAdapter.getCount()){

			PhotoViewerFragment currentFragment = (PhotoViewerFragment)this.pagerAdapter.instantiateItem(this.pager, position);

			if(currentFragment != null) {
				currentFragment.setCaptionVisible(showCaption, animate);
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery157589_activity_title);
			
		//Check the previous state
		if(savedInstanceState != null) {
			// Restored before the adapter is built, so fragments created later through getItem
			// start with the saved caption state.
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			this.captionsVisible = this.captionsDefault;
		}
		
		this.imageCache = ImageCache.getInstance(this);
		
		//Add an intent filter for the wallpaper-changed broadcast
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		
	    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
	    pager = findViewById(R.id.pager);
	    // Converts a 16 dp gap between pages to pixels; at density 2.0 that is 32 px.
	    pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics()));
	    pager.setAdapter(pagerAdapter);
	    pager.setOnPageChangeListener(this);
	    
	    if(restoreIndexFromIntent) {
		   //Scroll to the selected index
			Bundle extras = getIntent().getExtras();
			int imageIndexPosition = -1;
			
			if(extras != null) {
				// A missing extra gives -1, which leaves the pager on its first page.
				imageIndexPosition = extras.getInt("index_position", -1);
			}
			
			if (imageIndexPosition != -1) {
				pager.setCurrentItem(imageIndexPosition, false);
			}
	    }
	    
	    AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}
	
	/**
	 * Reads "CaptionState" before calling super, defaulting to true when the key is missing, the
	 * same as onCreate.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Stores captionsVisible under the key that onCreate and onRestoreInstanceState read back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if(outState != null) {
			//Store information on the current caption state
			outState.putBoolean("CaptionState", this.captionsVisible);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//Remove the intent filter for the wallpaper-changed broadcast
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Supplies the base activity with the class names from the activity_000_classes array.
	 */
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Loads into the same container and placement as onCreate.
	 */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}
}
