package org.fenmevex.moml.core.framework;

/**
 * The columns of an INSERT and their values, in the same order.
 */
public final class InsertSpec {
	private final String[] columns;
	private final String[] values;

	public InsertSpec(String[] columns, String[] values) {
		this.columns = columns;
		this.values = values;
	}

	public String[] getColumns() {
		return columns;
	}

	public String[] getValues() {
		return values;
	}
}
