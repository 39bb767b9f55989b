/*
 * Asks the progress handler to advance the bar; progressStep is 1, which matches the what value
 * that ProgressHandler treats as a step.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class PlusClickListener implements View.OnClickListener {   
   @Override
   public final void onClick(final View v) {
      ProgressActivity.getHandler().sendEmptyMessage(ProgressActivity.progressStep);
   }
}
