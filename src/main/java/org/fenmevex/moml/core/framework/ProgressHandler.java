/*
 * Runs progress messages for ProgressActivity on the thread whose looper it was built on. Every
 * non-null message sets the notice text; what 1 advances the bar by progressStep, counts the step
 * and refreshes the count and percent text; what 110 closes the activity. After each message the
 * activity is also closed once progress equals the max.
 */
package org.fenmevex.moml.core.framework;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
   private ProgressActivity activity;
   
   ProgressHandler(final ProgressActivity activity) {
      super();
      this.activity = activity;
   }
   
   @Override
   public final void handleMessage(final Message msg) {
      if (msg != null) {            
         StringBuilder msgText = new StringBuilder("mHandler ------------ ");
         msgText.append("msg.what : ");
         msgText.append(msg.what);
         msgText.append("getProgressValue() : ");
         msgText.append(ProgressActivity.getProgress());
         
         String updText = "org_fenmevex_moml_framework_res_updating";
         Resources r = activity.getBaseContext().getResources();
         // The string is found by name; the resource id is passed to setText.
         activity.noticeView.setText(r.getIdentifier(updText, "string", "org.fenmevex.moml.framework"));
      
         if (msg.what == 1) {
            ProgressActivity.progressBar.incrementProgressBy(ProgressActivity.progressStep);
            
            activity.count++;
            ProgressActivity.countView.setText(String.valueOf(activity.count));
            // Shown as the truncated integer percent followed by "%", for example "37%".
            activity.percentView.setText(new StringBuilder(String.valueOf(Integer.toString(ProgressActivity.getPercent()))).append("%").toString());
         }
         else if (msg.what == 110) {
            activity.finish();
         }
      }
      
      // Also checked for a null message and for any other what value.
      if (ProgressActivity.getProgress() == ProgressActivity.getMax()) {
         activity.finish();
      }
   }
}
