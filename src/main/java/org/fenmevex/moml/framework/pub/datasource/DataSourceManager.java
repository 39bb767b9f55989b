/*
 * Wraps the native data-source layer for one context and puts its calls behind a static lock,
 * syncObj, which XpathManager also uses. Each instance gets a numeric string managerId from a
 * static counter. Items added through an instance go to native code and are also recorded in a
 * Java list. loadAllDataSource shows a progress lock screen, then runs a DataSourceLoadTask bound
 * to a container on its own thread. The static helpers work by layout and reference id without an
 * instance.
 */
package org.fenmevex.moml.framework.pub.datasource;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.DataSourceItem;
import org.fenmevex.moml.core.framework.DataSourceLoadTask;
import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.DownLoadNativeListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public class DataSourceManager extends DataSourceNative {
	/**
	 * XpathManager assigns this same object to its syncLock, so xpath queries and data-source
	 * changes made through these classes never overlap.
	 */
	public static Object syncObj = new Object();
	/**
	 * Holds a DataSourceItem for each addDataSourceItem call, added after the native registration
	 * and under the same lock.
	 */
	public ArrayList dataSourceItems = new ArrayList();
	/**
	 * Assigned by loadAllDataSource before the worker thread starts, so the task started there
	 * sees it.
	 */
	public DownLoadNativeListener listener;
	public String managerId;
	
	private static int instanceCounter = 0;
	private MOMLContext context;
	
	public DataSourceManager(MOMLContext aContext) {
		// Incrementing and reading the counter inside the lock gives each instance its own id,
		// even when managers are built concurrently. The first manager gets "1", the second "2",
		// and the counter is never reset here.
		synchronized (syncObj) {
			this.context = aContext;
			instanceCounter++;
			this.managerId = ""+instanceCounter;
		}
	}
	
	public static MOMLContext getContext(DataSourceManager m) {
		return m.context;
	}
	
	/**
	 * Forwards to the native loader of the given manager without taking syncObj.
	 */
	public static void requestLoadDataSourceItem(DataSourceManager m, String engineId, MOMLContext momlContext, String layoutId, String url, String postedData) {
		m.loadDataSourceItem(engineId, momlContext, layoutId, url, postedData);
	}

	/**
	 * Evaluates selNode as an expression in the given call context. Native code receives both the
	 * raw and the evaluated selector, with context.getId() as the engine id.
	 */
	public static void addDataSource(MOMLContext context, CallContext ctx, String layoutId, String refId, String selNode, String data) {
		synchronized (syncObj) {
			ExpressionEvaluator eval = new ExpressionEvaluator(context, ctx);
			String evaluatedSelNode = eval.evaluateAttr(selNode);
			DataSourceNative.addDataSource(context.getId(), context, layoutId, refId, selNode, data, evaluatedSelNode); 
		}	
	}
	
	public static int getDataSourceNodeSize(String layoutId, String refId) {		
		// A null refId returns 0 without calling into native code.
		if(refId==null)
			return 0;
		synchronized (syncObj) {
			return DataSourceNative.dataSourceItemNodeSize(layoutId, refId);
		}
	}
	
	public static void removeDataSource(String layoutId, String refId) {
		// A null refId does nothing.
		if(refId!=null)
			synchronized (syncObj) {
				DataSourceNative.removeDataSource(layoutId, refId);
			}			
	}
	
	public void addDataSourceItem(String layoutId, String referenceId, String source, String data) {
		synchronized (syncObj) {
			// Registers the item natively with the root path "/" and this manager's engine id,
			// then records it locally. Both steps sit in one lock, so the list and the native
			// state change together.
			super.addDataSourceItem(context.getId(), context, layoutId, referenceId, source, data, "/");
			DataSourceItem temp = new DataSourceItem(referenceId, source, data);
			dataSourceItems.add(temp);
		}
	}
	
	public void addDataSourceManager() {
		synchronized (syncObj) {
			super.addDataSourceManager(context.getId(), managerId);
		}
	}	
	
	public void loadAllDataSource(MOMLUIContainer container, DownLoadNativeListener listener) {
		this.listener = listener;
		// The screen is locked before the thread starts. The "dataSource" tag matches the thread
		// name set below.
		context.getApplicationInfo().showProgressLockScreen("dataSource");
		Runnable runnable = new DataSourceLoadTask(this).bind(container); 
		
		Thread t = new Thread(runnable); //look! a worker thread
		t.setName("dataSource");
		t.start();
	}
	
	@Override
	public void removeDataSourceManager(String layoutId, String dmgrId) {
		// A null manager id does nothing and takes no lock.
		if(dmgrId!=null) {
			synchronized (syncObj) {
				super.removeDataSourceManager(layoutId, dmgrId);
			}
		}
	}
}
