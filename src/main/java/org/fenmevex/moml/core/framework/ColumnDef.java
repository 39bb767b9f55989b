package org.fenmevex.moml.core.framework;

/**
 * One column of a CREATE TABLE: name, type and the PRIMARY KEY and NOT NULL clauses, each ending
 * in a space or null.
 */
public final class ColumnDef {
	private final String columnName;
	private final String columnType;
	private final String primaryKeyClause;
	private final String notNullClause;

	public ColumnDef(String columnName, String columnType, String primaryKeyClause, String notNullClause) {
		this.columnName = columnName;
		this.columnType = columnType;
		this.primaryKeyClause = primaryKeyClause;
		this.notNullClause = notNullClause;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getColumnType() {
		return columnType;
	}

	public String getPrimaryKeyClause() {
		return primaryKeyClause;
	}

	public String getNotNullClause() {
		return notNullClause;
	}
}
