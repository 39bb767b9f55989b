/*
 * Holds a MomlViewHolder and, on process, passes it to MomlViewHolder.startUp.
 */
package org.fenmevex.moml.core.framework;

public final class ViewControllerCallback {
   private MomlViewHolder controller;
   
   
   public ViewControllerCallback(final MomlViewHolder controller) {
      this.controller = controller;
   }
   

   public final void process() {
      MomlViewHolder.startUp(this.controller);
   }
}
