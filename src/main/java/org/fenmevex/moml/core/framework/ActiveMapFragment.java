/*
 * Map fragment that notifies an optional ActiveCallback every time it resumes, once the superclass
 * has finished its own resume work.
 */
package org.fenmevex.moml.core.framework;

import com.google.android.gms.maps.SupportMapFragment;

public final class ActiveMapFragment extends SupportMapFragment {
  private ActiveCallback listener;

  /**
   * Android re-creates fragments through a public no-argument constructor; such an instance has a
   * null listener and notifies nobody.
   */
  public ActiveMapFragment() {
  }

  public ActiveMapFragment(ActiveCallback listener) {
	  this.listener = listener;
  }
    
  public void onResume() {
      super.onResume();
      if (listener != null) {
          listener.onActive();
      }
  }
}
