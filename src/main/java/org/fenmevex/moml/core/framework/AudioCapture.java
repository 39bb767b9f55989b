/*
 * Records mono 16-bit PCM on a background thread and reports a level number for each filled
 * buffer. start() creates the AudioRecord and two sample buffers and launches RecordLoopTask,
 * whose recordLoop fills the buffers in turn. Each full buffer goes to onBufferFilled, which
 * computes the level and calls the AudioLevelCallback; the loop then waits on that buffer so reads
 * are paced to about one buffer's duration. stop() clears running, joins the thread and releases
 * the recorder, so a fresh start() is needed to record again.
 */
package org.fenmevex.moml.core.framework;

import android.media.AudioFormat;
import android.media.AudioRecord;

public final class AudioCapture {

    private short[][] buffers = null;
    private int bufferIndex = 0;
    private int bufferOffset = 0;
    private int bufferSize = 0;
    private long intervalMs = 0;
    private short[] currentBuffer;
    private AudioLevelCallback callback = null;
    private AudioRecord recorder;
    private boolean running = false;
    private Thread thread = null;
    private long frameCount = 0;
    private long lastNotifiedFrame = 0;
    
    /**
     * Only non-negative samples are summed and counted, and the result is the sum divided by len
     * and then by that count. Example: samples 100, -50, 300, 0 with len 4 give 400 / 4 / 3 = 33.
     * When no sample is non-negative the division is 0 / 0, which is NaN, and the cast yields 0.
     */
    private static int computePowerDb(short[] sdata, int len) {
        double sum = 0.0;
        double sqsum = 0.0;
        int cnt = 0;
        for (int i = 0; i < len; i++) {
            final int v = sdata[i];
            if (v >= 0) {
                sum += v;
                sqsum += v * v;
                cnt++;
            }
        }
        
        return (int)((sum / len) / cnt);
    }
    
    /**
     * Runs on the record thread while it holds the buffer's monitor, which makes
     * pendingBuffer.notify() legal here.
     */
    private void onBufferFilled(short[] buffer) {
        short[] pendingBuffer = null;
        synchronized (this) {
            currentBuffer = buffer;
            frameCount++;
            if (currentBuffer != null && frameCount > lastNotifiedFrame) {
                lastNotifiedFrame = frameCount;
                pendingBuffer = currentBuffer;
            }
        
            // onLevel runs on the record thread while both the buffer's monitor and this object's
            // monitor are held, so a slow callback delays the next read.
            if (pendingBuffer != null) {
                final int nsample = pendingBuffer.length;
                int powerDb = computePowerDb(pendingBuffer, nsample);
                callback.onLevel(powerDb);
                pendingBuffer.notify();
            }
        }
    }

    final void recordLoop() {
        int waitMs = 200;
        try {
            // Waits up to 200 ms, in four 50 ms sleeps, for the recorder to reach
            // STATE_INITIALIZED; an interrupt ends the wait early.
            while (waitMs > 0 && recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                Thread.sleep(50);
                waitMs -= 50;
            }
        } catch (InterruptedException e) {
            // ignore
        }
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            notifyError();
            running = false;
        } else {
            try {
                recorder.startRecording();
                while (running) {
                    long t1 = System.currentTimeMillis();
                    if (!running) break;
                    
                    // If next read is larger than whole buffer, just read whole buffer size.
                    int readsize = (bufferSize <= bufferSize - bufferOffset) ? bufferSize
                            : (bufferSize - bufferOffset);
                    // A partial read leaves bufferOffset inside the same buffer, so the next pass
                    // reads only the remainder: with bufferSize 1024 and offset 300, readsize is
                    // 724.
                    short[] buffer = buffers[bufferIndex];
                    int offset = bufferOffset;
                    synchronized (buffer) {
                        int n = recorder.read(buffer, offset, readsize);
                        if (!running) break;
                        
                        // A negative n is an AudioRecord error code, which ends the loop.
                        if (n < 0) {
                            notifyError();
                            running = false;
                            break;
                        }
                        
                        // Post-processing
                        offset += n;
                        boolean push = false;
                        if (offset >= bufferSize) {
                            // Shift buffer.
                            push = true;
                            // A full buffer switches to the other of the two and restarts at
                            // offset 0.
                            bufferIndex = (bufferIndex + 1) % 2;
                            bufferOffset = 0;
                        } else {
                            bufferOffset = offset;
                        }
                        
                        if (push) {
                            onBufferFilled(buffer);
                            
                            long t2 = System.currentTimeMillis();
                            // The wait is the expected buffer interval minus the time this pass
                            // took, never below 5 ms; with intervalMs 128 and a 100 ms pass it
                            // waits 28 ms.
                            long dt = intervalMs - (t2 - t1);
                            if (dt < 5) {
                                dt = 5;
                            }
                            try {
                                buffer.wait(dt);
                            } catch (InterruptedException e) {
                            }
                        }
                    }   // End of critical section
                }   // End of main while block
            } finally {
                // Runs on every exit from the loop, including a break or an exception, so the
                // recorder is not left recording.
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder.stop();
                }
            }
        }
    }

    private void notifyError() {
        AudioLevelCallback cb = callback;
    }
    
    /**
     * running is cleared first so the loop exits after its current read or wait; join then blocks
     * until the thread ends, and only after that is the recorder released.
     */
    public final void stop() {
        synchronized (this) {
            running = false;
        }
        try {
            if (thread != null) {
                thread.join();
            }
        } catch (InterruptedException e1) {
        }
        thread = null;
        synchronized (this) {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }
    
    public final void start(int rate, int bufsize, AudioLevelCallback cb) {
        synchronized (this) {
            int minBufferSize = AudioRecord.getMinBufferSize(rate,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            minBufferSize  <<= 1;   // 16-bit PCM (2 bytes)
            recorder = new AudioRecord(6, rate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            
            bufferSize = bufsize;
            
            // The time that bufsize samples cover at the given rate: 8000 Hz with 1024 samples
            // gives 1000 / (8000 / 1024) = 128 ms.
            intervalMs = (long) (1000.0F / ((float) rate / (float) bufferSize));
            
            buffers = new short[2][bufferSize];
            bufferIndex = 0;
            bufferOffset = 0;
            callback = cb;
            running = true;
            thread = new Thread(new RecordLoopTask(this), "Audio Reader");
            thread.start();
        }
    }
}
