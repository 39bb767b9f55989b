/*
 * Shows a progress screen whose layout and views are found by name at run time. onCreate saves the
 * bar, several text views, the context and a ProgressHandler in static fields, so the static
 * methods and the listeners work only after onCreate has run. Its buttons send steps through the
 * handler, set a new max or reset the screen. The starting max comes from the intent's "progress"
 * extra, 0 by default.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressActivity extends Activity {
   /**
    * Static, so ProgressHandler and the listeners reach the views without holding a reference.
    */
   static ProgressBar progressBar;
   TextView percentView;
   TextView noticeView;
   private static Handler handler;
   /**
    * Amount added per step; also sent as the message what value by PlusClickListener.
    */
   static int progressStep = 1;
   /**
    * Number of steps handled since the last reset, shown in countView.
    */
   int count = 0;
   static TextView countView;
   private static Context context = null;
   private static TextView maxView = null;
   
   
   
   public static Context getContext() {
      return context;
   }
   
   private Button setMaxButton;
   private Button clearButton;
   EditText maxInput;
   
   /**
    * Sets the bar's max and shows it in maxView; both views must already exist.
    */
   public static void setMax(final int max) {
      progressBar.setMax(max);
      maxView.setText(String.valueOf(max));
   }
   
   public static int getMax() { return progressBar.getMax(); }
   /**
    * Integer percent of progress over max, truncated: progress 3 with max 8 gives 300 / 8 = 37.
    * The max must be nonzero, as integer division by 0 throws ArithmeticException. Negative
    * results are raised to 0.
    */
   public static int getPercent() {
      int p = (getProgress() * 100) / getMax();
      if (p < 0) {
         p  = 0;
      }
      return p;      
   }
   
   public static int getProgress() { return progressBar.getProgress(); }
   public static Handler getHandler() { return handler; }
   
   /**
    * Clears the shown text, progress and count; only the shown max goes to 0, while the bar's max
    * keeps its value.
    */
   public final void reset() {
      percentView.setText("0%");
      progressBar.setProgress(0);
      count = 0;
      countView.setText(String.valueOf(count));
      maxView.setText("0");
      maxInput.setText("");
   }
   
   @Override
   protected final void onCreate(Bundle paramBundle) {
      super.onCreate(paramBundle);
      
      Resources resource = getResources();            
      String layoutName = "org_fenmevex_moml_framework_autoupdate_progress";
      // Looks up the layout and view ids by name in the org.fenmevex.moml.framework package. If a
      // name is not found the id is 0 and the later calls fail.
      int layoutId = resource.getIdentifier(layoutName, "layout", "org.fenmevex.moml.framework");
      setContentView(layoutId);
      
      Intent intent = getIntent();
      // Read before any view is bound, then applied by setMax after all views and listeners are
      // set up.
      int startMax = intent.getIntExtra("progress", 0);
      
      // Stored before the handler is created, so getContext works as soon as steps can be sent.
      context = this;
                 
      progressBar = (ProgressBar) findViewById(resource.getIdentifier("progress", "id", "org.fenmevex.moml.framework"));
      percentView = (TextView) findViewById(resource.getIdentifier("txt_percent", "id", "org.fenmevex.moml.framework"));
      noticeView = (TextView) findViewById(resource.getIdentifier("txt_notice", "id", "org.fenmevex.moml.framework"));
      
      // Created after the bar and the percent and notice views are bound, since each message
      // touches them.
      handler = new ProgressHandler(this);
      
      countView = (TextView) findViewById(resource.getIdentifier("txt_count", "id", "org.fenmevex.moml.framework"));
      maxView = (TextView) findViewById(resource.getIdentifier("txt_max", "id", "org.fenmevex.moml.framework"));
      
      Button minusButton = (Button) findViewById(resource.getIdentifier("btn_progress_minus", "id", "org.fenmevex.moml.framework"));
      minusButton.setOnClickListener(new MinusClickListener());
      Button plusButton = (Button) findViewById(resource.getIdentifier("btn_progress_plus", "id", "org.fenmevex.moml.framework"));
      plusButton.setOnClickListener(new PlusClickListener());
            
      maxInput = (EditText) findViewById(resource.getIdentifier("edit_max", "id", "org.fenmevex.moml.framework"));
      
      setMaxButton = (Button) findViewById(resource.getIdentifier("btn_set_max", "id", "org.fenmevex.moml.framework"));
      setMaxButton.setOnClickListener(new SetMaxClickListener(this));
      clearButton = (Button) findViewById(resource.getIdentifier("btn_clear", "id", "org.fenmevex.moml.framework"));
      clearButton.setOnClickListener(new ClearClickListener(this));
      
      setMax(startMax);
   }
}
