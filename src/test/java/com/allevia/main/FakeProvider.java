/*
 * Keeps rows as ContentValues in insertion order, under ids counting up from 1, and serves insert,
 * update, query and delete against them. insert creates an empty row and fills it through update,
 * so values written either way get the same relative-path handling. Each row's content lives in
 * its own cache-directory file, reached through openFile.
 */
package com.allevia.main;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in, in the tests, for a device's content provider (MediaStore, contacts): rows of values
 * by id, queries by id or by "column=? AND column=?" selections, and a file for each row. Like
 * MediaStore, it stores a relative path with a trailing slash.
 */
public class FakeProvider extends ContentProvider {
    /**
     * LinkedHashMap keeps insertion order, so query returns rows in the order they were added.
     */
    final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private long nextId = 1;
    /**
     * While set, inserts fail the way a provider reports it: a null URI.
     */
    boolean refusesInserts;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (refusesInserts) {
            return null;
        }
        // The empty row must exist before update, which looks the row up by id.
        rows.put(nextId, new ContentValues());
        update(ContentUris.withAppendedId(uri, nextId), values, null, null);
        // nextId advances only after the returned URI is built, so the first row gets 1 and the
        // next gets 2.
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = rows.get(ContentUris.parseId(uri));
        row.putAll(values);
        String path = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        // "Ringtones" is stored as "Ringtones/"; a value already ending in a slash is kept as it
        // is.
        if (path != null && !path.endsWith("/")) {
            row.put(MediaStore.MediaColumns.RELATIVE_PATH, path + "/");
        }
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
            // A URI ending in digits selects that one row. Any other URI, such as the collection
            // URI, keeps every row in play.
            boolean matches = !uri.getLastPathSegment().matches("\\d+") || ContentUris.parseId(uri) == row.getKey();
            String[] columns = selection == null ? new String[0] : selection.split(" AND ");
            for (int i = 0; i < columns.length; i++) {
                // Each "column=?" term is compared with its argument as a string, and getAsString
                // turns a stored 1 into "1" so that the argument "1" matches. Terms must be joined
                // by exactly " AND ".
                matches &= selectionArgs[i].equals(row.getValue().getAsString(columns[i].replace("=?", "")));
            }
            if (matches) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // _id is not a stored column, so its value comes from the map key.
                    values[i] = "_id".equals(projection[i]) ? row.getKey() : row.getValue().get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns 1 when the id held a row and 0 otherwise.
        return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    File file(long id) {
        return new File(getContext().getCacheDir(), "row-" + id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns "r" or "w" into flags. "w" creates the file if needed, while "r" on a
        // row whose file was never written throws FileNotFoundException.
        return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }
}
