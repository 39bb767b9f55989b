/*
 * Keeps one shared registry of MOMLContext objects keyed by name, plus a second map from each
 * context to the Activity registered for it. A view is traced back to its context by scanning
 * every stored context for one whose MOMLView is that same instance. registerActivity,
 * unregisterActivity and getActivity all rely on that scan, so a context must be stored with
 * putMomlContext before its activity can be registered or found.
 */
package org.fenmevex.moml.framework.pub.core;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MOMLContextManager {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static MOMLContextManager instance = null;
	
	private HashMap contextsByName = new HashMap();
	private HashMap activitiesByContext = new HashMap();
	
	private MOMLContextManager(){}
	
	public static MOMLContextManager getInstance(){
		
		if(instance == null)
			instance = new MOMLContextManager();
		
		return instance;
	}
	
	/**
	 * Only the name map is emptied; activity entries stay until unregisterActivity removes them,
	 * and that can no longer find their contexts once the names are gone.
	 */
	public void clearMomlContext()
	{
		contextsByName.clear();
	}
	
	/**
	 * Compares by identity, not equals, and returns the first match in HashMap iteration order;
	 * returns null when no stored context holds this view.
	 */
	public MOMLContext findMomlContext(MOMLView theView)
	{
		Collection contexts = contextsByName.values();
		Iterator contextIterator = contexts.iterator();
		
		while(contextIterator.hasNext()) {
			MOMLContext context = (MOMLContext) (contextIterator.next());
    		if (context.getMomlView() == theView) {
    			return context;
    		}
		}

		return null;
	}
	
	public Activity getActivity(MOMLView theView){
		
		Activity activity = null;
		
		MOMLContext momlContext = getInstance().findMomlContext(theView);
		
		if(momlContext != null){
			activity = (Activity) activitiesByContext.get(momlContext);
		}
		
		// The view's own Context wins when it is an Activity, so the registered activity is
		// returned only when the view sits in a non-Activity context, such as an application
		// context.
		Context c = theView.getContext();
		
		if(c instanceof Activity){
			
			activity = (Activity) c;
		}
		
		return activity;
	}
	
	public MOMLContext getMomlContext(String name)
	{
		return (MOMLContext)contextsByName.get(name);
	}
	
	public ArrayList getMomlContextList()
	{
		ArrayList result = new ArrayList();
		
		Set<Map.Entry<String, MOMLContext> > entries = contextsByName.entrySet();
		for (Map.Entry<String, MOMLContext> entry : entries)
		{
			result.add(entry.getValue());
		}
		
		return result;
	}
	
	public int getSize()
	{
		return contextsByName.size();
	}
	
	public void putMomlContext(String name, MOMLContext context){
		contextsByName.put(name, context);
	}
	
	public void registerActivity(MOMLView mView, Activity activity){
		
		MOMLContext context = getInstance().findMomlContext(mView);
		
		if(context != null){
			activitiesByContext.put(context, activity);
		}
	}
	
	public MOMLContext removeMomlContext(String name)
	{
		return (MOMLContext)contextsByName.remove(name);
	}
	
	public void unregisterActivity(MOMLView mView){
		
		MOMLContext context = getInstance().findMomlContext(mView);
		
		if(context != null){
			activitiesByContext.remove(context);
		}
		
	}
}
