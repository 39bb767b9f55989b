/*
 * Audio level callback that passes each level, together with the mode and path from construction,
 * to MOMLAudioRecord.stopIfBelowThreshold for its record.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.object.MOMLAudioRecord;

public final class RecordCompletionCallback extends AudioLevelCallback {
	private MOMLAudioRecord record;
	private final int mode;
	private final String path;
	private final String tag;

	public RecordCompletionCallback(MOMLAudioRecord record, String tag, int mode, String path) {
		super();
		this.record = record;
		this.tag = tag;
		this.mode = mode;
		this.path = path;
	}

	@Override
	public final void onLevel(int level) {
		MOMLAudioRecord.stopIfBelowThreshold(this.record, this.mode, level, this.path);
	}
}
