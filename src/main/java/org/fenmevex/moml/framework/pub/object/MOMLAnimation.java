/*
 * Provides the "animation" script object, which turns show, hide, fly, rotate and poly calls into
 * AnimationParams entries on a per-instance AnimationQueue. Each call resolves its target view
 * through LayoutResolver, silently drops the request if no view is found, and records the view's
 * full id together with a numeric action type from ActionHistoryManager. The queue is created
 * lazily on the first enqueue, and creating it posts an AnimationStartTask to a Handler.
 * clearAnimationQueue drops the queue, so the next request creates a fresh one and posts a new
 * start task. stop bypasses the queue and clears the view's animation directly.
 */
package org.fenmevex.moml.framework.pub.object;

import android.os.Handler;

import org.fenmevex.moml.core.framework.ActionHistoryManager;
import org.fenmevex.moml.core.framework.AnimationParams;
import org.fenmevex.moml.core.framework.AnimationQueue;
import org.fenmevex.moml.core.framework.AnimationStartTask;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.LayoutResolver;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class MOMLAnimation extends EventDispatcher
{
	public MOMLAnimation(MOMLContext context)
	{
		super(context);
		animationQueue = null;
	}
	
	public static final String CLASS_NAME = MOMLString.class.getName();
	
	private AnimationQueue animationQueue;
	
	public static AnimationQueue getAnimationQueue(MOMLAnimation a)
	{
		return a.animationQueue;
	}
	
	/**
	 * Handler() binds to the calling thread's looper. Because post defers the task until the
	 * current message finishes, the item added right after this call is already queued when the
	 * task runs.
	 */
	private void ensureAnimationQueue()
	{
		if (animationQueue == null)
		{
			animationQueue = new AnimationQueue();
			
			Handler handler = new Handler();
			handler.post(new AnimationStartTask(this));
		}
	}
	
	/**
	 * Accepts only params that report a name and a type from 1 to 34; rejected items are dropped
	 * without creating the queue.
	 */
	private void enqueue(AnimationParams aInfo)
	{
		int actionId = aInfo.getType();
		
		if (aInfo.getName() == null || actionId <= 0 || actionId > 34)
			return;
		
		ensureAnimationQueue();
		
		animationQueue.addItem(aInfo);
	}
	
	/**
	 * Shared path for show, hide and fly, which always use the "restart" mode.
	 */
	private void startAnimation(CallContext ctx, String typeName, String actionName, String actionType, 
			int a, int b, float c, float d, String timingFunc, int duration, String events)
	{
		startAnimationWithMode(ctx, typeName, actionName, actionType, a, b, c, d, "restart", timingFunc, duration, events);
	}
	
	private void startAnimationWithMode(CallContext ctx, String typeName, String actionName, String actionType, 
			int a, int b, float c, float d, String mode, String timingFunc, int duration, String events)
	{
		String idRef = typeName;
		
		// The action type is derived from the name and subtype pair, for example "fly" with "ins"
		// or "in"; pairs outside 1 to 34 end the call before any view lookup.
		int actionId = ActionHistoryManager.getAnimationType(actionName, actionType);
		
		if (idRef == null || actionId <= 0 || actionId > 34)
			return;
		
		getMomlContext().getUIManager();
		
		MOMLUIFrameLayout layout = LayoutResolver.findCallerUIView(ctx, idRef, false);
		
		if (layout == null)
			return;
		
		String fullId = layout.getFullId();
		
		ensureAnimationQueue();
		
		AnimationParams aInfo = new AnimationParams();
		// The slots a, b, c and d carry different meanings per caller: fly passes interval and
		// duration, then either a distance percent with 0, or dx and dy.
		aInfo.setOffsets(fullId, actionId, a, b, c, d, 0, mode, timingFunc, duration, new ScriptObject(ctx, events));
		animationQueue.addItem(aInfo);
	}
	
	/**
	 * Nulling the field lets ensureAnimationQueue build a new queue and post a new start task on
	 * the next request.
	 */
	public static void clearAnimationQueue(MOMLAnimation a)
	{
		a.animationQueue = null;
	}
	
    /** ObjectApiInfo instance which provides an API info of the method of this object. */
    public static ObjectApiInfo objApiInfo = null;
    
    /**
     * Each count is the number of parameters after the CallContext. Reusing a name with two
     * counts, such as flyIn with 8 and 7, tells the overloads apart.
     */
    public static ObjectApiInfo getObjectApiInfo() 
    {
    	if (objApiInfo == null) 
    	{
    		objApiInfo = ObjectApiInfo.createObjectApiInfo("animation", "1.1.2", "1.0.2", "", MOMLAnimation.class.getSuperclass());
    		// the number is the parameter count of the method
    		objApiInfo.registerMethod("show", null, true, 5, "1.0.2", "1.0.2", "");
    		objApiInfo.registerMethod("hide", null, true, 5, "1.0.2", "1.0.2", "");
    		objApiInfo.registerMethod("flyOut", null, true, 8, "1.0.4", "1.0.2", "1.0.4");
    		objApiInfo.registerMethod("flyIn", null, true, 8, "1.0.4", "1.0.2", "1.0.4");
    		objApiInfo.registerMethod("flyOut", null, true, 7, "1.0.4", "1.0.2", "");
    		objApiInfo.registerMethod("flyIn", null, true, 7, "1.0.4", "1.0.2", "");
    		objApiInfo.registerMethod("rotate", null, true, 7, "1.0.2", "1.0.2", "");
    		objApiInfo.registerMethod("stop", null, true, 1, "1.0.2", "1.0.2", "");
    		objApiInfo.registerMethod("polyOut", null, true, 12, "1.1.2", "1.1.2", "");
    		objApiInfo.registerMethod("polyIn", null, true, 12, "1.1.2", "1.1.2", "");
    		objApiInfo.registerMethod("polyOut", null, true, 7, "1.1.2", "1.1.2", "");
    		objApiInfo.registerMethod("polyIn", null, true, 7, "1.1.2", "1.1.2", "");		
    	}
    	
    	return objApiInfo;
    }

	@Override
	public String getName() 
	{
		return "animation";
	}

	public void show(CallContext ctx, String idRef, String effectName, String timingFunc, int duration, String events)
	{
		startAnimation(ctx, idRef, "show", effectName, 0, 0, 0, 0, timingFunc, duration, events);
	}
	
	public void hide(CallContext ctx, String idRef, String effectName, String timingFunc, int duration, String events)
	{
		startAnimation(ctx, idRef, "hide", effectName, 0, 0, 0, 0, timingFunc, duration, events);
	}
	
	public void flyIn(CallContext ctx, String idRef, int interval, int duration, double distancePercent, String timingFunc, int delay, String events)
	{
		// The percent variant uses subtype "ins"; the dx and dy overload below uses "in", so the
		// two map to different action types. delay fills startAnimation's duration slot.
		startAnimation(ctx, idRef, "fly", "ins", interval, duration, (float)distancePercent, 0, timingFunc, delay, events);
	}
	
	public void flyIn(CallContext ctx, String idRef, int interval, int duration, int dx, int dy, String timingFunc, int delay, String events)
	{
		startAnimation(ctx, idRef, "fly", "in", interval, duration, dx, dy, timingFunc, delay, events);
	}
	
	public void flyOut(CallContext ctx, String idRef, int interval, int duration, double distancePercent, String timingFunc, int delay, String events)
	{
		startAnimation(ctx, idRef, "fly", "outs", interval, duration, (float)distancePercent, 0, timingFunc, delay, events);
	}
	
	public void flyOut(CallContext ctx, String idRef, int interval, int duration, int dx, int dy, String timingFunc, int delay, String events)
	{
		startAnimation(ctx, idRef, "fly", "out", interval, duration, dx, dy, timingFunc, delay, events);
	}
	
	/**
	 * Unlike the fly methods, rotate resolves the view before it knows the action type; the type
	 * and name range checks happen later in enqueue.
	 */
	public void rotate(CallContext ctx, String idRef, int interval, int duration, int degree, String timingFunc, int delay, String events)
	{
		String typeName = idRef;
		
		getMomlContext().getUIManager();
		
		MOMLUIFrameLayout layout = LayoutResolver.findCallerUIView(ctx, typeName, false);
		
		if (layout == null)
			return;
		
		String fullId = layout.getFullId();
		
		int actionId = ActionHistoryManager.getAnimationType("rotate", "");
		
		AnimationParams aInfo = new AnimationParams();
		aInfo.setScaleParams(fullId, actionId, interval, duration, degree, timingFunc, delay, new ScriptObject(ctx, events));
		
		enqueue(aInfo);
	}
	
	/**
	 * This overload sets all destination and control points to 0 and uses the caller's mode with
	 * subtype "ins".
	 */
	public void polyIn(CallContext ctx, String name, String mode, int interval, int duration, String timingFunc, int delay, String events)
	{
		getMomlContext().getUIManager();
		
		MOMLUIFrameLayout layout = LayoutResolver.findCallerUIView(ctx, name, false);
		
		if (layout == null)
			return;
		
		String fullId = layout.getFullId();
		
		int actionId = ActionHistoryManager.getAnimationType("poly", "ins");
		
		AnimationParams aInfo = new AnimationParams();
		aInfo.setPoints(fullId, actionId, mode, interval, duration, 0, 0, 0, 0, 0, 0, timingFunc, delay, new ScriptObject(ctx, events));
		
		enqueue(aInfo);
	}
	
	public void polyOut(CallContext ctx, String name, String mode, int interval, int duration, String timingFunc, int delay, String events)
	{
		getMomlContext().getUIManager();
		
		MOMLUIFrameLayout layout = LayoutResolver.findCallerUIView(ctx, name, false);
		
		if (layout == null)
			return;
		
		String fullId = layout.getFullId();
		
		int actionId = ActionHistoryManager.getAnimationType("poly", "outs");
		
		AnimationParams aInfo = new AnimationParams();
		aInfo.setPoints(fullId, actionId, mode, interval, duration, 0, 0, 0, 0, 0, 0, timingFunc, delay, new ScriptObject(ctx, events));
		
		enqueue(aInfo);
	}
	
	/**
	 * The explicit destination and two control points, together with subtype "in" and mode "none",
	 * select a point-based path instead of a named mode.
	 */
	public void polyIn(CallContext ctx, String typeName, int interval, int duration, int destX, int destY, int ctrl1X, int ctrl1Y, int ctrl2X, int ctrl2Y, String timingFunc, int delay, String events)
	{
		getMomlContext().getUIManager();
		
		MOMLUIFrameLayout layout = LayoutResolver.findCallerUIView(ctx, typeName, false);
		
		if (layout == null)
			return;
		
		String fullId = layout.getFullId();
		
		int actionId = ActionHistoryManager.getAnimationType("poly", "in");
		
		AnimationParams aInfo = new AnimationParams();
		aInfo.setPoints(fullId, actionId, "none", interval, duration, destX, destY, ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, timingFunc, delay, new ScriptObject(ctx, events));
		
		enqueue(aInfo);
	}
	
	public void polyOut(CallContext ctx, String typeName, int interval, int duration, int destX, int destY, int ctrl1X, int ctrl1Y, int ctrl2X, int ctrl2Y, String timingFunc, int delay, String events)
	{
		getMomlContext().getUIManager();
		
		MOMLUIFrameLayout layout = LayoutResolver.findCallerUIView(ctx, typeName, false);
		
		if (layout == null)
			return;
		
		String fullId = layout.getFullId();
		
		int actionId = ActionHistoryManager.getAnimationType("poly", "out");
		
		AnimationParams aInfo = new AnimationParams();
		aInfo.setPoints(fullId, actionId, "none", interval, duration, destX, destY, ctrl1X, ctrl1Y, ctrl2X, ctrl2Y, timingFunc, delay, new ScriptObject(ctx, events));
		
		enqueue(aInfo);
	}
	
	/**
	 * Only the view's current animation is cleared. Items already in the queue are kept.
	 */
	public void stop(CallContext ctx, String idRef)
	{
		String typeName = idRef;
		
		getMomlContext().getUIManager();
		
		MOMLUIFrameLayout layout = LayoutResolver.findCallerUIView(ctx, typeName, false);
		
		if (layout == null)
			return;
		
		layout.clearAnimation();
	}
}
