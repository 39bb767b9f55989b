/*
 * Decodes a bitmap from a stream when called, by wrapping the stream in a BufferedAssetInputStream
 * and then a BufferedInputStream. call returns the Bitmap, or null if it cannot be decoded, and
 * leaves the stream open for the caller to close.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;

final class StreamBitmapSupplier
        implements ValueSupplier
{
    private final InputStream stream;

    StreamBitmapSupplier(InputStream stream)
    {
        super();
        this.stream = stream;
    }

    private Bitmap decodeBitmap()
    {


        Bitmap result = BitmapFactory.decodeStream(new BufferedInputStream(
                new BufferedAssetInputStream(this.stream)));
        return result;
    }

    @Override
    public final Object call()
    {
        Bitmap bm = decodeBitmap();


        return bm;
    }
}
