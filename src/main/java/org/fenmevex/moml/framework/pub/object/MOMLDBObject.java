/*
 * Gives the object named "db" database access through a DatabaseManager that each instance builds
 * from its context. Statements reach the helper through exec, create, insert, delete, update and
 * select. Counts, cell values and XML output are read back from that same helper.
 */
package org.fenmevex.moml.framework.pub.object;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.DatabaseManager;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLDBObject extends EventDispatcher {
	private DatabaseManager dbHelper;
	public static final String CLASS_NAME = MOMLDBObject.class.getName();
	public static final String OBJ_NAME = "db";
	public static final String OBJ_RESULT_NAME = "db.result";
	public static ObjectApiInfo objApiInfo = null;

	public MOMLDBObject(MOMLContext context) {
		super(context);
		// Each instance owns its own manager.
		dbHelper = new DatabaseManager(context);
	}

	@Override
	public String getName() {
		return OBJ_NAME;
	}
	

	/**
	 * Built on the first call and cached in the static field. Only six calls are registered, under
	 * OBJ_RESULT_NAME. Where a second argument is given, the exposed name maps to that Java
	 * method, for example rowCount to getRowCount.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo != null) return objApiInfo;

		objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_RESULT_NAME, "1.0.1", "1.0.1", "", MOMLDBObject.class.getSuperclass());
		objApiInfo.registerMethod("exec", null, 1, "1.0.1", "1.0.1", "");
		objApiInfo.registerMethod("rowCount", "getRowCount", 0, "1.0.1", "1.0.1", "");
		objApiInfo.registerMethod("columnCount", "getColumnCount", 0, "1.0.1", "1.0.1", "");
		objApiInfo.registerMethod("getData", "getDataByName", 2, "1.0.1", "1.0.1", "");	
		// Of the two getDataByValue overloads, only the (row, col) one has two parameters,
		// matching the 2 given here.
		objApiInfo.registerMethod("data", "getDataByValue", 2, "1.0.1", "1.0.1", "");
		objApiInfo.registerMethod("getXmlData", null, 0, "1.0.1", "1.0.1", "");

		return objApiInfo;
	}

	/**
	 * The row index and column name go to the helper unchanged, and bounds are left to it.
	 */
	public String getDataByName(final int row, String colName) {
		return dbHelper.getDataByName(row, colName);
	}

	public String getDataByValue(final int row, final int col) {
		return dbHelper.getDataByValue(row, col);
	}	
	
	public ArrayList getDataByValue() {
		return dbHelper.getDataByValue();
	}
	
	public String errorCode(String tableName, String columnsDef, String optionKey) {
		return null;
	}
	
	public void create(String tableName, final String[] columnsDef) {
		dbHelper.create(tableName, columnsDef); 
	}

	public void insert(String table, String columns, String valueList) {
		dbHelper.insert(table, columns, valueList);
	}

	public void delete(String table, String cause) {
		dbHelper.delete(table, cause);
	}

	public void update(String table, String column, String value, String cause) {
		dbHelper.update(table, column, value, cause);
	}

	public boolean select(String table, String column, String cause, String order, String limit ) {
		dbHelper.select(table, column, cause, order, limit);
		return false;
	}

	public boolean exec(String query) {
		dbHelper.exec(query);
		return true;
	}
	
	public int getRowCount() {
		return dbHelper.getRowCount();
	}
	
	public int getColumnCount() {
		// Unlike the other methods, this one tolerates a null helper and reports zero columns.
		if(dbHelper == null) return 0;		
		return dbHelper.getColumnCount();
	}

	public String getXmlData() {
		return dbHelper.getXmlData();
	}

}
