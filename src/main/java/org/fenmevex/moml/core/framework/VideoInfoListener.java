/*
 * Media player info listener that reports every info event as unhandled by returning false.
 */
package org.fenmevex.moml.core.framework;

import android.media.MediaPlayer;

public final class VideoInfoListener implements MediaPlayer.OnInfoListener {

    public boolean onInfo( MediaPlayer mp, int what, int extra ) {

        return false;
    }

}
