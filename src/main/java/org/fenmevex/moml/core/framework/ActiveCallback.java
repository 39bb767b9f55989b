/*
 * Single callback that ActiveMapFragment invokes each time the fragment resumes.
 */
package org.fenmevex.moml.core.framework;

public interface ActiveCallback {
  void onActive();
}
