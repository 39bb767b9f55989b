package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * The SQLite database of the db object. Arguments are '|'-separated lists ("name|age"); where
 * clauses are "col=value" items. The rows of the last query are kept for the result getters
 * (row and column indexes start at 0); any other statement clears them.
 */
public class DatabaseManager {
	private static final String DATABASE_NAME = "moml.db";

	private final MOMLContext momlContext;
	private SQLiteDatabase database;
	private ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private ArrayList<String[]> rowValues = new ArrayList<String[]>();
	private String[] columnNames = new String[0];

	public DatabaseManager(MOMLContext momlContext) {
		this.momlContext = momlContext;
	}

	private SQLiteDatabase getDatabase() {
		if (database == null) {
			database = momlContext.getMomlView().getContext().openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		}
		return database;
	}

	private static String[] whereClauses(String cause) {
		return (cause == null || cause.length() == 0) ? null : ActionHistoryManager.splitTokens(cause);
	}

	/**
	 * Each definition is "name|TYPE|PK|NOT NULL"; everything after the name is optional.
	 */
	public void create(String table, String[] columnsDef) {
		ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
		for (int i = 0; i < columnsDef.length; i++) {
			String[] tokens = ActionHistoryManager.splitTokens(columnsDef[i]);
			columns.add(new ColumnDef(tokens[0], tokens.length > 1 ? tokens[1] : null,
					ActionHistoryManager.getPrimaryKeyClause(columnsDef[i]), ActionHistoryManager.getNotNullClause(columnsDef[i])));
		}
		exec(ActionHistoryManager.buildCreateTableSql(table, columns));
	}

	/**
	 * valueList holds SQL literals, e.g. "'kim'|30".
	 */
	public void insert(String table, String columns, String valueList) {
		ArrayList<InsertSpec> specs = new ArrayList<InsertSpec>();
		specs.add(new InsertSpec(ActionHistoryManager.splitTokens(columns), ActionHistoryManager.splitTokens(valueList)));
		exec(ActionHistoryManager.buildInsertSql(table, specs));
	}

	public void delete(String table, String cause) {
		ArrayList<DeleteSpec> specs = new ArrayList<DeleteSpec>();
		specs.add(new DeleteSpec(whereClauses(cause)));
		exec(ActionHistoryManager.buildDeleteSql(table, specs));
	}

	public void update(String table, String column, String value, String cause) {
		ArrayList<UpdateSpec> specs = new ArrayList<UpdateSpec>();
		specs.add(new UpdateSpec(ActionHistoryManager.splitTokens(column), ActionHistoryManager.splitTokens(value), whereClauses(cause)));
		exec(ActionHistoryManager.buildUpdateSql(table, specs));
	}

	/**
	 * order is a column, optionally followed by ASC or DESC ("name|DESC" or "name DESC"); limit is
	 * the highest number of rows kept, empty for all.
	 */
	public void select(String table, String column, String cause, String order, String limit) {
		String sortBy = null;
		String sortType = "";
		if (order != null && order.trim().length() > 0) {
			String[] parts = order.trim().split("[|\\s]+");
			sortBy = parts[0];
			if (parts.length > 1) sortType = parts[1];
		}
		ArrayList<SelectSpec> specs = new ArrayList<SelectSpec>();
		specs.add(new SelectSpec(ActionHistoryManager.splitTokens(column), whereClauses(cause), sortBy, sortType));
		int maxRows = -1;
		if (limit != null && limit.trim().length() > 0) {
			maxRows = Integer.parseInt(limit.trim());
		}
		query(ActionHistoryManager.buildSelectSql(table, specs), maxRows);
	}

	/**
	 * Runs one statement. A SELECT or PRAGMA keeps its rows; anything else clears them.
	 */
	public void exec(String sql) {
		int type = DatabaseUtils.getSqlStatementType(sql);
		if (type == DatabaseUtils.STATEMENT_SELECT || type == DatabaseUtils.STATEMENT_PRAGMA) {
			query(sql, -1);
		} else {
			rows = new ArrayList<Map<String, String>>();
			rowValues = new ArrayList<String[]>();
			columnNames = new String[0];
			getDatabase().execSQL(sql);
		}
	}

	private void query(String sql, int maxRows) {
		rows = new ArrayList<Map<String, String>>();
		rowValues = new ArrayList<String[]>();
		columnNames = new String[0];
		Cursor cursor = getDatabase().rawQuery(sql, null);
		try {
			columnNames = cursor.getColumnNames();
			while ((maxRows < 0 || rows.size() < maxRows) && cursor.moveToNext()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				String[] values = new String[columnNames.length];
				for (int i = 0; i < columnNames.length; i++) {
					String value = cursor.getString(i);
					values[i] = value != null ? value : "";
					row.put(columnNames[i], values[i]);
				}
				rows.add(row);
				rowValues.add(values);
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * "" when the row or column does not exist.
	 */
	public String getDataByName(int row, String col) {
		if (row < 0 || row >= rows.size() || !rows.get(row).containsKey(col)) return "";
		return rows.get(row).get(col);
	}

	public String getDataByValue(int row, int col) {
		if (row < 0 || row >= rows.size() || col < 0 || col >= columnNames.length) return "";
		return rowValues.get(row)[col];
	}

	/**
	 * Every row as a list of its values in column order.
	 */
	public ArrayList getDataByValue() {
		ArrayList<ArrayList<String>> table = new ArrayList<ArrayList<String>>();
		for (int i = 0; i < rows.size(); i++) {
			table.add(new ArrayList<String>(Arrays.asList(rowValues.get(i))));
		}
		return table;
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * The rows as &lt;DATA&gt;&lt;ROW col="value" .../&gt;...&lt;/DATA&gt;.
	 */
	public String getXmlData() {
		return ActionHistoryManager.appendRowsXml(rows, new StringBuilder());
	}
}
