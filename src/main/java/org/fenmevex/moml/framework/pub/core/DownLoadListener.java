/*
 * Callback for when data sources for a container have finished downloading; the constant 0 marks
 * completion of XML data.
 */
package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public interface DownLoadListener {
	static final int XML_DATA_COMPLETE = 0;

	void downloadedDataSources(MOMLUIContainer container, DataSourceManager dataSourceManager);
}
