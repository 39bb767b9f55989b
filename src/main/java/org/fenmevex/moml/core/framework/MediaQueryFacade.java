/*
 * Turns a media type name into MediaStoreQuery's numeric category and returns that query's media
 * list string. The query object is created once, in the constructor, with the given context.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;

public final class MediaQueryFacade {
    private MediaStoreQuery mediaQuery = null;

    public MediaQueryFacade(Context context) {
        this.initMediaQuery(context);
    }

    private void initMediaQuery(Context context) {
        if (this.mediaQuery != null) {
            this.mediaQuery = null;
        }

        this.mediaQuery = new MediaStoreQuery(context);
    }

    public final String queryMedia(String mediaType) {
        String mediaXml = null;

        // valueOf is case-sensitive and throws IllegalArgumentException for any name other than
        // "image", "audio" or "video".
        MediaType category = MediaType.valueOf(mediaType);
        // The ordinal is the category number, so "audio" becomes 1; this depends on MediaType's
        // declaration order.
        final int mediaCategory = category.ordinal();
        switch (mediaCategory) {
        case 0:
        case 1:
        case 2:
            mediaXml = this.mediaQuery.getMediaJson(mediaCategory);
            break;
        default:
            break;

        }
        return mediaXml;
    }
}
