/*
 * Runs on the requesting view's handler after ImageWorker has decoded an image. Unless the request
 * was cancelled, it scales the bitmap to the largest size recorded in the request's holder and
 * delivers it through BitmapLoader. It then marks the request complete in the LoadTaskQueue and
 * passes it to BitmapLoader.scheduleLoad. setParams must be called before run, and it returns this
 * so the task can be posted directly.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;

final class BitmapTask implements Runnable {
    private ImageRequest request;
    private Bitmap bitmap;

    public final Runnable setParams(ImageRequest request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
        return this;
    }

    @Override
    public final void run() {
        if (!this.request.isCancelled()) {
            BitmapLoader loader = BitmapLoader.getInstance();

            ResBitmapHolder h = loader.getOrCreateHolder(this.request);

            // Index 0 holds the width and index 1 the height; if either is zero, scaleBitmap
            // returns null, and that null is what gets delivered.
            int[] maxRequestedSize = h.getMaxRequestedSize();

            Bitmap scaledBitmap = ImageWorker.scaleBitmap(bitmap, maxRequestedSize[0], maxRequestedSize[1]);

            BitmapLoader.deliverBitmap(this.request, h, scaledBitmap);
        }

        if (this.request != null) {
            LoadTaskQueue.getInstance().completeTask(this.request);
            BitmapLoader.getInstance();
            BitmapLoader.scheduleLoad(request);
        }


    }
}
