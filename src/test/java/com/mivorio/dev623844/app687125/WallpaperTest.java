/*
 * Tests setting a gallery photo as wallpaper, from the viewer and from the index's long-press
 * menu. Before each test, setUp registers MediaStoreStandIn under the MediaStore authority, so the
 * app's MediaStore inserts and queries go to an in-memory list whose row ids are one-based
 * positions. The main path expects the photo's bytes to be copied into a "Black wallpaper" folder
 * under public Pictures. It also expects an ACTION_ATTACH_DATA chooser carrying the new row's URI.
 * The other tests cover the storage permission request with its rationale dialog, and the case
 * where no app takes the chooser and the bitmap is set through WallpaperManager with a toast on
 * the change broadcast.
 */
package com.mivorio.dev623844.app687125;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /** The device's MediaStore, which Robolectric lacks: a list of image rows by their _data. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Inserted _data paths in insertion order; index plus one is a path's row id for both
         * insert and query.
         */
        final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only an _ID column is returned, whatever projection is asked for; an unknown path
            // gives an empty cursor, not null.
            final MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID });
            // The first selection argument is taken as the file path, so a query with null args
            // throws here.
            final int index = paths.indexOf(args[0]);
            if (index >= 0) {
                // Matches the id insert gave: the first inserted path is found at index 0 and
                // returned as id 1.
                cursor.addRow(new Object[] { index + 1 });
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A path inserted twice is appended twice and gets two ids, while query returns the
            // first.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The row URI ends in the new list size, so successive inserts into
            // EXTERNAL_CONTENT_URI yield ".../1", then ".../2".
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // Expected copy destination; the denial test checks that it stays missing or empty.
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Black wallpaper");
    }

    /** The MediaStore URI that the Set-as chooser that activity started last carries. */
    private static Uri setAsData(Activity activity) {
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the ACTION_ATTACH_DATA intent as EXTRA_INTENT, and the MediaStore URI
        // is its data, not an extra.
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        return attach.getData();
    }

    @Test
    public void bothScreensCopyThePhotoAndOfferItsMediaStoreUriToSetAs() throws Exception {
        // Granted up front so the menu action copies at once instead of requesting the permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Activity viewer = GalleryTest.viewerAt(2).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // Viewer position 2 copies photo3.jpg to wallpaper.jpg; equal bytes show a byte-for-byte
        // copy of the asset.
        assertArrayEquals(ShareTest.asset("photo3.jpg"), ShareTest.read(new FileInputStream(new File(folder, "wallpaper.jpg"))));
        // Row id 1 because this is the first insert into the freshly registered provider.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), setAsData(viewer));

        // The index's long-press menu: group 1 sets the wallpaper; the first name is taken now.
        final Gallery211179 index = Robolectric.setupActivity(Gallery211179.class);
        // Item id 0 picks photo1.jpg; because wallpaper.jpg already exists the copy goes to
        // wallpaper1.jpg, and as the second insert it gets row id 2.
        index.onContextItemSelected(new RoboMenu(index).add(1, 0, 0, "Set as wallpaper"));
        assertArrayEquals(ShareTest.asset("photo1.jpg"), ShareTest.read(new FileInputStream(new File(folder, "wallpaper1.jpg"))));
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"), setAsData(index));
    }

    @Test
    public void withoutThePermissionTheScreenAsksAndADenialAppliesNothing() {
        final String[] permission = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        final Gallery211179_Content viewer = GalleryTest.viewerAt(0).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The request uses code 2, and the same code is passed back to onRequestPermissionsResult
        // below.
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Requesting a permission records the system's request screen as a started activity;
        // consuming it here leaves the later null check to see only what the denial starts.
        shadowOf(viewer).getNextStartedActivity(); // the system's request screen
        viewer.onRequestPermissionsResult(2, permission, new int[] { PackageManager.PERMISSION_DENIED });
        // After a denial no Set-as chooser may be started.
        assertNull(shadowOf(viewer).getNextStartedActivity());
        // Holds when the folder is missing or empty, that is, when nothing was copied.
        assertFalse(folder.exists() && folder.list().length > 0);

        // With a rationale to show, only its positive button asks.
        final Gallery211179_Content other = GalleryTest.viewerAt(0).get();
        // From here the app is told a rationale should be shown, so the menu action opens a dialog
        // instead of requesting at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission[0], true);
        shadowOf(other).clickMenuItem(R.id.set_as_wallpaper);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs work posted by the click before checking that no request was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(other).getLastRequestedPermission());
        // A second click opens a new dialog, which is fetched again from ShadowDialog.
        shadowOf(other).clickMenuItem(R.id.set_as_wallpaper);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(other).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppThePhotoIsSetDirectlyAndTheChangeIsToasted() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes starting an activity that no installed app resolves throw
        // ActivityNotFoundException, as on a device without a matching app.
        shadowOf(app).checkActivities(true);
        final Activity viewer = GalleryTest.viewerAt(1).get();
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // A stored system bitmap shows that the direct set happened, and no toast has appeared
        // yet.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(ShadowToast.getTextOfLatestToast());

        // The toast comes only once ACTION_WALLPAPER_CHANGED is sent and the main looper is idled
        // so that the broadcast is delivered.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}
