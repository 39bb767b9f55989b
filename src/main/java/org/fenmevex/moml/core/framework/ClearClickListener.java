/*
 * Resets the progress screen's counters and fields when its clear button is tapped, through
 * ProgressActivity.reset().
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
   private ProgressActivity activity;
   
   ClearClickListener(final ProgressActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public final void onClick(final View v) {
      activity.reset();
   }
}
