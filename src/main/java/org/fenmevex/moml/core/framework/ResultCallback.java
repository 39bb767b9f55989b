/*
 * Receives one success flag when an asynchronous step finishes.
 */
package org.fenmevex.moml.core.framework;

public interface ResultCallback {
  public abstract void onDone(boolean success);
}
