/*
 * Runnable that delivers a download-finished callback later. bind stores the container and data
 * source manager and returns this, and run passes both to the wrapped listener.
 * MainThreadDownloadListener posts it to a handler.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.DownLoadNativeListener;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

final class DataSourcesReadyNotifier implements Runnable {
	private final DownLoadNativeListener listener;
	private MOMLUIContainer container;
	private DataSourceManager manager;

	DataSourcesReadyNotifier(DownLoadNativeListener listener) {
		super();
		this.listener = listener;
	}

	public final Runnable bind(MOMLUIContainer container, DataSourceManager manager) {
		this.container = container;
		this.manager = manager;
		return this;
	}
	
	@Override
	public final void run() {
		this.listener.downloadedDataSourcesNative(this.container, this.manager);
	}
}
