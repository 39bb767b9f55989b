/*
 * No-op hook that TransitionManager.clearView runs for views registered with registerCallback.
 */
package org.fenmevex.moml.core.framework;

public class RemovalCallback {
	public void onRemoved()
	{
	}
}
