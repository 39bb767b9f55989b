/*
 * A minimal MOMLUIComponent that only stores its window and context. createView returns a plain
 * TextView showing a fixed label, and onEvent passes event names on to the window. The other
 * interface methods do nothing or return null.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponent;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponentWindow;

public class CustomUIComponent implements MOMLUIComponent
{
	private Context context;
		
	private MOMLUIComponentWindow window;
		
	public CustomUIComponent(MOMLUIComponentWindow baseWindow)
	{
		this.window = baseWindow;
	}
	
	public String callFunction(String name, ArrayList args)
	{
		return null;
	}
	
	//MOMLUIComponent Interface
	public Context getContext()
	{
		// Null until initBase has run, because only initBase assigns it.
		return context;
	}

	public MOMLComponent getBase()
	{
		return null;
	}
	
	public void initBase(Context context, MOMLComponent owner,
			Object property, MOMLObject superComponent)
	{
		this.context = context;
	}

	public void layout(int l, int t, int r, int b)
	{
	}
	
	public void onInitialUpdate()
	{
	}

	public View createView(Context context)
	{
		TextView textView = new TextView(context);
		textView.setText("CustomUIComponent");
		return textView;
	}

	public ObjectApiInfo getObjectApiInfo()
	{
		return null;
	}

	public boolean onEvent(String eventName)
	{
		// The window's answer for the event name becomes this component's result.
		return window.onEventComponent(eventName);
	}
}
