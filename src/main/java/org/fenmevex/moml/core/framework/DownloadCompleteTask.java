/*
 * UI-thread task posted once a download has finished. It hands the URL, saved file path and MIME
 * type to the web view's completion handler, reaching the view through the thread's downloader.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

final class DownloadCompleteTask implements Runnable {

	private final String url;
	private final String filePath;
	private final String mimeType;
	private DownloadThread thread;

	DownloadCompleteTask(DownloadThread thread, String url,
			String filePath, String mimeType) {

		this.thread = thread;
		this.url = url;
		this.filePath = filePath;
		this.mimeType = mimeType;
	}

	public final void run() {

		MOMLUIWebView.onDownloadComplete(this.thread.downloader.view,
				this.url, this.filePath, this.mimeType);
	}
}
