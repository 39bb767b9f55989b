/*
 * Runnable that refreshes the video's layout through refreshVideoLayout.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;

public final class VideoCompletionTask implements Runnable {

    private MOMLUIVideo video;

    public VideoCompletionTask( MOMLUIVideo video ) {
        this.video = video;
    }

    @Override
    public void run() {

        MOMLUIVideo.refreshVideoLayout( this.video );

    }

}
