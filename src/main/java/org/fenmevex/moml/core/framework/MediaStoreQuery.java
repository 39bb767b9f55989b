/*
 * Reads the device's image, audio or video entries from the Android media store and hands them to
 * ActionHistoryManager.buildMediaListXml. Categories are numbers: 0 for images, 1 for audio and 2
 * for video, matching MediaType's order. getMediaJson calls queryMediaList, which opens a managed
 * cursor through the context cast to Activity, collects title and file path pairs, and releases
 * the cursor. Categories outside 0 to 2 give null.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

public final class MediaStoreQuery {
    private Context context = null;

    public MediaStoreQuery(Context context) {
        this.context = context;
    }

    /**
     * Each category queries its external content URI for id, data, display name, size and title,
     * highest id first. The context must be an Activity, or the cast throws.
     */
    private Cursor queryMediaCursor(int mediaCategory) {
        Cursor mediaCursor = null;
        switch (mediaCategory) {
        case 0:
            String imageColumns[] = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.TITLE };
            // managedQuery ties the cursor to the activity's lifecycle; queryMediaList stops that
            // management before it closes the cursor.
            mediaCursor =
                    ((Activity) this.context).managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns,
                            null, null, MediaStore.Images.Media._ID + " DESC");
            break;
        case 1:
            String audioColumns[] = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.TITLE };
            mediaCursor =
                    ((Activity) this.context).managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioColumns, null,
                            null, MediaStore.Audio.Media._ID + " DESC");
            break;
        case 2:
            String videoColumns[] = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TITLE };
            mediaCursor =
                    ((Activity) this.context).managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null,
                            null, MediaStore.Video.Media._ID + " DESC");
        default:
            break;
        }
        return mediaCursor;
    }

    /**
     * The default branches here and in getDataColumn fall back to image columns, but
     * queryMediaList calls both only with 0 to 2.
     */
    private static String getTitleColumn(int mediaCategory) {
        switch (mediaCategory) {
        case 0:
            return MediaStore.Images.Media.TITLE;
        case 1:
            return MediaStore.Audio.Media.TITLE;
        case 2:
            return MediaStore.Video.Media.TITLE;
        default:
            return MediaStore.Images.Media.TITLE;
        }
    }

    private static String getDataColumn(int mediaCategory) {
        switch (mediaCategory) {
        case 0:
            return MediaStore.Images.Media.DATA;
        case 1:
            return MediaStore.Audio.Media.DATA;
        case 2:
            return MediaStore.Video.Media.DATA;
        default:
            return MediaStore.Images.Media.DATA;
        }
    }

    /**
     * Returns null when the category is out of range or the query gives no cursor, an empty list
     * when the cursor has no rows, and otherwise one String array of title and data path per row.
     */
    private ArrayList queryMediaList(int mediaCategory) {
        ArrayList defaultUri = null;

        if (mediaCategory >= 0 && mediaCategory <= 2) {
            Cursor mediaCursor = queryMediaCursor(mediaCategory);
            if (mediaCursor != null) {
                defaultUri = new ArrayList();
                // moveToPosition(0) is false for an empty cursor, so the loop body runs only when
                // at least one row exists.
                if (mediaCursor != null && mediaCursor.moveToPosition(0)) {
                    // A missing title column gives index -1 here, while a missing data column
                    // throws on the next line.
                    int indexOfTitle = mediaCursor.getColumnIndex(getTitleColumn(mediaCategory));
                    int indexOfData = mediaCursor.getColumnIndexOrThrow(getDataColumn(mediaCategory));

                    do {
                        String mediaTitle = mediaCursor.getString(indexOfTitle);
                        String mediaSrc = mediaCursor.getString(indexOfData);
                        String[] mediaAttrs = { mediaTitle, mediaSrc };
                        // Each entry is a two-element array, title first and source path second,
                        // kept in cursor order.
                        defaultUri.add(mediaAttrs);
                    } while (mediaCursor.moveToNext());
                    defaultUri.size();
                }
                ((Activity) this.context).stopManagingCursor(mediaCursor);
                mediaCursor.close();
            }
        }
        return defaultUri;
    }

    /**
     * Returns buildMediaListXml's output, or null for a category outside 0 to 2 or when no cursor
     * was obtained; an empty list is still passed to the builder.
     */
    public final String getMediaJson(int mediaCategory) {
        String mediaXml = null;

        if (mediaCategory >= 0 && mediaCategory <= 2) {
            ArrayList defaultUri = queryMediaList(mediaCategory);
            if (defaultUri != null && !defaultUri.equals("")) {
                mediaXml = ActionHistoryManager.buildMediaListXml(defaultUri);
            }
        }
        return mediaXml;
    }
}
