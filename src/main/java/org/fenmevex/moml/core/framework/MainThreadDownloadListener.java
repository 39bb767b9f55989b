/*
 * Listener wrapper that, instead of calling the wrapped listener directly, posts a
 * DataSourcesReadyNotifier bound to the container and manager to the context's mainUIHandler. The
 * wrapped listener then runs later from that handler's queue, not in the caller's thread.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.DownLoadNativeListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public final class MainThreadDownloadListener implements DownLoadNativeListener {

	private final MOMLContext context;
	private final DownLoadNativeListener listener;

	public MainThreadDownloadListener(MOMLContext context, DownLoadNativeListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	public final void downloadedDataSourcesNative(MOMLUIContainer container, DataSourceManager dm) {
		this.context.mainUIHandler.post(new DataSourcesReadyNotifier(this.listener).bind(container, dm));
	}

}
