/*
 * Turns a picked Uri into a file-system path, or null when it cannot. getPath checks the cases in
 * a fixed order: a file Uri first, then a document Uri by its provider authority, then any other
 * content Uri. Every case backed by a content provider ends in getDataColumn, which queries one
 * column and reads it from the first row only.
 */
package com.lordalix.telemed2;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file on disk behind a picked Uri: a file: Uri gives its path; a document or content
 * Uri is looked up in the media store's data column. Returns null when no path is known.
 */
public class ImageFilePath {

    public static String getPath(final Context context, final Uri uri) {
        // A file Uri already carries its path, so no query is needed. Scheme matching ignores
        // case, so "FILE" also matches.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // A document id has the form "type:rest", so split[0] picks the branch and split[1]
            // holds the volume path or the row id. For example, "image:42" splits into ["image",
            // "42"].
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // The length check keeps split[1] in range. Ids on any volume other than "primary"
                // fall through to the null return at the end of the document branch.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    // Drops the four characters of the "raw:" prefix. What remains is already a
                    // path.
                    return docId.substring(4);
                }
                try {
                    // The download id must parse as a long. A non-numeric id throws
                    // NumberFormatException, which is turned into a null result.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Returns null for an unknown media type, or an id with no part after the colon,
                // before any query runs.
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                // Selects the single media row whose _id is the document's numeric part.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }

        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no data column. The catch
                // below logs that and the method returns null.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early return inside
            // the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
