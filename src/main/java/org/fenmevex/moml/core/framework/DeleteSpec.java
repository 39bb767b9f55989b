package org.fenmevex.moml.core.framework;

/**
 * The where clauses ("col=value" tokens) of a DELETE, or null for every row.
 */
public final class DeleteSpec {
	private final String[] whereClauses;

	public DeleteSpec(String[] whereClauses) {
		this.whereClauses = whereClauses;
	}

	public String[] getWhereClauses() {
		return whereClauses;
	}
}
