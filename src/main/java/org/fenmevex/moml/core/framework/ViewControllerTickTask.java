/*
 * Runnable that calls setupRoot when startLoaded is set. When waitingForSize is set, it clears the
 * flag before calling MomlViewHolder.startUp, so a later run skips startUp unless the flag is set
 * again.
 */
package org.fenmevex.moml.core.framework;

final class ViewControllerTickTask implements Runnable {
   private MomlViewHolder controller;
   
   
   ViewControllerTickTask(final MomlViewHolder controller) {
      this.controller = controller;
   }
   
   
   @Override
   public final void run() {
      if (this.controller.startLoaded)
         this.controller.setupRoot();
      if (this.controller.waitingForSize) {
         this.controller.waitingForSize = false;
         MomlViewHolder.startUp(this.controller);
      }
   }
}
