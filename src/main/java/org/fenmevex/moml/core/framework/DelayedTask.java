/*
 * Holds a Runnable together with a delay in milliseconds and the wall-clock time at which it was
 * created.
 */
package org.fenmevex.moml.core.framework;

final class DelayedTask {
   public Runnable task;
   public int delayMillis;
   public long createdAt;
   
   public DelayedTask(Runnable task) {
      this.task = task;
      // The delay defaults to 1000 ms, and the creation time is captured once, when the object is
      // built.
      this.delayMillis = 1000;
      this.createdAt = System.currentTimeMillis();
   }
}
