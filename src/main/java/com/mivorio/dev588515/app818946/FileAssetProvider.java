/*
 * Serves the app's bundled assets through content URIs: the URI path minus its first character is
 * the asset name handed to AssetManager.openFd. Both open methods return that descriptor, and
 * query reports the name, size and a fixed image/jpeg type in a one-row cursor. onCreate must run
 * first, because it sets the AssetManager every lookup uses. Writes are not supported: insert
 * returns null, and update and delete return 0.
 */
package com.mivorio.dev588515.app818946;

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

// This is a provider for files that are in the assets. This allows the java
// code to read the file asset and retrieve information about the file.
public class FileAssetProvider extends ContentProvider {

    /**
     * Null until onCreate runs; shared by openAssetFile, openTypedAssetFile and query.
     */
    private AssetManager manager;

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    private static String buildErrorMessage(Uri uri) {
        // Builds the error text from a string resource that includes the URI; both open methods
        // use it when the asset can't be opened.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public String getType(Uri uri) {
        // Images are the only supported type
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues initialValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        manager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Get the relative path but trim the leading
        String relativePath = uri.getPath().substring(1);
        if (relativePath != null)
        {
            try
            {
                // openFd reports a missing or compressed asset as an IOException, which is
                // rethrown as the FileNotFoundException that ContentProvider callers expect.
                return manager.openFd(relativePath);
            }
            catch (IOException e) {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException
    {
        // Same lookup as openAssetFile; the MIME filter and options are not consulted.
        String relativePath = uri.getPath().substring(1);
        try
        {
            if (relativePath != null)
                return manager.openFd(relativePath);
        }
        catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns null instead of a descriptor; asset content is served only by the two methods
        // above.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset can't be opened, and a size of 0 also drops the SIZE column from
        // the cursor.
        long size = 0;
        String relativePath = uri.getPath().substring(1);
        if (relativePath != null)
        {
            try
            {
                AssetFileDescriptor afd = manager.openFd(relativePath);
                if (afd != null)
                {
                    size = afd.getLength();
                    // The descriptor is opened only to read its length, so it is closed right
                    // away.
                    afd.close();
                }
            }
            catch (IOException e) {
            }
        }

        String[] columns;

        // Example: a 2048-byte asset yields four columns with SIZE 2048, while a missing asset
        // yields three columns and no SIZE.
        if (size == 0)
            columns = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        else
            columns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};

        // DISPLAY_NAME and DATA both get the URI's last path segment, not a filesystem path.
        MatrixCursor cursor = new MatrixCursor(columns);

        // The projection is ignored; all known columns are returned.

        if (size == 0)
            cursor.addRow(new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        else
            cursor.addRow(new Object[] {uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});

        return cursor;
    }

    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
