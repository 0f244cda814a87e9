/*
 * Checks under Robolectric that sharing a photo, from the single-photo viewer or from the index's
 * long-press menu, starts a chooser around an ACTION_SEND of type image/jpeg. The stream of that
 * send is a content URI made of PROVIDER, then the asset path PHOTOS, then the file name. Reading
 * that URI through the ContentResolver must give the same bytes as opening the asset directly. The
 * remaining tests check how the provider answers query and open for an asset that exists and for
 * one that does not. WallpaperTest also uses read and asset, to compare copied files with the
 * packaged photos.
 */
package com.mivorio.dev623844.app687125;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Used both as the asset prefix for AssetManager.open and as the path part of every provider
     * URI the tests expect.
     */
    static final String PHOTOS = "Gallery211179/gallery_687125_623844_211179/";
    static final String PROVIDER = "content://com.mivorio.dev623844.app687125.provider.FileAssetProvider/";

    /**
     * Drains the stream into memory in 8 KB chunks until read returns -1, then closes it.
     */
    static byte[] read(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        // Only the n bytes actually read are written, since the last chunk is usually shorter than
        // the buffer.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Bytes of a photo as packaged in the app's assets, the reference each provider read or copied
     * file is compared with.
     */
    static byte[] asset(String name) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name));
    }

    /** The stream of the chooser that activity started last, after checking its send intent. */
    private static Uri sharedStream(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // start; with none left it returns null and the next line throws.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels as EXTRA_INTENT inside the chooser, so its action, type and
        // stream are read from there.
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void bothScreensShareTheChosenPhotoThroughTheProvider() throws Exception {
        final Activity viewer = GalleryTest.viewerAt(3).get();
        // clickMenuItem reports whether the item was handled, so the assert fails if the share
        // item is absent or ignored.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        final Uri stream = sharedStream(viewer);
        // Position 3 is expected as photo4.jpg: positions count from zero while the file names
        // count from one.
        assertEquals(Uri.parse(PROVIDER + PHOTOS + "photo4.jpg"), stream);
        // openInputStream goes through the provider, so equal bytes show that the URI resolves to
        // that very asset.
        assertArrayEquals(asset("photo4.jpg"),
                read(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)));

        // The index's long-press menu: group 3 shares, the item id is the photo's position.
        final Gallery211179 index = Robolectric.setupActivity(Gallery211179.class);
        // Item id 1 is the second photo, so the expected name is photo2.jpg, the same offset as
        // position 3 giving photo4.jpg.
        index.onContextItemSelected(new RoboMenu(index).add(3, 1, 0, "Share"));
        assertEquals(Uri.parse(PROVIDER + PHOTOS + "photo2.jpg"), sharedStream(index));
    }

    @Test
    public void queryGivesTheSizeOnlyOfAnAssetThatOpens() throws Exception {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A null projection asks the provider for its default columns.
        Cursor cursor = resolver.query(Uri.parse(PROVIDER + PHOTOS + "photo1.jpg"), null, null, null, null);
        // For an asset that opens there are four columns in this order; the getString and getLong
        // indexes 0 to 2 below rely on it.
        assertEquals(Arrays.asList(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA), Arrays.asList(cursor.getColumnNames()));
        assertTrue(cursor.moveToFirst());
        assertEquals("photo1.jpg", cursor.getString(0));
        assertEquals(asset("photo1.jpg").length, cursor.getLong(1));
        assertEquals("image/jpeg", cursor.getString(2));

        // For an absent asset the SIZE column is left out entirely rather than filled with zero or
        // null, leaving three columns.
        cursor = resolver.query(Uri.parse(PROVIDER + PHOTOS + "missing.jpg"), null, null, null, null);
        assertEquals(Arrays.asList(OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA), Arrays.asList(cursor.getColumnNames()));
    }

    @Test
    public void aMissingAssetCannotBeOpened() throws Exception {
        final Uri missing = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");
        try {
            // Must throw FileNotFoundException; reaching fail() means a stream was returned.
            RuntimeEnvironment.getApplication().getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException expected) {
            // The message must be exactly "Unable to open " followed by the full URI string.
            assertEquals("Unable to open " + missing, expected.getMessage());
        }
    }
}
