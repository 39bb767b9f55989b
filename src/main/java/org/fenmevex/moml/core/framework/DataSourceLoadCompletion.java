/*
 * Final step that DataSourceLoadTask posts to the main UI handler. It gives the task's container
 * and manager to the manager's listener, then hides the progress lock screen keyed dataSource.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;

final class DataSourceLoadCompletion implements Runnable {
	private DataSourceLoadTask task;
	
	DataSourceLoadCompletion(DataSourceLoadTask task) {
		this.task = task;
	}
	
	public final void run() {
		this.task.manager.listener.downloadedDataSourcesNative(this.task.container, this.task.manager);	// notify to callee
		DataSourceManager.getContext(this.task.manager).getApplicationInfo().hideProgressLockScreen("dataSource");
	}
}
