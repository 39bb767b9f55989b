/*
 * Playback states of the video player; VideoPlayClickListener starts playback only from IDLE or
 * PAUSED.
 */
package org.fenmevex.moml.core.framework;

public enum PlayerState {
    IDLE,
    INITIALIZED,
    PREPARED,
    STARTED,
    PAUSED,
    STOPPED
}
