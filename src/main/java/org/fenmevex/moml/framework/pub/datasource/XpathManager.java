/*
 * Runs native xpath queries, each while holding the lock it shares with DataSourceManager. The
 * plain variants return null or 0 for a null path without calling native code. The Ex variants
 * find the DataSourceManager of the caller's container and pass its managerId with the context id.
 * Java monitors are reentrant, so findDataSourceManager can take the lock again inside the Ex
 * methods.
 */
package org.fenmevex.moml.framework.pub.datasource;

import org.fenmevex.moml.core.framework.LayoutResolver;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class XpathManager extends XpathNative {
	/**
	 * This is the same object as DataSourceManager.syncObj, so it serializes these calls against
	 * data-source changes.
	 */
	private static Object syncLock = DataSourceManager.syncObj;
	/**
	 * Returns null when no caller container is found or the view found is not a MOMLUIContainer.
	 */
	private static DataSourceManager findDataSourceManager(MOMLContext context, CallContext ctx) {
		synchronized (syncLock) {		
			DataSourceManager result = null;		
			context.getUIManager();
				
			MOMLUIFrameLayout topContainer = LayoutResolver.findCallerUIView(ctx, "container", false);
			if(topContainer!=null && topContainer instanceof MOMLUIContainer)
				result = ((MOMLUIContainer)topContainer).getDataSourceNativeList();
			
			return result;
		}
	}	
	
	@Override
	public String getValue(MOMLContext context, String xpathStr, String refUrl) {
		synchronized (syncLock) {
			// A null refUrl returns null without reaching native code.
			if (refUrl == null)
				return null;
			return super.getValue(context, xpathStr, refUrl);
		}
	}
	
	@Override
	public String xpathEvaluate(String xpathStr, String relativePath) {
		synchronized (syncLock) {
			if(relativePath == null)
				return null;
			return super.xpathEvaluate(xpathStr, relativePath);
		}
	}
		
	/**
	 * Keeps only the text after the last dot, so "a.b.item" becomes "item" and "item" stays
	 * unchanged. Returns "" when no manager is found, whereas xpathNodeStrEx returns null in that
	 * case.
	 */
	public String xpathEvaluateEx(MOMLContext currentContext, CallContext ctx, String xpathStr, String relativePath) {
		synchronized (syncLock) {
		    DataSourceManager targetList = findDataSourceManager(currentContext, ctx);
			if(targetList!=null) {
				int i = xpathStr.lastIndexOf(".");
				if (i != -1) {
					xpathStr = xpathStr.substring(i + 1);
				}
				
				return super.xpathEvaluateEx(currentContext.getId(), targetList.managerId, xpathStr, relativePath);
			}
			
			return "";
		}
	}
	
	@Override
	public int xpathNodeCount(String xpathStr, String relativePath) {
		synchronized (syncLock) {
			// A null path counts as zero nodes.
			if(relativePath == null)
				return 0;
			return super.xpathNodeCount(xpathStr, relativePath);
		}
	}
	
	@Override
	public int xpathNodePosition(String xpathStr) {
		synchronized (syncLock) {
			// No null check here. The lock is the only addition to the native call.
			return super.xpathNodePosition(xpathStr);
		}
	}
	
	@Override
	public String xpathNodeStr(String xpathStr, String relativePath) {
		synchronized (syncLock) {
			if(relativePath == null)
				return null;
			return super.xpathNodeStr(xpathStr, relativePath);
		}
	}
	
	/**
	 * Finds the manager and trims the xpath the same way as xpathEvaluateEx.
	 */
	public String xpathNodeStrEx(MOMLContext currentContext, CallContext ctx, String xpathStr, String relativePath) {
		synchronized (syncLock) {
		    //getDataSourceList
		    DataSourceManager targetList = findDataSourceManager(currentContext, ctx);
			if(targetList!=null) {
				int i = xpathStr.lastIndexOf(".");
				if (i != -1) {
					xpathStr = xpathStr.substring(i + 1);
				}
				return super.xpathNodeStrEx(currentContext.getId(), targetList.managerId, xpathStr, relativePath); 
			}
			return null;
		}
	}
	
	@Override
	public void xpathSaveDataSource(String dataId, String url, int type) {
		synchronized (syncLock) {
			super.xpathSaveDataSource(dataId, url, type);
		}
	}
		
	
}
