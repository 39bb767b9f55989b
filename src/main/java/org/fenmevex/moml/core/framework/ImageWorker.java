/*
 * Loads images for the framework and keeps a size-capped cache of decoded pixels. The static
 * loadBitmap path opens a resource through ExpressionEvaluator, subsamples and scales it to the
 * requested size, and stores the result as a MemoryFile keyed by name and requested size, so a
 * later call with the same key rebuilds the bitmap from that file. Run as a thread, the worker
 * takes ImageRequest objects from a LoadTaskQueue, decodes them at full size and posts a
 * BitmapTask to the owning view's handler, which scales and delivers the bitmap there. The cache
 * map and its two LRU lists are static, so all callers and workers share them.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.MemoryFile;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class ImageWorker extends Thread {
    public static String TAG = "MOMLImageWorker";
    /**
     * Cache limit in megabytes; updateCache converts it to 52,428,800 bytes and trims to half of
     * that when the limit is exceeded.
     */
    private static int maxCacheMb = 50;
    /**
     * Maps keys of the form name_WxH to MemoryFile entries, each holding an encoded header
     * followed by raw pixels.
     */
    private static HashMap cache;
    /**
     * cacheFiles and cacheKeys are parallel lists in least-recently-used order, oldest at index 0;
     * updateCache adds and removes from both together, so an entry's file and key share an index.
     */
    private static ArrayList cacheFiles;
    private static ArrayList cacheKeys;
    /**
     * Running total, in bytes, of the lengths of the MemoryFiles counted into the lists.
     */
    private static int cacheSize;
    /**
     * When false, loadBitmap neither reads from nor writes to the cache.
     */
    public static boolean enabled;
    /**
     * Queue this thread drains in processNext; its monitor is also used to wait for work and to
     * wake waiters.
     */
    private LoadTaskQueue taskQueue;


    public ImageWorker(LoadTaskQueue taskQueue) {
        super();


        this.taskQueue = taskQueue;
    }

    /**
     * Shrinks a bitmap to fit within reqWidth by reqHeight while keeping its aspect ratio, and
     * never enlarges it. It returns null, not the input, when either requested size is zero, and
     * returns a null or nine-patch bitmap unchanged. When a new bitmap is made, the input is
     * recycled, so callers must use only the returned one.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        Bitmap result = null;
        if ((reqWidth == 0) || (reqHeight == 0)) {
            // no size requested
        } else if ((bitmap == null)
                || (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk()))) {
            result = bitmap;
        } else {
            result = bitmap;
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            // Example: a 400x200 bitmap into 100x100 gives a height fit of 200x100 and a width fit
            // of 100x50; the height fit has the larger area, so the 100x50 fit, which meets both
            // limits, is kept.
            if ((reqWidth < width) || (reqHeight < height)) {
                int fitHeight = Math.min(reqHeight, height);
                int fitHeightWidth = 0;
                int fitWidth = 0;
                int fitWidthHeight = 0;
                fitHeightWidth = width * fitHeight / height;
                fitWidth = Math.min(reqWidth, width);
                fitWidthHeight = height * fitWidth / width;
                if (fitHeight * fitHeightWidth > fitWidth * fitWidthHeight) {
                    fitHeight = fitWidthHeight;
                    fitHeightWidth = fitWidth;
                }
                // Arguments are width then height; createScaledBitmap recomputes the same fit,
                // which leaves an already fitting size such as 100x50 unchanged.
                Bitmap scaled = createScaledBitmap(bitmap, fitHeightWidth, fitHeight);
                if ((scaled != null) && (scaled != bitmap)) {
                    bitmap.recycle();
                    result = scaled;
                }


            }
        }
        return result;
    }




    /**
     * Finds the largest aspect-preserving size within the request by computing fit-to-height and
     * fit-to-width candidates and keeping the smaller one, then asks Bitmap.createScaledBitmap for
     * that size with filtering on. The source must have nonzero width and height, because both are
     * used as divisors.
     */
    private static Bitmap createScaledBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        int fitHeight = Math.min(reqHeight, height);
        int fitHeightWidth = 0;
        int fitWidth = 0;
        int fitWidthHeight = 0;
        fitHeightWidth = width * fitHeight / height;
        fitWidth = Math.min(reqWidth, width);
        fitWidthHeight = height * fitWidth / width;
        if (fitHeight * fitHeightWidth > fitWidth * fitWidthHeight) {
            fitHeight = fitWidthHeight;
            fitHeightWidth = fitWidth;
        }
        return Bitmap.createScaledBitmap(bitmap, fitHeightWidth, fitHeight, true);
    }

    /**
     * Rebuilds a bitmap from a cache entry: a header from encodeBitmap followed by raw pixels. The
     * header must fit in the first 100 bytes. originalSizes receives the original size stored in
     * the header.
     */
    public static Bitmap readFromMemory(MemoryFile memoryFile, int[] originalSizes) {
        Bitmap result = null;
        byte[] headerBuf = new byte[100];

        try {
            // Reads a buffer of up to 100 bytes, or the whole file when it is shorter, so that
            // readHeader can find the length field and the header.
            memoryFile.readBytes(headerBuf, 0, 0, Math.min(headerBuf.length, memoryFile.length()));

            byte[] dimensionInfo = readHeader(headerBuf);

            int width = readWidth(dimensionInfo);

            int height = readHeight(dimensionInfo);

            int originalWidth = readOriginalWidth(dimensionInfo);

            int originalHeight = readOriginalHeight(dimensionInfo);

            result = Bitmap.createBitmap(width, height, readConfig(dimensionInfo));

            // Everything after the 4 + L header bytes is pixel data, matching the layout
            // encodeToMemory writes.
            byte[] pixels = new byte[memoryFile.length() - dimensionInfo.length];

            memoryFile.readBytes(pixels, dimensionInfo.length, 0,
                    pixels.length);

            ByteBuffer tempByte = ByteBuffer.wrap(pixels);



            // The bytes must match the width, height and config restored from the header, because
            // the pixels were written with copyPixelsToBuffer for that same shape.
            result.copyPixelsFromBuffer(tempByte);

            if (originalSizes != null) {
                originalSizes[0] = originalWidth;
                originalSizes[1] = originalHeight;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Looks up an entry by the key imageName_WxH, so logo.png requested at 200x100 and at 100x100
     * is cached twice; returns null on a miss.
     */
    private static Bitmap getFromCache(String imageName, int reqW, int reqH, int[] originalSizes) {
        Bitmap result = null;

        String newKey = imageName + "_" + reqW + "x" + reqH;

        MemoryFile oldValue = (MemoryFile)cache.get(newKey);

        if (oldValue != null) {

            // A hit moves the entry to the most-recently-used end before it is decoded.
            updateCache(newKey, oldValue);


            result = readFromMemory(oldValue, originalSizes);


        }
        return result;
    }



    /**
     * Returns a bitmap for the named resource sized for requestedWidth by requestedHeight, or null
     * if the resource cannot be opened or decoded. outSizes, when given, receives the image's
     * original width and height, taken from the cache header or from the decode. A zero requested
     * size, or a stream without mark support, decodes the whole image through StreamBitmapSupplier
     * with no subsampling. Otherwise the stream is read twice: first for the bounds, then for the
     * subsampled pixels.
     */
    public static Bitmap loadBitmap(MOMLContext context, String _imageName,
                                    int requestedWidth, int requestedHeight, int[] outSizes) {
        Bitmap result = null;

        if (enabled) {
            result = getFromCache(_imageName, requestedWidth,
                    requestedHeight, outSizes);
            if (result != null)
                return result;
        }
        try {
            CallContext callContext = new CallContext(context.getMomlView().getRootContainer());
            ExpressionEvaluator evaluator = new ExpressionEvaluator(context, callContext);
            InputStream is = evaluator.openResource(_imageName);

            if (is == null) {
                result = null;
            } else {
                int probedOriginalWidth = 0;
                int probedOriginalHeight = 0;

                if ((requestedWidth == 0) || (requestedHeight == 0)
                        || is.markSupported() == false) {
                    result = (Bitmap) MOMLMisc.runOnNewThreadAndWait(new StreamBitmapSupplier(is));
                    is.close();
                    if (result != null) {
                        probedOriginalWidth = result.getWidth();
                        probedOriginalHeight = result.getHeight();
                    }
                } else {

                    //1MB buffer
                    is.mark(1024 * 1024);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds, only outWidth and outHeight are filled, and no
                    // pixels are allocated.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(new BufferedInputStream(
                            new BufferedAssetInputStream(is)), null,
                            options);
                    int imageWidth = options.outWidth;
                    int imageHeight = options.outHeight;
                    probedOriginalWidth = options.outWidth;
                    probedOriginalHeight = options.outHeight;
                    int inSampleSize = 1;

                    // Halves the size while both halves still cover the request. Example: 1000x800
                    // for 200x200 becomes 500x400, then 250x200, and stops because 125 is below
                    // 200, giving inSampleSize 4.
                    while ((imageWidth / 2 >= requestedWidth)
                            && (imageHeight / 2 >= requestedHeight)) {
                        imageWidth = imageWidth / 2;
                        imageHeight = imageHeight / 2;
                        inSampleSize = inSampleSize * 2;
                    }


                    // Rewinds to the 1 MB mark set before the bounds pass; if that pass read past
                    // the mark, reset can throw, and the outer catch then returns null.
                    is.reset();
                    BitmapFactory.Options options2 = new BitmapFactory.Options();
                    options2.inSampleSize = inSampleSize;
                    result = BitmapFactory.decodeStream(new BufferedInputStream(
                            new BufferedAssetInputStream(is)), null,
                            options2);

                    is.close();

                }
                // Filled even when decoding failed; on the whole-image path the sizes stay zero in
                // that case.
                if (outSizes != null) {
                    outSizes[0] = probedOriginalWidth;
                    outSizes[1] = probedOriginalHeight;
                }

                if (result != null) {
                    // Continuing the example, a 250x200 decode is scaled to 200x160 before
                    // caching, and the cache header records the probed original 1000x800.
                    result = scaleBitmapIfNeeded(result, requestedWidth, requestedHeight);

                    if (enabled) {
                        putToCache(result, _imageName,
                                requestedWidth, requestedHeight,
                                probedOriginalWidth, probedOriginalHeight);
                    }
                }

            }
        } catch (Exception e) {
            // Failures are only printed, and the method returns whatever result held at that
            // point.
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Nine-patch bitmaps become a NinePatchDrawable so their stretch regions apply; all others
     * become a plain BitmapDrawable.
     */
    public static Drawable toDrawable(Context c, Bitmap b) {
        Drawable ret = null;

        if (NinePatch.isNinePatchChunk(b.getNinePatchChunk())) {
            NinePatch np = new NinePatch(b, b.getNinePatchChunk(), null);
            ret = new NinePatchDrawable(c.getResources(), np);
        } else {
            ret = new BitmapDrawable(b);
        }
        return ret;
    }

    /**
     * Serializes a bitmap into a new MemoryFile named key: the header from encodeBitmap followed
     * by the raw pixel bytes, which readFromMemory reverses. actualWidth and actualHeight are
     * stored as the original size. Returns null for nine-patch bitmaps or when the file cannot be
     * written.
     */
    public static MemoryFile encodeToMemory(Bitmap bitmap, String key, int actualWidth, int actualHeight) {

        MemoryFile result = null;
        Bitmap workingBitmap = null;

        // A bitmap with no known config is first redrawn into an ARGB_8888 copy, so a config name
        // can be written and its pixels copied.
        if (bitmap.getConfig() == null) {

            workingBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setBitmap(workingBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap = workingBitmap;

        }


        if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
            // do nothing
        } else {
            byte[] header = encodeBitmap(bitmap, actualWidth, actualHeight);

            if (header == null) {
                //do nothing
            } else {
                // The buffer allows four bytes per pixel, so 200x160 takes 128,000 bytes.
                byte[] data = new byte[(bitmap.getWidth() * bitmap.getHeight()) << 2];
                bitmap.copyPixelsToBuffer(ByteBuffer.wrap(data));


                // Only the temporary copy is recycled; the caller's bitmap is left alone.
                if (workingBitmap != null) {
                    workingBitmap.recycle();
                }

                try {
                    MemoryFile mf = new MemoryFile(key, header.length + data.length);
                    mf.writeBytes(header, 0, 0, header.length);
                    mf.writeBytes(data, 0, header.length, data.length);
                    result = mf;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return result;
    }

    /**
     * Handles one queue step: it takes a request, or blocks on the queue monitor when none is
     * ready. For a request that is not cancelled, it opens the image through ExpressionEvaluator,
     * decodes it at full size and posts a BitmapTask to the owner view's handler, so scaling,
     * delivery and completeTask happen on that thread. Exceptions other than InterruptedException
     * are swallowed, so one bad image does not stop the worker.
     */
    private void processNext() throws InterruptedException {

        // take the next task, or wait until one is queued
        try {
            ImageRequest nl = taskQueue.nextTask();
            if (nl != null) {
                // Wakes other threads waiting on the queue as soon as a task is taken.
                synchronized (taskQueue) {
                    taskQueue.notifyAll();
                }
                if (!nl.isCancelled()) {

                    //ask current worker to load it.

                    CallContext callContext = new CallContext(nl.getMomlContext().getMomlView().getRootContainer());
                    ExpressionEvaluator evaluator = new ExpressionEvaluator(nl.getMomlContext(), callContext);


                    InputStream is = evaluator.openResource(nl.getImagePath());

                    Bitmap result = null;
                    // Decodes without subsampling; the size limit is applied later by BitmapTask
                    // through scaleBitmap.
                    result = BitmapFactory.decodeStream(new BufferedAssetInputStream(is));

                    if (is != null) {

                        // When the resource could not be opened, no BitmapTask is posted for this
                        // request.
                        nl.getOwner().getHandler().post(new BitmapTask().setParams(nl, result));

                    }


                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {

                    } finally {

                        // Notifies queue waiters again and yields while holding the monitor after
                        // each load.
                        synchronized (taskQueue) {

                            taskQueue.notifyAll();
                            yield();

                        }
                    }

                }

            } else {


                // Blocks until some thread notifies on the queue monitor; run then calls
                // processNext again.
                synchronized (taskQueue) {
                    taskQueue.wait();

                }

            }


        } catch (InterruptedException e) {
            // Rethrown so that run can leave its loop.
            throw e;
        } catch (Exception e) {
        }


    }

    /**
     * Encodes and stores a bitmap under imageName_WxH unless that key is already present, then
     * records it in the LRU lists, which can evict older entries. Nine-patch bitmaps are never
     * stored, because encodeToMemory returns null for them.
     */
    private static void putToCache(Bitmap bitmap, String imageName, int reqW, int reqH, int originalWidth, int originalHeight) {

        if (bitmap != null) {

            String newKey = imageName + "_" + reqW + "x" + reqH;

            if (!cache.containsKey(newKey)) {
                MemoryFile memoryFile = encodeToMemory(bitmap, newKey,
                        originalWidth, originalHeight);

                if (memoryFile != null) {

                    cache.put(newKey, memoryFile);
                    updateCache(newKey, memoryFile);


                }

            }
        }
    }

    /**
     * Moves an entry to the most-recently-used end of the parallel lists. An entry already last is
     * left alone, and a known entry is removed from its place and re-appended. A new entry adds
     * its length to cacheSize; if the total passes the limit, the oldest entries are closed and
     * dropped until at most half remains. Example: at 49 MB, adding 3 MB gives 52 MB, so entries
     * go from index 0 until 25 MB or less is left. size is read before the new entry is appended,
     * so eviction never removes it.
     */
    private static void updateCache(String addedKey, MemoryFile addedValue) {
        int index = cacheFiles.indexOf(addedValue);
        int size = cacheFiles.size();
        if ((size > 0) && (index == size - 1)) {
            // do nothing
        } else {

            if (index < 0) {
                cacheSize += addedValue.length();
                int maxCacheSize = maxCacheMb * 1024 * 1024;
                if (cacheSize > maxCacheSize) {
                    int targetSize = maxCacheSize / 2;
                    while (size > 0 && cacheSize > targetSize) {
                        MemoryFile mfToRemove = (MemoryFile) cacheFiles.get(0);
                        String keyToRemove = (String) cacheKeys.get(0);
                        cacheSize -= mfToRemove.length();
                        cacheFiles.remove(0);
                        cacheKeys.remove(0);
                        cache.remove(keyToRemove);
                        mfToRemove.close();
                        size--;

                    }

                }
            } else {
                cacheKeys.remove(index);
                cacheFiles.remove(index);
            }
            cacheFiles.add(addedValue);
            cacheKeys.add(addedKey);
        }
    }

    /**
     * Header fields are four-byte integers at fixed offsets: length at 0, width at 4, height at 8,
     * original width at 12, original height at 16; each reader returns -1 for a null header.
     */
    private static int readWidth(byte[] dimensionInfo) {
        int result = -1;
        if (dimensionInfo == null) {
            //do nothing
        } else {
            byte[] width = new byte[4];
            System.arraycopy(dimensionInfo, 4,
                    width, 0, 4);
            result = MOMLMisc.bytesToInt(width);
        }

        return result;
    }

    private static int readHeight(byte[] dimensionInfo) {
        int result = -1;
        if (dimensionInfo == null) {
            //do nothing
        } else {
            byte[] height = new byte[4];
            System.arraycopy(dimensionInfo, 8,
                    height, 0, 4);
            result = MOMLMisc.bytesToInt(height);
        }

        return result;
    }

    // header: length, width, height, original width, original height, config name
    private static byte[] encodeBitmap(Bitmap bitmap, int actualWidth, int actualHeight) {
        // The header takes 4 + L bytes, where L is 16 plus the config name length; ARGB_8888 has 9
        // name bytes, so L is 25 and the header is 29 bytes. Returns null for a null bitmap or one
        // without a config.
        byte[] result = null;
        if ((bitmap == null) || (bitmap.getConfig() == null)) {
            //do nothing
        } else {
            byte[] width = MOMLMisc.intToBytes(bitmap.getWidth());
            byte[] height = MOMLMisc.intToBytes(bitmap.getHeight());
            byte[] originalWidth = MOMLMisc.intToBytes(actualWidth);
            byte[] originalHeight = MOMLMisc.intToBytes(actualHeight);
            byte[] config = bitmap.getConfig().toString().getBytes();

            int totalLength = 16 + config.length;

            byte[] lengthBuffer = MOMLMisc.intToBytes(totalLength);

            if (config != null) {
                result = new byte[4 + totalLength];
                System.arraycopy(lengthBuffer, 0, result, 0, 4);
                System.arraycopy(width, 0, result, 4, 4);
                System.arraycopy(height, 0, result, 4 + 4, 4);
                System.arraycopy(originalWidth, 0, result, 4 + 8, 4);
                System.arraycopy(originalHeight, 0, result, 4 + 12, 4);
                System.arraycopy(config, 0, result, 4 + 16, config.length);
            }

        }
        return result;
    }


    /**
     * Reads the length L from the first four bytes and returns the first 4 + L bytes. If L is
     * negative or runs past the buffer, the copy throws, the exception is swallowed and the method
     * returns null.
     */
    private static byte[] readHeader(byte[] memoryFile) {
        byte[] result = null;
        try {
            byte[] lengthBuffer = new byte[4];
            System.arraycopy(memoryFile, 0, lengthBuffer, 0, 4);
            int length = MOMLMisc.bytesToInt(lengthBuffer);
            byte[] dimensionInfo = new byte[length];
            System.arraycopy(memoryFile, 4, dimensionInfo, 0, length);
            result = new byte[dimensionInfo.length + lengthBuffer.length];
            System.arraycopy(lengthBuffer, 0, result, 0, lengthBuffer.length);
            System.arraycopy(dimensionInfo, 0, result, 4, dimensionInfo.length);
        } catch (Exception ex) {

        }


        return result;
    }

    private static int readOriginalWidth(byte[] dimensionInfo) {
        int result = -1;
        if (dimensionInfo == null) {
            //do nothing
        } else {
            byte[] originalWidth = new byte[4];
            System.arraycopy(dimensionInfo, 4 + 8,
                    originalWidth, 0, originalWidth.length);
            result = MOMLMisc.bytesToInt(originalWidth);
        }

        return result;
    }

    private static int readOriginalHeight(byte[] dimensionInfo) {
        int result = -1;
        if (dimensionInfo == null) {
            //do nothing
        } else {
            byte[] originalHeight = new byte[4];
            System.arraycopy(dimensionInfo, 4 + 12,
                    originalHeight, 0, originalHeight.length);
            result = MOMLMisc.bytesToInt(originalHeight);
        }

        return result;
    }

    /**
     * The config name takes length + 4 - 20, that is L - 16, bytes from offset 20, so 9 bytes when
     * L is 25; Bitmap.Config.valueOf throws for a name it does not know.
     */
    private static Bitmap.Config readConfig(byte[] dimensionInfo) {
        byte[] lengthBuffer = new byte[4];
        System.arraycopy(dimensionInfo, 0, lengthBuffer, 0, 4);
        int length = MOMLMisc.bytesToInt(lengthBuffer);
        byte[] configName = new byte[length + 4 - 20];
        System.arraycopy(dimensionInfo, 4 + 16,
                configName, 0, configName.length);
        String configStr = new String(configName);
        Bitmap.Config c = Bitmap.Config.valueOf(configStr);

        return c;
    }


    /**
     * Like scaleBitmap, but it returns the input rather than null when a requested size is zero,
     * and scales only when the bitmap exceeds the request in some dimension; a replaced input is
     * recycled.
     */
    private static Bitmap scaleBitmapIfNeeded(Bitmap bitmap, int reqWidth, int reqHeight) {
        Bitmap result = null;
        if ((reqWidth == 0) || (reqHeight == 0)) {
            result = bitmap;
        } else if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
            result = bitmap;
        } else {
            if ((reqWidth < bitmap.getWidth()) || (reqHeight < bitmap.getHeight())) {


                Bitmap scaled = createScaledBitmap(bitmap, reqWidth, reqHeight);


                if ((scaled != null) && (scaled != bitmap)) {
                    bitmap.recycle();
                    result = scaled;
                } else {
                    result = bitmap;
                }


            } else {
                result = bitmap;
            }
        }


        return result;
    }

    /**
     * Repeats queue steps until interrupted: an InterruptedException ends the thread, and any
     * other exception is ignored.
     */
    @Override
    public final void run() {
        while (true) {
            try {
                processNext();
            } catch (InterruptedException e) {
                break;
            } catch (Exception ex) {

            }
        }

    }

    static {
        // The shared cache starts empty and enabled.
        cache = new HashMap();
        cacheFiles = new ArrayList();
        cacheKeys = new ArrayList();
        cacheSize = 0;
        enabled = true;
    }
}
