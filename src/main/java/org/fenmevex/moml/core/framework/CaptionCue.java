/*
 * One caption entry: its text, empty by default, and its time in milliseconds.
 */
package org.fenmevex.moml.core.framework;

public final class CaptionCue {

	public String text = "";
	public long timeMillis;
}
