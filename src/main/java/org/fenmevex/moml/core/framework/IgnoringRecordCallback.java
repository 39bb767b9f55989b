/*
 * Audio level callback that ignores every level it is given.
 */
package org.fenmevex.moml.core.framework;

public final class IgnoringRecordCallback extends AudioLevelCallback {
	@Override
	public final void onLevel(int level) {
	}
}
