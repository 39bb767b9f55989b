/*
 * UI-thread step that renders the poller's latest caption as HTML into the video's caption view.
 */
package org.fenmevex.moml.core.framework;

import android.text.Html;
import android.text.Spanned;

import org.fenmevex.moml.framework.pub.ui.MOMLUIVideo;

final class CaptionTextUpdater implements Runnable {

	private CaptionPollingTask poller;

	CaptionTextUpdater(CaptionPollingTask poller) {

		this.poller = poller;
	}

	public final void run() {

		// lastCaption is read when this runs, so a newer caption set in the meantime is shown
		// instead.
		Spanned captionHtml = Html.fromHtml(this.poller.lastCaption);
		MOMLUIVideo.getCaptionView(this.poller.video).setText(
				captionHtml);
	}
}
