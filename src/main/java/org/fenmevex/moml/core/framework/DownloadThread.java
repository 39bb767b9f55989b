package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

/**
 * Downloads to a file off the UI thread, then posts completion to the UI handler if it succeeded.
 */
final class DownloadThread extends Thread {

	private final String url;
	private final String filePath;
	private final String mimeType;
	DownloadStartListener downloader;

	DownloadThread(DownloadStartListener downloader, String url,
			String filePath, String mimeType) {

		this.downloader = downloader;
		this.url = url;
		this.filePath = filePath;
		this.mimeType = mimeType;
	}

	public final void run() {

		// Completion is posted only when downloadToFile saved the whole file.
		if (MOMLUIWebView.downloadToFile(this.url, this.filePath)) {
			this.downloader.view
					.getMomlContext().mainUIHandler.post(new DownloadCompleteTask(
							this, this.url, this.filePath, this.mimeType));
		}

	}
}
