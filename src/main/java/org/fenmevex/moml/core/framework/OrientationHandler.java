/*
 * Tracks screen orientation for a MomlViewHolder and re-lays out its root container when the
 * orientation changes. onOrientationChange normalises the requested mode and picks a strategy
 * once, then calls the strategy's begin. applyStrategy later calls finish, which ends in relayout.
 * The strategies read and write pendingChange and animating, and isChanging reports whether either
 * is set.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

public final class OrientationHandler {
	/**
	 * Shared across all handlers; true while relayout is running.
	 */
	private static boolean updating = false;
	
    /**
     * top holds the top of the window's visible display frame, refreshed by updateTop on each
     * orientation change.
     */
    int rotateDurationMs, rotateResizeDurationMs, top;
    private String mode;
    private OrientationStrategy strategy;
    boolean pendingChange, animating;
    /**
     * Last applied orientation; the constructor sets it from the default display.
     */
    int orientation;
    private MomlViewHolder host;
    
    public OrientationHandler(MomlViewHolder host) {
	rotateDurationMs = 800;
    rotateResizeDurationMs = 600;
    top = 0;
    pendingChange = false;
    animating = false;
    orientation = -1;
	this.host = host;
	// Requires the host view to exist already, since the window service is reached through its
	// context.
	WindowManager wm = (WindowManager)getView().getContext().getSystemService(Context.WINDOW_SERVICE);
	orientation = wm.getDefaultDisplay().getOrientation();
    }

    /**
     * Accepts "resize", "rotate" and "rotate|resize", and maps "resize|rotate" to "rotate|resize".
     * null or anything else becomes "none".
     */
    private void setMode(String mode) {
    	this.mode = "none";
    	if (mode != null) {
    		if (mode.equals("resize") ||
    			mode.equals("rotate") ||
    			mode.equals("rotate|resize")) {
    			this.mode = mode;
    		} else if (mode.equals("resize|rotate")) {
    			this.mode = "rotate|resize";
    		}
    	}
    }
    
    public static boolean isUpdating() {
    	return updating;
    }

    final MOMLView getView() {
        return this.host.getView();
    }
    
    final MOMLUIContainer getContainer() {
    	return this.host.getRootContainer();
    }

    /**
     * The strategy is chosen only once, so the mode in force at the first orientation change
     * decides it. When device info reports "rotate" for this model, the rotate part is dropped:
     * "rotate|resize" becomes "resize" and "rotate" becomes "none".
     */
    private void ensureStrategy() {
    	if (strategy == null) {
    		String effect = this.host.getRootContainer().getMomlContext().getDeviceInfo().getOrientationChangedEffect(Build.MODEL);
    		if ("rotate".equals(effect)) {
    			if ("rotate|resize".equals(mode)) {
    				mode = "resize";
    			} else if ("rotate".equals(mode)) {
    				mode = "none";
    			}
    		}
	        if (mode.equals("resize")) {
	        	strategy = new ResizeOrientationStrategy(this, '\0');
	        } else if (mode.equals("rotate")) {
	        	strategy = new RotateOrientationStrategy(this);
	        } else if (mode.equals("rotate|resize")) {
	        	strategy = new RotateResizeOrientationStrategy(this);
	        } else {
	        	strategy = new NoneOrientationStrategy(this, (byte) 0);
	        }
    	}
    }

	private void updateTop() {
		Rect rect = new Rect();
    	// The cast requires the view's context to be an Activity.
    	Window window = ((Activity)getView().getContext()).getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		top = rect.top;
	}
	
    /**
     * A repeat of the current orientation does nothing. begin receives the new value while the
     * field still holds the old one.
     */
    public final void onOrientationChange(String mode, int theOrientation) {
        if (theOrientation == orientation) {
        	return;
        }
        
        setMode(mode);
        ensureStrategy();
        updateTop();
        
        strategy.begin(theOrientation);
        orientation = theOrientation;
    }

    public final boolean isChanging() {
    	return pendingChange || animating;
    }

    /**
     * Only valid after an orientation change has run, since the strategy is created there.
     */
    public final void applyStrategy() {
        strategy.finish();
    }

    /**
     * Sets the root layout to the full view size, e.g. 480x800 gives "0,0,480,800". It then
     * reloads, lays out, updates and re-applies visibility, and fires "onOrientationChanged" on
     * the containers.
     */
    public final void relayout() {
    	updating = true;
    	MOMLUIContainer container = getContainer();
    	if (container != null) {
    		container.setLayoutValue(String.format("0,0,%d,%d", 
    			new Object[]{
    				Integer.valueOf(getView().getWidth()),
    				Integer.valueOf(getView().getHeight())
    			}
    		));
        	container.loadContainers(container);
	        LayoutEngine layoutEngine = new LayoutEngine(container.getMomlContext());
	        layoutEngine.layout(container);
	        layoutEngine.updateAll(container);
	        container.initialUpdate();
        	container.setPreVisibility(container, container.getVisibility(), container.getVisibility(), container.getVisibility());
        	container.notifyContainers(false, container, "onOrientationChanged");
        	updating = false;
    	}
    }
}
