/*
 * Evaluates a script on whichever thread runs it. It hands the result back through one-element
 * arrays that it shares with the poster, runScriptOnUi, which waits on the flag.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.CallContext;

final class UiScriptTask implements Runnable {
	private final String[] resultHolder;

	private final String script;

	private final CallContext callContext;

	private final boolean[] doneFlag;

	UiScriptTask(String[] resultHolder, CallContext callContext, String script, boolean[] doneFlag) {
		this.resultHolder = resultHolder;
		this.callContext = callContext;
		this.script = script;
		this.doneFlag = doneFlag;
	}

	public final void run() {
		this.resultHolder[0] = ExpressionEvaluator.evaluate(this.callContext, this.script);
		// The flag is set last, after the result is stored.
		this.doneFlag[0] = true;
	}
}
