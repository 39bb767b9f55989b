/*
 * Play-button handler that calls play only when the player is IDLE or PAUSED; in any other state
 * the click does nothing.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;

public final class VideoPlayClickListener implements View.OnClickListener {

    private MOMLUIVideo video;

    public VideoPlayClickListener( MOMLUIVideo video ) {

        this.video = video;
    }

    public void onClick( View v ) {

        if ( MOMLUIVideo.getPlayState( this.video ) == PlayerState.IDLE ||
                MOMLUIVideo.getPlayState( this.video ) == PlayerState.PAUSED) {

            this.video.play();
            return;
        }
    }

}
