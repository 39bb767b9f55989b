/*
 * Reads the max input and applies it with ProgressActivity.setMax when the set-max button is
 * tapped.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class SetMaxClickListener implements View.OnClickListener {
   private ProgressActivity activity;
   
   SetMaxClickListener(final ProgressActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public final void onClick(final View v) {      
      int max = 0;
      if (activity.maxInput.getText().toString().equals("") || activity.maxInput.getText().toString() == null) {
         max = 0;
      }
      else {
         // Non-numeric or out-of-range input is ignored. Empty input maps to a max of 0.
         try {
            max = Integer.parseInt(activity.maxInput.getText().toString());
         } catch (NumberFormatException e) {
            return;
         }
      }
      // An empty field sets a max of 0; a value that cannot be parsed has already returned above.
      activity.setMax(max);
   }
}
