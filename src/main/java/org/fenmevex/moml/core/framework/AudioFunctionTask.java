/*
 * Runs a named script function in the audio record's call context through the context's function
 * manager. bind sets that name and returns this so the task can be posted.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLAudioRecord;

public final class AudioFunctionTask implements Runnable {
	private String functionName;
	private MOMLAudioRecord record;

	public AudioFunctionTask(MOMLAudioRecord record) {
		super();
		this.record = record;
	}
		
	public final Runnable bind(String name) {
		this.functionName = name;
		return this;
	}
	public final void run() {
		record.getMomlContext().getFuncManager().functionExecute(MOMLAudioRecord.getCallContext(this.record), functionName);
	}
}
