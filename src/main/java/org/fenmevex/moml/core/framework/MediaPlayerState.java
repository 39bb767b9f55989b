/*
 * Player states used as a three-way tag: init, pause and play.
 */
package org.fenmevex.moml.core.framework;

public enum MediaPlayerState {
	MP_INIT,
	MP_PAUSE,
	MP_PLAY
}
