/*
 * Receives each level value AudioCapture computes, on its record thread.
 */
package org.fenmevex.moml.core.framework;

public abstract class AudioLevelCallback {
    public abstract void onLevel(int db);
}
