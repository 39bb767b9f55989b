package org.fenmevex.moml.core.framework;

/**
 * One data source of a container: its reference id, the source expression and the data
 * arguments that DataSourceLoadTask evaluates again on reload.
 */
public final class DataSourceItem {
	public final String id;
	public final String expression;
	public final String arguments;

	public DataSourceItem(String referenceId, String source, String data) {
		this.id = referenceId;
		this.expression = source;
		this.arguments = data;
	}
}
