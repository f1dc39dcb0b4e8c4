/* Plain stand-in for Android's system media provider (authority "media"), which a device has and
 * the Robolectric host lacks. Only what Intent.migrateExtraStreamToClipData uses when an app that
 * targets below SDK 30 hands a file:// output to the camera: call("scan_file", path) answers,
 * under Intent.EXTRA_STREAM, a content URI of its own for that file, and opening that URI opens
 * the file itself, so that what the camera writes lands in the file.
 */
package stubserver;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class StandInMediaProvider extends ContentProvider {
    private static final Uri FILES = Uri.parse("content://media/external/file");
    /** The scanned paths; a path's id is its place in the list plus one. */
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        String path = new File(arg).getAbsolutePath();
        if (!paths.contains(path)) {
            paths.add(path);
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(FILES, paths.indexOf(path) + 1));
        return out;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        if (id < 1 || id > paths.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(paths.get((int) id - 1)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
