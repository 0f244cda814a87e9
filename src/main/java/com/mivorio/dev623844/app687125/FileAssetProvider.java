/*
 * Read-only content provider that serves files packaged in the app's assets. The URI path minus
 * its leading slash is the asset path, so /images/a.jpg opens images/a.jpg. Both open methods
 * return a descriptor from AssetManager.openFd. query reports the name, size and type in a single
 * row, and every file is typed as JPEG. Insert, update and delete change nothing.
 */
package com.mivorio.dev623844.app687125;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    /**
     * Static and built from the application context, with the URI formatted into the message.
     */
    private static String getErrorMessage(Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String uriPath = uri.getPath();
        String filePath = uriPath.substring(1); // Remove leading slash

        if (filePath == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }

        try {
            // openFd also fails for assets stored compressed; that is reported as
            // FileNotFoundException, like a missing file.
            return assetManager.openFd(filePath);
        } catch (IOException ioex) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String uriPath = uri.getPath();
        String filePath = uriPath.substring(1); // Remove leading slash

        if (filePath == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }

        try {
            return assetManager.openFd(filePath);
        } catch (IOException ioex) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String uriPath = uri.getPath();
        String filePath = uriPath.substring(1); // Remove leading slash

        // Stays 0 if the asset cannot be opened, which also drops the SIZE column below.
        long fileSize = 0;

        if (filePath != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(filePath);
                if (afd != null) {
                    fileSize = afd.getLength();

                    try {
                        afd.close();
                    }
                    catch (IOException ioex) {
                    }
                }
            }
            catch (IOException ioex) {
            }
        }

        // The caller's projection is not used. SIZE appears only for a non-zero length so the row
        // values below line up with the columns.
        String[] resultProjection = fileSize == 0 ?
                new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
                new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };

        MatrixCursor cursor = new MatrixCursor(resultProjection);
        MatrixCursor.RowBuilder row = cursor.newRow();

        // Values go in column order: name, optional size, type, then the last path segment again
        // as the data column.
        row.add(uri.getLastPathSegment());
        if (fileSize != 0) {
            row.add(fileSize);
        }
        row.add("image/jpeg");
        row.add(uri.getLastPathSegment());

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
