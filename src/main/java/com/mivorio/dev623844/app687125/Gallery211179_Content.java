/*
 * Shows a set of bundled photo assets in a swipeable pager, with caption overlays, sharing through
 * a content Uri, and setting the current photo as wallpaper. The photo, title and caption lists
 * come from string-array resources, and PhotoPagerAdapter builds one PhotoViewerFragment per entry
 * while keeping weak references so the caption toggle can reach pages already built. Setting a
 * wallpaper first passes a storage-permission check, then either streams the asset straight into
 * WallpaperManager or copies it to the public Pictures folder, registers it with MediaStore and
 * offers a "set as" chooser. The wallpaperPending flag links a direct set attempt to the
 * wallpaper-changed receiver that shows the success toast, and caption visibility survives
 * recreation through the saved-state bundle.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

/**
 * Pager activity that shows the photos listed in R.array.Gallery211179_photo_files one page at a
 * time. It offers share, set-as-wallpaper and a caption toggle, and its paging callbacks are the
 * OnPageChangeListener overrides near the end.
 */
public class Gallery211179_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * captionsEnabled decides whether the captions menu item exists at all; captionsVisible is the
     * live toggle, copied into every newly built fragment and saved under "CaptionState".
     */
    private boolean captionsEnabled = true;
    private boolean captionsVisible = captionsEnabled;
    /**
     * onCreate reads "index_position" from the launching intent only while this is true.
     */
    private boolean scrollToIntentIndex = true;
    private boolean shareEnabled = true;
    /**
     * Computed once when the activity object is built; it gates the wallpaper menu items and every
     * route in applyWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    /**
     * Set to 2 before each permission check; onRequestPermissionsResult acts only on code 2.
     */
    private int permissionRequestCode;
    /**
     * True only from a direct setStream attempt until that attempt fails or the next
     * wallpaper-changed broadcast arrives; the chooser route never sets it, so that route shows no
     * success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.ActivityHelper helper = new MivorioActivity.ActivityHelper();

    private Uri copyAssetToPictures(int index, boolean isWallpaper) {
        String filePath = getPhotoPath(index);
        if (filePath != "") {
            Uri fileUri = Uri.parse(filePath);
            if (fileUri != null) {
                String fileName = fileUri.getLastPathSegment();
                // The extension keeps its dot, e.g. ".jpg" from "photo.large.jpg", because
                // lastIndexOf finds the final dot.
                String extension = fileName.substring(fileName.lastIndexOf("."));

                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                File appDirectory;
                // getExternalStoragePublicDirectory exists from API 8 (FROYO); older builds put
                // together the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    appDirectory = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Black wallpaper");
                else
                    appDirectory = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black wallpaper");
                // mkdirs also creates any missing parent folders, so the name search below runs
                // against a real directory.
                if (!appDirectory.exists()) {
                    appDirectory.mkdirs();
                }
                String uniqueFilePath = appDirectory.getAbsolutePath();
                if (uniqueFilePath != null) {
                    uniqueFilePath = uniqueFileUrl(uniqueFilePath, fileName, extension);
                }
                Uri uniqueFileUri = null;
                File uniqueFile = null;
                if (uniqueFilePath != null) {
                    // Parsing back to a Uri lets getPath yield the plain filesystem path for the
                    // File, while the Uri itself is what gets scanned and returned.
                    uniqueFileUri = Uri.parse(uniqueFilePath);
                    if (uniqueFileUri != null) {
                        uniqueFile = new File(uniqueFileUri.getPath());
                    }
                }
                if (uniqueFile != null) {
                    try {
                        // openFd throws an IOException for an asset stored compressed in the APK;
                        // the catch then skips the media scan and returns no Uri.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
                        copyAssetToFile(afd, uniqueFile);
                        // Broadcast a notification that new media is available.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uniqueFileUri);
                        // The scan request lets the copy show up in MediaStore and gallery apps;
                        // the broadcast is asynchronous, so the index may not be ready when this
                        // method returns.
                        sendBroadcast(mediaScanIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        return null; // a missing or partial copy is not handed on
                    }
                }
                return uniqueFileUri;
            }
        }
        return null;
    }

    private static String uniqueFileUrl(String directory, String name, String extension) {
        String filename = name + extension;
        File f = new File(directory, filename);
        int i = 0;
        while (f.exists()) {
            i++;
            filename = name + i + extension;
            f = new File(directory, filename);
        }
        return "file://" + directory + File.separator + filename;
    }

    /**
     * FragmentStatePagerAdapter may destroy and rebuild page fragments as the user swipes.
     * fragmentRefs maps each position to the last fragment handed out for it, held weakly so the
     * map does not keep dropped fragments alive; the captions toggle walks this map to update
     * pages already built.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Indexes three parallel arrays with the same position, so the title and caption arrays
         * must be at least as long as the photo list. The path prefix matches getPhotoPath, and
         * captionsVisible is passed so a newly built page starts in the current caption state.
         */
        @Override
        public final Fragment getItem(int position) {
            // create the photo fragment based on the current position
            Resources res = getResources();
            String[] photoFiles = null, titles = null, captions = null;
            if (res != null) {
                photoFiles = res.getStringArray(R.array.Gallery211179_photo_files);
                titles = res.getStringArray(R.array.Gallery211179_photo_titles);
                captions = res.getStringArray(R.array.Gallery211179_photo_captions);
            }
            if (photoFiles != null && titles != null && captions != null) {
                return PhotoViewerFragment.newInstance("Gallery211179/gallery_687125_623844_211179/" + photoFiles[position], // filename
                        titles[position], // title
                        captions[position], // caption
                        captionsVisible, // initial visibility
                        preferences); // preferences
            } else {
                return null;
            }
        }

        /**
         * The page count is the length of the photo list, read again from resources on each call.
         */
        @Override
        public final int getCount() {
            Resources res = getResources();
            return res.getStringArray(R.array.Gallery211179_photo_files).length;
        }

        /**
         * The superclass returns the fragment still attached for this position or builds one
         * through getItem; the cast assumes every page is a PhotoViewerFragment. Any earlier weak
         * reference for the position is cleared and replaced with the one now returned.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) super.instantiateItem(container,
                    position);
            if (fragment != null) {
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return fragment;
        }

        /**
         * The map entry stays in place with a cleared reference, so later lookups for this
         * position find a reference whose get returns null.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }
    }

    /**
     * pagerAdapter and pager are assigned in onCreate; every method that uses them runs after
     * that.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int currentIndex = -1;
    /**
     * Loaded in onCreate before the adapter is built, so each page fragment receives the loaded
     * instance.
     */
    private Preferences preferences = null;

    /**
     * Streams the asset's bytes into destFile, replacing any content, through an 8192-byte buffer
     * (8 * 1024). Errors are logged and rethrown to the caller; the finally block closes the input
     * first, then the output.
     */
    private static void copyAssetToFile(AssetFileDescriptor file, File destFile) throws IOException {
        // Copy file to external storage
        InputStream in = null;
        OutputStream out = null;
        try {
            int DEFAULT_BUFFER_SIZE = 8 * 1024;
            byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
            in = new BufferedInputStream(file.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent of type image/jpeg whose EXTRA_STREAM is the app's
     * FileAssetProvider authority with the asset path appended, and wraps it in a chooser. For an
     * entry "p1.jpg" the stream Uri ends in "Gallery211179/gallery_687125_623844_211179/p1.jpg".
     * Returns null when sharing is off or the index has no photo.
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent resultIntent = null;
            if (shareEnabled) {
                resultIntent = new Intent(Intent.ACTION_SEND);
                resultIntent.setType("image/jpeg");

                String filePath = getPhotoPath(index);
                if (filePath != "") {
                    Uri providerUri = Uri.parse("content://com.mivorio.dev623844.app687125.provider.FileAssetProvider/" + filePath);
                    resultIntent.putExtra(Intent.EXTRA_STREAM, providerUri);
                } else {
                    resultIntent = null;
                }
            }
            if (resultIntent != null) {
                return Intent.createChooser(resultIntent,
                        getString(R.string.share_using));
            } else {
                return null; // no file to share
            }
        } else {
            return null;
        }
    }

    /**
     * The bounds check lets callers pass position + 1 past the last page. instantiateItem is used
     * as a lookup: it returns the attached fragment or builds one and records it in fragmentRefs.
     */
    private void updatePhotoFragment(int index, boolean visible, boolean animate) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (f != null) {
                f.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Maps a pager index to the asset-relative path of its photo; an index outside the array
     * yields an empty path.
     */
    private String getPhotoPath(int index) {
        Resources res = getResources();
        String[] photoFiles = res.getStringArray(R.array.Gallery211179_photo_files);
        String filePath = "";
        if (index >= 0 && index < photoFiles.length && photoFiles[index] != "") {
            filePath = "Gallery211179/gallery_687125_623844_211179/" + photoFiles[index];
        }
        return filePath;
    }

    /**
     * Two routes. Before Gingerbread, with no WallpaperFallback, the asset is streamed straight
     * into WallpaperManager. Otherwise the asset is copied to Pictures, given a MediaStore content
     * Uri and offered through an ACTION_ATTACH_DATA chooser; if no app takes that intent,
     * WallpaperFallback is launched when it can be, else the direct stream route runs. A failed
     * direct stream resets wallpaperPending and shows a toast.
     */
    private void applyWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isAvailable()) {
                String imagePath = getPhotoPath(index);
                if (imagePath != "") {
                    InputStream stream = null;
                    try {
                        // Set before setStream so the wallpaper-changed broadcast that follows a
                        // successful set shows the success toast.
                        wallpaperPending = true;
                        stream = getResources().getAssets().open(imagePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            // The inner finally closes the asset stream even when setStream
                            // throws; an IOException from either step reaches the outer catch.
                            stream.close();
                        }
                    } catch (IOException e) {
                        // indicate failure
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String imagePath = getPhotoPath(index);
                if (imagePath != "") {
                    // wallpaperEnabled is true on this branch, so the copy is named "wallpaper"
                    // plus the original extension.
                    Uri photoUri = copyAssetToPictures(index, wallpaperEnabled);
                    if (photoUri == null) return; // the copy failed: nothing to offer
                    // look up or register the copied image in the MediaStore
                    File savedFile = new File(photoUri.getPath());
                    String photoPath = savedFile.getAbsolutePath();
                    Uri fileUri = null;
                    // Looks up the copy by its DATA path; an existing row is reused, otherwise a
                    // row holding only the path is inserted, since the scan requested during the
                    // copy may not have run yet.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // Uri
                            new String[]{MediaStore.Images.ImageColumns._ID},//Columns
                            MediaStore.Images.ImageColumns.DATA + "=? ",//Selection
                            new String[]{photoPath}, null);//Selection args
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (savedFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, photoPath);
                        fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) cursor.close();
                    // Without a content Uri there is nothing to hand to the chooser.
                    if (fileUri == null) return;

                    Intent resultIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    resultIntent.setDataAndType(fileUri, "image/*");
                    resultIntent.putExtra("mimeType", "image/*");

                    // The grant flags pass access to the MediaStore item on to whichever app the
                    // user picks.
                    resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(resultIntent,
                            getString(R.string.set_as_chooser_title));

                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException activityNotFound) {
                        // Order of fallbacks when no activity handles the chooser:
                        // WallpaperFallback first, then the direct WallpaperManager stream.
                        if (WallpaperFallback.canLaunch()) {
                            WallpaperFallback.launch(this);
                        } else {
                            try {
                                if (imagePath != "") {
                                    InputStream stream = null;
                                    try {
                                        wallpaperPending = true;
                                        stream = getResources().getAssets().open(imagePath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                    } catch (IOException e) {
                                        // indicate failure
                                        wallpaperPending = false;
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

    /**
     * When WRITE_EXTERNAL_STORAGE is already granted the current page's photo is applied at once.
     * Otherwise permission is requested with code 2, after a rationale dialog when the system asks
     * for one, and the wallpaper is applied later in onRequestPermissionsResult.
     */
    private void checkPermissionAndSetWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    // Only the positive button requests permission; the negative button shares
                    // this listener and just closes the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery211179_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                        }
                    }
                };

                android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(Gallery211179_Content.this);
                alertBuilder.setMessage(message);
                alertBuilder.setPositiveButton(android.R.string.ok, listener);
                alertBuilder.setNegativeButton(android.R.string.cancel, listener);
                alertBuilder.create().show();


            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Registered in onCreate for ACTION_WALLPAPER_CHANGED. It toasts only while a direct set is
     * pending and then clears the flag, so later wallpaper changes made elsewhere stay silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

            /**
             * Dispatches on the group ids given in onCreateContextMenu: 1 for wallpaper, 3 for
             * share. Group 2 is consumed with no action, and other groups go to the superclass.
             */
            @Override
            public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1: // wallpaper
                    if (wallpaperEnabled) {
                        checkPermissionAndSetWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3: // share
                    if (shareEnabled) {
                        Intent shareIntent = createShareIntent(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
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
     * Order matters: views are set up first, then the caption state is restored, preferences are
     * loaded before the adapter so getItem can pass them on, the receiver is registered (paired
     * with onDestroy), the adapter is attached, and finally the pager jumps to the requested
     * index.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();

        if (savedInstanceState != null) {
            // A missing key leaves captions visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        preferences = Preferences.getInstance(this);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // 16dp margin between pages
        pager.setPageMargin((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (scrollToIntentIndex) {
            Bundle bundle = getIntent().getExtras();
            int selectedIndex = -1;
            if (bundle != null) {
                // -1 marks that no start index was passed, and the pager then stays on page 0.
                selectedIndex = bundle.getInt("index_position", -1);
            }
            if (selectedIndex != -1) {
                // scroll to the selected position, but don't use animation
                pager.setCurrentItem(selectedIndex, false);
            }
        }

        AdManager.loadBanner(
                this,
                findViewById(R.id.contentAdLayout),
                AdSettings.AdBannerSize.CONTENT);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery211179_activity_title);
    }

    @Override
    protected final boolean applyActivityOption() {
        return helper.apply(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Swaps the two unpinned detail styles for their pinned counterparts; any other theme passes
     * through unchanged.
     */
    @Override
    protected final int getThemeStyle() {
        int theme = super.getThemeStyle();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }
        return theme;
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                return true;
            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                return true;
            // Toggles captions, animating only the page on screen. Other pages still reachable
            // through fragmentRefs change without animation; pages already collected pick up the
            // new state when getItem rebuilds them.
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int current = pager.getCurrentItem();
                updatePhotoFragment(current, captionsVisible, true);
                for (int i = 0; pagerAdapter.getCount() > i; i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragRef != null) {
                        fragment = fragRef.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                    if (i != current && f != null) {
                        f.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Drops the captions and wallpaper items when those features are off, then adds the share item
     * in code, always shown as an action with its icon.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem shareMenuItem = menu.add(0, R.id.share, 0,
                    R.string.options_menu_share);
            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids 1 and 3 are the keys onContextItemSelected switches on.
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the caption flag before the superclass restores view state; a missing key leaves
     * captions visible.
     */
    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            captionsVisible = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Stores the current caption toggle so onCreate and onRestoreInstanceState can read it back
     * after recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Code 2 is the request made by checkPermissionAndSetWallpaper; an empty grant array means the
     * request was cancelled, so nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int position) {
    }

    /**
     * While a drag is in progress the page at position and the one after it are both on screen, so
     * both are given the current caption state without animation; on the last page, position + 1
     * fails the bounds check in updatePhotoFragment.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updatePhotoFragment(position, captionsVisible, false);
        updatePhotoFragment(position + 1, captionsVisible, false);
    }

    /**
     * Clearing the listener stops all further scroll and selection callbacks from this pager.
     */
    @Override
    public final void onPageSelected(int position) {
        pager.setOnPageChangeListener(null);
        updatePhotoFragment(position, captionsVisible, false);
    }

    /**
     * Reloads the banner into the same layout and size used in onCreate.
     */
    @Override
    public final void refreshAds() {
        super.refreshAds();

        AdManager.loadBanner(
                this,
                findViewById(R.id.contentAdLayout),
                AdSettings.AdBannerSize.CONTENT);
    }

    /**
     * The class list is read from a string-array resource on each call.
     */
    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
