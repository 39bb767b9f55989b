package org.fenmevex.moml.core.framework;

/**
 * The columns of an UPDATE, their new values in the same order, and the where clauses
 * ("col=value" tokens), or null for every row.
 */
public final class UpdateSpec {
	private final String[] columns;
	private final String[] values;
	private final String[] whereClauses;

	public UpdateSpec(String[] columns, String[] values, String[] whereClauses) {
		this.columns = columns;
		this.values = values;
		this.whereClauses = whereClauses;
	}

	public String[] getColumns() {
		return columns;
	}

	public String[] getValues() {
		return values;
	}

	public String[] getWhereClauses() {
		return whereClauses;
	}
}
