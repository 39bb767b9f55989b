/*
 * Opens a cached stream on another thread and hands it back through a one-element array, then
 * wakes a thread waiting on the owner's monitor. bind must set the arguments before each run.
 */
package org.fenmevex.moml.core.framework;

import java.io.InputStream;

final class StreamLoaderTask implements Runnable {
    private ResFileManager owner;
    
    private InputStream[] isArray;
    private String sPath;
    private String sCacheDirPath;
    private String fileName;
    
    StreamLoaderTask(ResFileManager owner) {
        this.owner = owner;
    }
    
    final Runnable bind(InputStream[] _isArray, String _sPath, String _sCacheDirPath, String _fileName) {
        isArray = _isArray;
        sPath = _sPath;
        sCacheDirPath = _sCacheDirPath;
        fileName = _fileName;
        
        return this;
    }

    public final void run() {
        // The slot is filled before notify, so the waiting caller can read isArray[0] once woken.
        isArray[0] = owner.openCachedStream(sPath, sCacheDirPath, fileName);

        // notify requires holding owner's monitor; without it an IllegalMonitorStateException is
        // thrown.
        synchronized (owner) {
            owner.notify();
        }
    }
}
