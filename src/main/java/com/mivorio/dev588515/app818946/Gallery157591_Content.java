/*
 * Shows a gallery's photos one per page in a swipeable pager, with a captions toggle, sharing and
 * set-as-wallpaper. onCreate wires the pager to PhotoPagerAdapter, which builds a
 * PhotoViewerFragment per photo from three parallel string arrays and keeps weak references to
 * live pages so the toggle can reach them. The captions flag captionsVisible survives recreation
 * through the saved-state bundle and is pushed to pages on scroll, selection and toggle. Wallpaper
 * requests pass the storage permission check first, then either stream the asset to
 * WallpaperManager or copy it to Pictures, register it with MediaStore and offer a "set as"
 * chooser.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The photo viewer of Gallery157591: one page per photo with its title and caption, a captions
 * toggle, set as wallpaper and share.
 */
public class Gallery157591_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Prefix joined with each photo_files entry to form an asset path; getAssetPath and getItem
	 * both build paths this way.
	 */
	private static final String ASSET_FOLDER = "Gallery157591/gallery_818946_588515_157591/";
	private static final String CAPTION_STATE = "CaptionState";
	/**
	 * onRequestPermissionsResult matches this code; results with any other code go to the
	 * superclass.
	 */
	private static final int WALLPAPER_PERMISSION_REQUEST_CODE = 2;
	/**
	 * Shared by every instance; it holds no state and only asks NavUtils for the parent.
	 */
	private static MivorioActivity.ParentReachabilityChecker parentChecker = new MivorioActivity.ParentReachabilityChecker();

	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	/**
	 * Worked out once when the activity object is made; when false, the wallpaper menu items are
	 * left out and setWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * Nothing here changes this, so with true the captions menu item is kept and a first start
	 * shows captions.
	 */
	private boolean captionsDefault = true;
	private boolean captionsVisible = captionsDefault;
	private ImageCache imageCache = null;
	/**
	 * Set only by setWallpaperStream and reset by the receiver or a failed stream, so the success
	 * toast follows only a wallpaper this activity set itself.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so register and unregister stay
	 * paired.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery157591_activity_title);
		// After recreation the saved flag wins, falling back to true; on a first start the default
		// applies. This runs before the adapter exists, and getItem reads the flag for every new
		// page.
		captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean(CAPTION_STATE, true) : captionsDefault;
		imageCache = ImageCache.getInstance(this);
		registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// 16dp turned into pixels; at a density of 2.0 the pages are 32px apart.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		// A caller may pass a start page as "index_position"; without it the pager stays on page
		// 0, and false jumps there without a scroll animation.
		final int position = getIntent().getIntExtra("index_position", -1);
		if (position != -1) {
			pager.setCurrentItem(position, false);
		}
		// AdLoader empties and hides the container, so the pager takes its space.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Loads the ad again when the delayed load fires.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Read again here so the flag matches the restored bundle before the superclass restores
		// the views.
		captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreate and onRestoreInstanceState read.
		outState.putBoolean(CAPTION_STATE, captionsVisible);
	}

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
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery157591_activity_title);
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected int getDetailOverridesResId() {
		// The base class calls this before its super.onCreate, so it decides the theme before any
		// view exists.
		final int resId = super.getDetailOverridesResId();
		// Detail screens use the pinned form of the theme the base picks: UnpinnedNoImage, the
		// base default, becomes PinnedNoImage; any other style passes through.
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected boolean isParentReachable() {
		// "material" is always passed, so the Up arrow shows whenever the manifest names a parent.
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a drag this page and its right neighbour can both be on screen, so both get the
		// state; applyCaptionState ignores a position past the end, such as the last page plus
		// one.
		applyCaptionState(position, captionsVisible, false);
		applyCaptionState(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		// The selection clears the pager's record of the page shown before.
		pager.previousPageView = null;
		applyCaptionState(position, captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void applyCaptionState(int position, boolean showCaption, boolean animate) {
		// Out-of-range positions are skipped. instantiateItem returns the page already held for
		// the position or builds one through getItem, and records it in pageFragments.
		if (position >= 0 && position < pagerAdapter.getCount()) {
			final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(showCaption, animate);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		// Without default captions the toggle is taken out of the menu.
		if (!captionsDefault) {
			menu.removeItem(R.id.captions);
		}
		if (!wallpaperEnabled) {
			menu.removeItem(R.id.set_as_wallpaper);
		}
		if (shareEnabled) {
			// Share is added in code rather than inflated and always shows as an action icon.
			final MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			shareItem.setIcon(R.drawable.ic_share_black_24dp);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
				// The wallpaper may be set later, in onRequestPermissionsResult, once the user
				// grants the permission.
				ensureStoragePermission();
				return true;
			case R.id.share:
				startActivity(createShareIntent(pager.getCurrentItem()));
				return true;
			case R.id.captions:
				// Flipped first, so pages built after this point by getItem already get the new
				// state.
				captionsVisible = !captionsVisible;
				final int current = pager.getCurrentItem();
				applyCaptionState(current, captionsVisible, true);
				// Other live pages switch without animation; pages not made yet take the state
				// when getItem builds them.
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					// Destroyed pages leave a cleared reference, which yields null and is skipped.
					final WeakReference<Fragment> ref = pagerAdapter.pageFragments.get(i);
					final PhotoViewerFragment fragment = ref == null ? null : (PhotoViewerFragment) ref.get();
					if (i != current && fragment != null) {
						fragment.setCaptionVisible(captionsVisible, false);
					}
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Group 1 is wallpaper and group 3 is share, as onContextItemSelected reads them.
		if (wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// With no current page the superclass handles the item.
		final int current = pager.getCurrentItem();
		if (current == -1) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					ensureStoragePermission();
				}
				return true;
			case 2:
				return true;
			case 3:
				final Intent shareIntent = createShareIntent(current);
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	private void ensureStoragePermission() {
		// Granted sets the wallpaper now; after an earlier refusal a dialog explains first;
		// otherwise the system asks straight away. Each request's answer arrives in
		// onRequestPermissionsResult.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			setWallpaper(pager.getCurrentItem());
		} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			// Only the positive button goes on to ask for the permission.
			final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						ActivityCompat.requestPermissions(Gallery157591_Content.this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_PERMISSION_REQUEST_CODE);
					}
				}
			};
			new android.support.v7.app.AlertDialog.Builder(this)
					.setMessage(R.string.file_save_permission_request)
					.setPositiveButton(android.R.string.ok, listener)
					.setNegativeButton(android.R.string.cancel, listener)
					.create().show();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != WALLPAPER_PERMISSION_REQUEST_CODE) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Returns the asset path of the photo, or "" outside the array and for empty entries.
	 */
	private String getAssetPath(int position) {
		final String[] fileNames = getResources().getStringArray(R.array.Gallery157591_photo_files);
		// Entry "a.jpg" at position 0 gives ASSET_FOLDER + "a.jpg"; position -1 or an empty entry
		// gives "".
		return position >= 0 && position < fileNames.length && !"".equals(fileNames[position]) ? ASSET_FOLDER + fileNames[position] : "";
	}

	private Intent createShareIntent(int position) {
		final String assetPath = getAssetPath(position);
		if (!shareEnabled || "".equals(assetPath)) {
			return null;
		}
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		// The stream Uri is the provider authority followed by the asset path, so the receiving
		// app reads the photo through that provider.
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev588515.app818946.provider.FileAssetProvider/" + assetPath));
		return Intent.createChooser(shareIntent, getString(R.string.share_using));
	}

	/**
	 * Sets the image directly on old devices without a usable chooser; otherwise copies it to the
	 * public Pictures folder and offers a "set as" chooser for it.
	 */
	private void setWallpaper(int position) {
		final String assetPath = getAssetPath(position);
		if (!wallpaperEnabled || "".equals(assetPath)) {
			return;
		}
		// The direct stream path is taken only when both hold: the platform is older than
		// Gingerbread and no app handles ACTION_ATTACH_DATA for images.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsSetAsChooser()) {
			setWallpaperStream(assetPath);
			return;
		}
		// The copy's file Uri is turned back into a File to look it up in MediaStore.
		final File file = new File(copyAssetToPictures(assetPath).getPath());
		// Matches the row whose DATA equals the copy's absolute path; a row with _ID 42 gives
		// EXTERNAL_CONTENT_URI/42. With no row but an existing file, a new row is inserted; if the
		// copy failed and was deleted, mediaUri stays null and nothing is offered.
		final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{file.getAbsolutePath()}, null);
		Uri mediaUri = null;
		if (cursor != null && cursor.moveToFirst()) {
			mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))));
		} else if (file.exists()) {
			final ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (mediaUri == null) {
			return;
		}
		final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setDataAndType(mediaUri, "image/*");
		intent.putExtra("mimeType", "image/*");
		// The app picked in the chooser needs read and write grants on the media Uri to use it.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getActivityTitleForAnalytics();
		// When no activity takes the chooser, the system wallpaper picker is opened if one exists,
		// otherwise the asset is streamed directly.
		try {
			startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			if (WallpaperHelper.hasFallback()) {
				WallpaperHelper.showFallback(this);
			} else {
				setWallpaperStream(assetPath);
			}
		}
	}

	private void setWallpaperStream(String assetPath) {
		// The try closes the asset stream once setStream has read it.
		try (InputStream in = getResources().getAssets().open(assetPath)) {
			// Set before setStream, so the change broadcast that follows shows the toast.
			wallpaperPending = true;
			WallpaperManager.getInstance(this).setStream(in);
			getActivityTitleForAnalytics();
		} catch (IOException e) {
			// Cleared so that a later wallpaper change from elsewhere shows no toast.
			wallpaperPending = false;
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Copies the asset to the public Pictures folder as wallpaper.jpg (wallpaper1.jpg and so on
	 * beside existing ones), asks the media scanner to index it and returns its file Uri.
	 */
	private Uri copyAssetToPictures(String assetPath) {
		final File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper For Oppo F7");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The extension runs from the last dot: "x/photo.jpg" gives ".jpg". With wallpaper.jpg and
		// wallpaper1.jpg present the loop stops at wallpaper2.jpg.
		final String extension = assetPath.substring(assetPath.lastIndexOf("."));
		String fileName = "wallpaper" + extension;
		for (int i = 1; new File(dir, fileName).exists(); i++) {
			fileName = "wallpaper" + i + extension;
		}
		final Uri fileUri = Uri.parse("file://" + dir.getAbsolutePath() + File.separator + fileName);
		try {
			final AssetFileDescriptor asset = getResources().getAssets().openFd(assetPath);
			// Both streams are closed by the try even when a read or write throws.
			try (InputStream in = asset.createInputStream(); OutputStream out = new FileOutputStream(new File(fileUri.getPath()))) {
				final byte[] buffer = new byte[8192];
				for (int count; (count = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, count);
				}
			}
			// The scanner broadcast asks the media scanner to index the new file, so gallery apps
			// can see it.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
		} catch (IOException e) {
			e.printStackTrace();
			// The partial file is removed, so setWallpaper finds no file to offer.
			new File(fileUri.getPath()).delete();
			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		}
		// The Uri is returned even after a failure; setWallpaper then finds no file and no
		// MediaStore row.
		return fileUri;
	}

	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a change that this activity started shows the toast, once.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Serves pages from the resource arrays and records which fragments are alive so the captions
	 * toggle can update them.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Weak references to the live pages by position; cleared when a page is destroyed.
		 */
		Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The count comes from the files array; the titles and captions arrays must be at
			// least as long, since getItem indexes them at the same position.
			return getResources().getStringArray(R.array.Gallery157591_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			final Resources res = getResources();
			// The superclass asks for a new page only when it holds none for the position, so each
			// new page takes the current captionsVisible.
			return PhotoViewerFragment.newInstance(ASSET_FOLDER + res.getStringArray(R.array.Gallery157591_photo_files)[position],
					res.getStringArray(R.array.Gallery157591_photo_titles)[position],
					res.getStringArray(R.array.Gallery157591_photo_captions)[position],
					captionsVisible, imageCache);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final Object fragment = super.instantiateItem(container, position);
			// A repeated position replaces its entry, and the older reference is cleared.
			final WeakReference<Fragment> old = pageFragments.put(position, new WeakReference<Fragment>((Fragment) fragment));
			if (old != null) {
				old.clear();
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The entry stays in the map with its reference cleared, so the captions loop reads
			// null for it.
			super.destroyItem(container, position, object);
			final WeakReference<Fragment> ref = pageFragments.get(position);
			if (ref != null) {
				ref.clear();
			}
		}
	}
}
