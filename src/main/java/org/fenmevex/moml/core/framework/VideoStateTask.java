/*
 * Runnable that reloads the video's captions through reloadCaptions when it runs.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;

public final class VideoStateTask implements Runnable {

	private MOMLUIVideo video;

	public VideoStateTask(MOMLUIVideo video) {
		this.video = video;
	}

	@Override
	public void run() {
		MOMLUIVideo.reloadCaptions(video);
	}

}
