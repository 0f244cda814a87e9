/*
 * Shows a grid of photo thumbnails taken from asset files named in a string array, and lets the
 * user open a photo, share it, or set it as wallpaper from a long-press menu. onCreate sizes
 * square thumbnails from the display, builds the grid and gives PhotoAdapter this activity as
 * click listener. Its view holders report taps through onItemClick and build context menus whose
 * item id carries the adapter position. onContextItemSelected dispatches on the menu group: share
 * sends a content URI, while wallpaper first obtains storage permission, parking the position in
 * pendingPhotoIndex until onRequestPermissionsResult. applyWallpaper copies the asset to the
 * pictures folder, resolves a MediaStore URI and offers an attach chooser, falling back to
 * streaming the asset into WallpaperManager.
 */
package com.mivorio.dev623844.app687125;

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

public class Gallery211179 extends MivorioActivity implements ItemClickListener {
	/**
	 * Static flags shared by every instance and read by PhotoViewHolder to decide whether a
	 * long-press menu is attached and which items it holds; wallpaperEnabled is computed once when
	 * the class loads.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
	private static ActivityHelper activityHelper = new ActivityHelper();
	protected RecyclerView recycler;
	PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * -1 means the menu id has not been looked up yet; onCreate asks ActivityMenus only while it
     * is still -1.
     */
    int menuId = -1;
    /**
     * Set to 2 just before permission is requested, matching the case 2 branch of
     * onRequestPermissionsResult; the rationale dialog's listener reads this field later.
     */
    int permissionRequestCode;
    /**
     * Adapter position remembered across the permission prompt so onRequestPermissionsResult knows
     * which photo to apply.
     */
    private int pendingPhotoIndex;
	private int lastIndex = -1;
	/**
	 * Set just before this activity streams a wallpaper and cleared on failure, so the receiver
	 * toasts only for changes this activity started, not for ones made elsewhere.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Runs for every ACTION_WALLPAPER_CHANGED broadcast while registered, but shows the success
	 * toast once per pending request because it clears the flag.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending =false;
			}
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();


	/**
	 * Size and column count are derived in onCreate from the display; layoutType 1 selects a
	 * spaced grid, any other value a vertical list.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	private int layoutType = 1;

	public final static class PhotoAdapter extends RecyclerView.Adapter {
		public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener,
				View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private ItemClickListener listener;

			/**
			 * Every holder forwards taps; the long-press menu is attached only when sharing or
			 * wallpaper is enabled, and the thumbnail gets square layout params of thumbnailSize
			 * pixels per side.
			 */
			public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);

				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}

			}

			@Override
			public void onClick(View view) {
				if (listener != null) {
					// getAdapterPosition returns RecyclerView.NO_POSITION while the holder is not
					// bound, and that value is passed on unchanged.
					int position = getAdapterPosition(); // gets item position
					listener.onItemClick(position);
				}
			}

			/**
			 * The group id encodes the action (1 wallpaper, 3 share) and the item id encodes the
			 * adapter position; onContextItemSelected decodes both.
			 */
			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// Add menu items here
				int position = getAdapterPosition(); // gets item position
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}

		}


		private final LayoutInflater inflater;
		private Preferences preferences = null;
		Resources resources;
		String[] files;
		/**
		 * The adapter lists names from this array, while getPhotoPath resolves names from
		 * Gallery211179_photo_files; the same position indexes both, so their order must match.
		 */
		int fileArrayId = R.array.Gallery211179_photo_index_files;
		private int thumbnailSize;
		private ItemClickListener listener;

		/**
		 * The file list is read once here, so the item count stays fixed for the adapter's
		 * lifetime.
		 */
		public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			preferences = Preferences.getInstance(context);
			resources = context.getResources();
			files = resources.getStringArray(fileArrayId);
			this.thumbnailSize = thumbnailSize;
			this.listener = listener;
		}

		@Override
		public int getItemCount() {
			return files.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			if (photoViewHolder != null) {
				if (photoViewHolder.thumbnail != null) {
					// Same prefix that getPhotoPath builds, so a thumbnail and the shared or
					// wallpaper file refer to the same asset.
					String fileUrl = "Gallery211179/gallery_687125_623844_211179/" + files[position];
					ImageLoadCallback callback = new ImageLoadCallback(photoViewHolder.thumbnail, fileUrl);
					// The tag records the path the view expects; when loadBitmap returns a
					// drawable at once it is shown and the tag cleared, otherwise the callback,
					// given the same view and path, is left to fill it.
					photoViewHolder.thumbnail.setTag(fileUrl);

					BitmapDrawable drawable = preferences.loadBitmap(fileUrl, callback);
					if (drawable != null) {
						photoViewHolder.thumbnail.setImageDrawable(drawable);
						photoViewHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with the parent for layout params but not attached, because RecyclerView
			// attaches item views itself.
			View photoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(photoView, thumbnailSize, listener);
		}

	}

    /**
     * Finds the content activity by name; if that class is absent the tap does nothing. CLEAR_TOP
     * reuses an existing instance and removes activities above it, and the tapped position travels
     * as index_position.
     */
    @Override
    public final void onItemClick(int position) {
        Class<?> c = null;
        try {
            c = Class.forName("com.mivorio.dev623844.app687125.Gallery211179_Content");
            Intent i = new Intent(this, c);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);

            ActivityLauncher.start(this, i);
        } catch(ClassNotFoundException e) {
            // no content activity to open
        }
    }

    @Override
	protected final boolean isMainActivity() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
        return getString(R.string.Gallery211179_activity_title);
	}

	@Override
	protected final boolean applyActivityOption() {
		return activityHelper.apply(this, "none");
    }

	@Override
	protected final void setupContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

    @Override
    public final void refreshAds() {
        super.refreshAds();

        AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdBannerSize.CONTENT);
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id was set to the adapter position when the menu was built.
		int position = item.getItemId();
		// getAdapterPosition returns RecyclerView.NO_POSITION when the holder is not bound,
		// so such items go to the default handling.
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
        }

		Intent shareIntent = null;

		switch (item.getGroupId()) {
		case 1: // Wallpaper
			if (wallpaperEnabled) {
                // Must be assigned before either request path, because the dialog's OK handler
                // reads the field only when pressed.
                permissionRequestCode = 2;
                pendingPhotoIndex = position;
                // Without permission, the wallpaper is deferred: either a rationale dialog or a
                // direct request is shown and the switch is left; with permission it is applied at
                // once.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);

                        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery211179.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode
                                        );
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // NOOP
                                        break;
                                }
                            }
                        };

                        // OK triggers the permission request; Cancel does nothing, leaving
                        // pendingPhotoIndex set but unused.
                        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, l).setNegativeButton(android.R.string.cancel, l).create().show();
                    } else {
                        // No explanation needed, we can request the
                        // permission.

                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode
                        );
                    }

                    break;
                } else {
                    applyWallpaper(position);
                }
            }
			break;
		// Group 2 is consumed as handled without any action.
		case 2:
			break;
		case 3: // Share
			if (shareEnabled) {
				shareIntent = null;

				if (shareEnabled) {
					shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");

					String fileUrl = getPhotoPath(position);
					if (fileUrl != "") {
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app687125.provider.FileAssetProvider/" + fileUrl));
						shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					} else {
						shareIntent = null;
					}
				}

				if (shareIntent != null) {
					startActivity(shareIntent);
					// Returns early; when no share intent was built, the break below still reports
					// the item as handled.
					return true;
				}
			}
			break;
		default:
			// Unknown groups go to the default handling, which may report them as not handled.
			return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);

		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy so the pair matches the activity's
		// lifetime; unregistering a receiver never registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, filter);

		if (menuId == -1) {
			menuId = ActivityMenus.getMenuId(this);
		}

		setupViews();

		recycler = findViewById(R.id.recycler);
		if (recycler != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();

            // Example: a 1000x1600 display gives min(333, 533) = 333, so spanCount = 1000 / 333 =
            // 3; 3 is below 3.003, so it rises to 4, and thumbnailSize becomes 1000 / 4 = 250. A
            // 1080x1920 display stays at 3 columns of 360.
            int minSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            thumbnailSize = minSize;
            spanCount = display.getWidth() / thumbnailSize;

            // The double comparison rounds the column count up whenever the width is not an exact
            // multiple of the size.
            if (spanCount < ((double)display.getWidth() / thumbnailSize)) {
                spanCount++;
            }

            // Recomputed so the columns split the full width evenly after rounding up.
            thumbnailSize = display.getWidth() / spanCount;

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recycler.setHasFixedSize(true);

			// pick the layout manager for the layout type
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
			recycler.setLayoutManager(layoutManager);

			// specify an adapter
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			// Spacing decoration is added only in grid mode.
			if (layoutType == 1) {
				recycler.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
			}

			recycler.setAdapter(adapter);

		}

		// Loads the content banner on creation; refreshAds repeats the same call later.
		AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.AdBannerSize.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    /**
     * Applies the pending wallpaper only when the first result is a grant; an empty result array,
     * which means the request was cancelled, or a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, set the pending wallpaper
                    applyWallpaper(pendingPhotoIndex);

                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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

	/**
	 * Does nothing when wallpaper is disabled or the photo's entry is empty; results are reported
	 * only through the chosen app, the wallpaper broadcast toast or a failure toast.
	 */
	private void applyWallpaper(int photoIndex) {
		if (wallpaperEnabled) {
			// Takes the copy-and-chooser route on Gingerbread or later, or when WallpaperFallback
			// reports it is available; otherwise the asset is streamed straight to
			// WallpaperManager.
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperFallback.isAvailable()) {
				if (wallpaperEnabled) {
					String fileUrl = getPhotoPath(photoIndex);
					if (fileUrl != "") {

						Uri fileUri = copyAssetToPictures(photoIndex, wallpaperEnabled);
						if (fileUri == null) return; // the copy failed: nothing to offer

						File file = new File(fileUri.getPath());
						String pictureFile = file.getAbsolutePath();

						// Looks up the MediaStore row whose DATA column equals the copy's absolute
						// path; a row with id 42 yields EXTERNAL_CONTENT_URI/42.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
								new String[] { pictureFile }, null);

						// Reset so the URI ends up null when neither the lookup nor the insert
						// yields a row, which ends the method silently.
						fileUri = null;
						if (cursor != null && cursor.moveToFirst()) { // photo copied to gallery to get external Image Uri
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {
							// The file is checked before a row is inserted for it.
							if (file.exists()) {
								// Inserting a row whose DATA points at the copy gives a content
								// URI when the media scan has not yet added one.
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, pictureFile);
								fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						// Closed after both branches, because the insert branch can also run with
						// an open but empty cursor.
						if (cursor != null) cursor.close();

						Intent intent;
						if (fileUri != null) {
							intent = new Intent(Intent.ACTION_ATTACH_DATA);

							// Photo should be in gallery (images provider)
							// Note - not all file managers can handle this Intent
							intent.setDataAndType(fileUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The grant flags let the chosen app read and write the image behind
							// the content URI.
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// NEW_TASK starts the chooser in a new task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							try {
								startActivity(chooserIntent);
								return;
							} catch (ActivityNotFoundException anf) {
								// When no app can handle the chooser, WallpaperFallback is
								// launched if it can be; only otherwise is the wallpaper set
								// directly.
								if (WallpaperFallback.canLaunch()) {
									WallpaperFallback.launch(this);
									return;
								}

								// Try to set as the wallpaper directly
								try {
									if (fileUrl != "") {
										try {
											// Set before setStream so the ACTION_WALLPAPER_CHANGED
											// broadcast that follows triggers the success toast;
											// an IOException resets it and shows the failure toast
											// instead.
											wallpaperPending = true;
											InputStream fis = getResources().getAssets().open(fileUrl);
											WallpaperManager wm = WallpaperManager.getInstance(this);
											try {
												wm.setStream(fis);
											} finally {
												// Closed in finally so the asset stream is released
												// even when setStream throws.
												fis.close();
											}

											return;
										} catch (IOException e) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException npe) {
									// give up quietly
								}
							}
						}
					}
				}
			} else {

				// Direct route: the asset stream goes straight to WallpaperManager with no copy,
				// MediaStore lookup or chooser.
				if (wallpaperEnabled) {
					String fileUrl = getPhotoPath(photoIndex);
					if (fileUrl != "") {
						try {
							wallpaperPending = true;
							InputStream fis = getResources().getAssets().open(fileUrl);
							WallpaperManager wm = WallpaperManager.getInstance(this);
							try {
								wm.setStream(fis);
							} finally {
								fis.close();
							}
						} catch (IOException e) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	/**
	 * Reads the array on every call and returns the asset path with the gallery prefix, or an
	 * empty string for an empty entry; an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int photoIndex) {
		final Resources resources = getResources();
		String[] files = resources.getStringArray(R.array.Gallery211179_photo_files);

		if (files[photoIndex] != "") {
			return "Gallery211179/gallery_687125_623844_211179/" + files[photoIndex];
		} else {
			return "";
		}
	}

	/**
	 * Copies the photo's asset into a subfolder of the public pictures directory under a name that
	 * does not yet exist, and returns its file URI, or null when there is no path or the copy
	 * fails.
	 */
	private Uri copyAssetToPictures(int photoIndex, boolean isWallpaper) {
		String assetPath = getPhotoPath(photoIndex);

		if (assetPath != "") {
			Uri uri = Uri.parse(assetPath);
			if (uri != null) {
				// Example: an asset path ending in sunset.jpg gives fileName sunset.jpg and suffix
				// .jpg; for a wallpaper the name becomes wallpaper, so the copy is wallpaper.jpg
				// or a numbered variant.
				String fileName = uri.getLastPathSegment();
				String suffix = fileName.substring(fileName.lastIndexOf("."));

				if (isWallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						suffix = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						fileName = "wallpaper";
						suffix = ".jpg";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						suffix = ".jpg";
					}
				}

				File dir = null;

				// From Froyo on the public pictures directory comes from the platform; before that
				// it is built as Pictures under external storage.
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Black wallpaper");
				} else {
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black wallpaper");
				}

				// Parent folders are created as needed before a unique name is sought in the
				// directory.
				if (! dir.exists()) {
					dir.mkdirs();
				}

				String filePath = uniqueFileUrl(dir.getAbsolutePath(), fileName, suffix);

				if (filePath != null) {
					uri = Uri.parse(filePath);
				} else {
					uri = null;
				}

				File file = uri != null ? new File(uri.getPath()) : null;

				if (file != null) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
						copyAssetToFile(afd, file);
						// The scan request lets the gallery index the copy; applyWallpaper inserts
						// a row itself if the scan has not done so by the time it queries.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
						return uri;
					} catch (IOException e) {
						e.printStackTrace();
						return null; // a missing or partial copy is not handed on
					}
				}

				// Reached only when no unique path could be turned into a file, in which case uri
				// is null.
				return uri;
			}
		}
		
		return null;
	}

	private static String uniqueFileUrl(String dir, String fileName, String suffix) {
		String newFileName = fileName + suffix;
		File file = new File(dir, newFileName);

		int counter = 0;
		while (file.exists()) {
			counter++;
			newFileName = fileName + counter + suffix;
			file = new File(dir, newFileName);
		}

		return "file://" + dir + File.separator + newFileName;
	}

	/**
	 * Streams the asset into the file in 8 KB chunks until read returns -1; errors are logged and
	 * rethrown, and both streams are closed in finally, input first.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File outFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {

			byte[] buff = new byte[8192];
			int len;
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}

		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown so copyAssetToPictures returns null instead of a URI to a partial copy.
			throw e;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException thr) {
				thr.printStackTrace();
				throw thr;
			}
		}
	}
}
