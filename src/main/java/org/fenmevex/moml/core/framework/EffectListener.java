/*
 * Callback pair used around a view effect, reporting when the effect starts and when it ends.
 */
package org.fenmevex.moml.core.framework;

public interface EffectListener {
    public void onEnd();

    public void onStart();
}
