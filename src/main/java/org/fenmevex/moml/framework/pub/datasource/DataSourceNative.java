/*
 * Declares the native data-source operations, keyed by engine, layout, reference and manager ids.
 * DataSourceManager subclasses it and reaches the instance methods through super calls and the
 * static ones directly, mostly while holding syncObj. setDataSourceItem is public and has no
 * wrapper there.
 */
package org.fenmevex.moml.framework.pub.datasource;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class DataSourceNative {
	protected native void addDataSourceItem(final String engineId, final MOMLContext momlContext, final String layoutId, final String referenceId, final String source, final String data, final String path);
	protected native void addDataSourceManager(final String engineId, final String managerId);
	protected native void loadDataSourceItem(final String engineId, final MOMLContext momlContext, final String layoutId, final String url, final String postedData);
	protected native void removeDataSourceManager(String layoutId, String dmgrId);
	protected static native void addDataSource(final String engineId, final MOMLContext momlContext, final String layoutId, final String referenceId, final String source, final String data, final String path);
	public native void setDataSourceItem(final MOMLContext momlContext, final String referenceId, final String contents);
	protected static native int dataSourceItemNodeSize(String layoutId, String refId);
	protected static native void removeDataSource(String layoutId, String refId);
}
