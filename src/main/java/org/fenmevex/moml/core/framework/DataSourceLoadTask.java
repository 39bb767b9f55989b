/*
 * Loads every data source item of a manager for one container. bind sets the container and returns
 * this. run evaluates each item's expression with its arguments, requests that item's load with
 * the result, and finally posts a DataSourceLoadCompletion to the context's main UI handler.
 */
package org.fenmevex.moml.core.framework;

import java.util.Iterator;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public final class DataSourceLoadTask implements Runnable {

	MOMLUIContainer container;
	DataSourceManager manager;

	public DataSourceLoadTask(DataSourceManager manager) {
		super();
		this.manager = manager;
	}
	
	public final Runnable bind(MOMLUIContainer container) {
		this.container = container;
		return this;
	}
	
	public final void run() {
		final Iterator<DataSourceItem> i = manager.dataSourceItems.iterator();
		// This context is built once from the bound container and shared by each item's evaluator,
		// so bind must be called before run.
		final CallContext context = new CallContext(this.container);
		
		while (i.hasNext()) {
			final DataSourceItem item = i.next(); 
			ExpressionEvaluator evaluator = new ExpressionEvaluator(DataSourceManager.getContext(manager), context);
			final String data = evaluator.evaluateInCall(item.expression, item.arguments);
			DataSourceManager.requestLoadDataSourceItem(manager, DataSourceManager.getContext(manager).getId(), DataSourceManager.getContext(manager), manager.managerId, item.id, data);
		}
		DataSourceManager.getContext(manager).mainUIHandler.post(new DataSourceLoadCompletion(this));	// notify to mainthread
	}
}
