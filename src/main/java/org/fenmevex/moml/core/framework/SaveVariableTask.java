/*
 * Runnable that calls save on one MOMLSaveVariable, so saving can be posted to a handler or
 * thread.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLSaveVariable;

public final class SaveVariableTask implements Runnable {
	private MOMLSaveVariable variable;

	public SaveVariableTask(MOMLSaveVariable variable) {
		super();
		this.variable = variable;
	}

	public final void run() {
		this.variable.save();
	}
}
