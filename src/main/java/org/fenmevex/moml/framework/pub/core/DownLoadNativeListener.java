/*
 * Same completion callback shape as DownLoadListener, with a separately named method for
 * native-side handling.
 */
package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public interface DownLoadNativeListener {
	static final int XML_DATA_COMPLETE = 0;
	void downloadedDataSourcesNative(MOMLUIContainer container, DataSourceManager dataSourceManager);
}
