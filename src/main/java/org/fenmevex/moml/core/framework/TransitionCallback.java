package org.fenmevex.moml.core.framework;

/**
 * Called on the handler's thread after the transition surface has been removed.
 */
public interface TransitionCallback
{

  /**
   * <p>Notifies the listener that the transition has come to an end.</p>
   */
  void onTransitionEnd();

}
