/*
 * Runnable body for the thread AudioCapture.start creates; it only runs recordLoop.
 */
package org.fenmevex.moml.core.framework;

final class RecordLoopTask implements Runnable {
    
    private AudioCapture capture;
    
    RecordLoopTask(AudioCapture capture) {
        this.capture = capture;
    }
    
    public final void run() {
        this.capture.recordLoop();
    }
}
