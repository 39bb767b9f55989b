package org.fenmevex.moml.core.framework;

/**
 * The columns of a SELECT, the where clauses ("col=value" tokens) or null, and the sort column
 * (or null) with its direction ("ASC", "DESC" or "").
 */
public final class SelectSpec {
	private final String[] columns;
	private final String[] whereClauses;
	private final String sortBy;
	private final String sortType;

	public SelectSpec(String[] columns, String[] whereClauses, String sortBy, String sortType) {
		this.columns = columns;
		this.whereClauses = whereClauses;
		this.sortBy = sortBy;
		this.sortType = sortType;
	}

	public String[] getColumns() {
		return columns;
	}

	public String[] getWhereClauses() {
		return whereClauses;
	}

	public String getSortBy() {
		return sortBy;
	}

	public String getSortType() {
		return sortType;
	}
}
