/*
 * Background loop that runs while the video plays and its captionThread is set. Every 200 ms it
 * reads the playback position and looks up the caption for it. When that text differs from the
 * last one, it posts a CaptionTextUpdater to the UI thread.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class CaptionPollingTask implements Runnable {

	MOMLUIVideo video;
	/**
	 * Last caption text posted; CaptionTextUpdater reads it later on the UI thread.
	 */
	String lastCaption;

	public CaptionPollingTask(MOMLUIVideo video) {
		this.video = video;
		this.lastCaption = "";
	}

	@Override
	public void run() {
		while (this.video.isPlay() && this.video.captionThread != null) {
			// 現在の再生位置を取得
			int now = MOMLUIVideo.getMediaPlayer(this.video)
					.getCurrentPosition();

			String curCaption = "";

			// When the caption attribute is off, the empty string is used, so a visible caption is
			// cleared once and then left alone.
			if (MOMLMisc.parseBool(this.video.getAttrValue("caption"))) {
				curCaption = MOMLUIVideo.captionTextOf(this.video, now);
			}

			if (!this.lastCaption.equals(curCaption)) {
				this.lastCaption = curCaption;

				// 字幕の表示更新をUIスレッドに依頼
				this.video.getMomlContext().mainUIHandler
						.post(new CaptionTextUpdater(this));
			}
			try {
				// thread sleep
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// captionThread is cleared when the loop ends.
		this.video.captionThread = null;
	}
}
