/*
 * Groups the start, pause and stop button states, each created with a fixed name.
 */
package org.fenmevex.moml.core.framework;

public final class VideoControlStates {

	public ButtonState start;
	public ButtonState pause;
	public ButtonState stop;

	private VideoControlStates() {

		this.start = new ButtonState("START");
		this.pause = new ButtonState("PAUSE");
		this.stop = new ButtonState("STOP");
	}

	public VideoControlStates(byte ignored) {

		this();
	}

}
