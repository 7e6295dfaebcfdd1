/*
 * Read-only content provider that maps a URI's last path segment to the APK asset of that name and
 * returns it as a file descriptor, reporting video/mp4 for names ending in .mp4. The query and
 * change methods return null or 0, so openAssetFile and getType are the only working entry points.
 */
package com.melmemex.yo.call.flash.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves content://com.melmemex.yo.call.flash/<asset name>, the URIs PathUtil.toContentUri hands to
 * the video views. openFd needs the asset stored uncompressed (aapt leaves .mp4 so), and then a
 * media player can read it through the returned descriptor. Nothing can be queried or changed.
 */
public class VideoProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // There is nothing to set up, since assets are opened per request.
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // Only the last segment is used, so earlier path segments never affect which asset
            // opens. A missing or compressed asset raises an IOException here.
            return getContext().getAssets().openFd(uri.getLastPathSegment());
        } catch (IOException e) {
            // Rethrown as FileNotFoundException because that is the only checked exception this
            // override declares.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        return name != null && name.endsWith(".mp4") ? "video/mp4" : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
