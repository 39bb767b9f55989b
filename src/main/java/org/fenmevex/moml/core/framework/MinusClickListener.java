/*
 * Gives the minus button a click handler that does nothing.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

final class MinusClickListener implements View.OnClickListener {   
   @Override
   public final void onClick(final View v) {
   }
}
