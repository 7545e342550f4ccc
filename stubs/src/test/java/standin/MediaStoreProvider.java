package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Stand-in for the device's media store (authority "media"): images and videos in one SQLite
 * table, so ids are unique across both, queried and inserted through MediaStore's content URIs.
 * Register with {@code Robolectric.setupContentProvider(MediaStoreProvider.class, "media")}.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, "
                + MediaStore.MediaColumns.MIME_TYPE + " TEXT, " + MediaStore.MediaColumns.DATA + " TEXT, "
                + MediaStore.MediaColumns.TITLE + " TEXT, " + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, "
                + MediaStore.MediaColumns.DATE_ADDED + " INTEGER, " + MediaStore.MediaColumns.SIZE + " INTEGER, "
                + MediaStore.MediaColumns.WIDTH + " INTEGER, " + MediaStore.MediaColumns.HEIGHT + " INTEGER, "
                + MediaStore.Images.ImageColumns.IS_PRIVATE + " INTEGER, "
                + MediaStore.MediaColumns.ORIENTATION + " INTEGER DEFAULT 0, "
                + MediaStore.MediaColumns.DURATION + " INTEGER DEFAULT 0)");
        return true;
    }

    /**
     * Audio and other non-video URIs are filed as images here, unlike Android's media store.
     */
    private static String kind(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
        args[0] = kind(uri);
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        String where = "kind = ?" + (selection == null ? "" : " AND (" + selection + ")");
        return db.query("files", projection, where, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("kind", kind(uri));
        return ContentUris.withAppendedId(uri, db.insert("files", null, row));
    }

    /**
     * Gives no MIME type, unlike Android's media store.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Deletes nothing and reports zero rows, unlike Android's media store; update below likewise
     * changes nothing.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
