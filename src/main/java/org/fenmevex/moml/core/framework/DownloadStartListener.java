/*
 * Download handler for a web view. Unless the view claims the download itself, it makes sure the
 * temp directory exists and starts a DownloadThread that writes to a file named after the URL.
 */
package org.fenmevex.moml.core.framework;

import android.webkit.DownloadListener;

import java.io.File;
import java.net.URLEncoder;

import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;

public final class DownloadStartListener implements DownloadListener {

	MOMLUIWebView view;

	public DownloadStartListener( MOMLUIWebView view ) {

		this.view = view;
	}

	public void onDownloadStart( String url, String userAgent, String contentDisposition, String mimetype, long contentLength ) {

		// When shouldHandleDownload returns true, nothing is fetched or saved here.
		if ( MOMLUIWebView.shouldHandleDownload( this.view, url, mimetype ) ) {
			return;
		}

		String dirPath = this.view.getMomlContext().getResourceManager().getInternetTempDir();
		File dir = new File( dirPath );
		if ( !dir.exists() ) {
			dir.mkdirs();
		}

		String filePath = new StringBuilder().append( dirPath ).append( URLEncoder.encode( url ) ).toString();

		DownloadThread thread = new DownloadThread( this, url, filePath, mimetype );

		thread.start();
	}
}
