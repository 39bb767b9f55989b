/*
 * Acts as a delegate that an Activity forwards its lifecycle, touch, key and result callbacks to.
 * Each handler calls back into the host's superclass through the IMOMLBaseActivityProxy and drives
 * a MOMLView that becomes the content view. onCreate must run first, since it builds momlView and
 * registers it with MOMLContextManager, which the pause and resume steps use to find the view's
 * context; onDestroy unregisters it. Resume is split on the keyguard: while the device is locked,
 * activation waits for an UnLockReceiver. Pause and resume also switch cookie syncing and notify
 * the registered ActivityLifecycleCallbacks.
 */
package org.fenmevex.moml.framework.pub.core;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.fenmevex.moml.core.framework.CookieHelper;
import org.fenmevex.moml.core.framework.ExitClickListener;

public class MOMLBaseActivity {
	
	/**
	 * Set on pause and cleared on the next visible resume; shared with UnLockReceiver, which
	 * clears it when the device is unlocked.
	 */
	boolean userLeaveHinted = false;
		
	/**
	 * Non-null only while waiting for ACTION_USER_PRESENT; whichever code unregisters it sets it
	 * back to null.
	 */
	MOMLBaseActivity$UnLockReceiver unlockReceiver;
	
	private IMOMLBaseActivityProxy proxy;
	
	private Activity activity;
	
	/**
	 * Package-visible so UnLockReceiver can activate it; null until onCreate, yet onKeyDown,
	 * onPause and onResume use it without a null check.
	 */
	MOMLView momlView;
	
	/**
	 * Holds a single pending handler: startActivityForResult overwrites it and onActivityResult
	 * clears it after one delivery, so only the most recently started request gets a result.
	 */
	private MOMLActivityResultHandler activityResultHandler;
	
	/**
	 * Raw list of ActivityLifecycleCallbacks; every access synchronizes on the list itself.
	 */
	private ArrayList lifecycleCallbacks = new ArrayList();	
	
	/**
	 * Set from outside through setLastTouchedEditText; only EditText instances make
	 * dispatchTouchEvent hide the keyboard.
	 */
	private View lastTouchedEditText = null;
	
	/**
	 * Static accessor that lets UnLockReceiver reach the private host activity so it can
	 * unregister itself.
	 */
	public static Activity getActivity(MOMLBaseActivity baseActivity) {
		return baseActivity.activity;
	}
	
	public MOMLBaseActivity(IMOMLBaseActivityProxy proxy, Activity activity) {
		this.proxy = proxy;
		this.activity = activity;
	}

	/**
	 * Dispatches first so the touch reaches the views normally, then hides the soft keyboard if
	 * the touch lands outside the last EditText; the returned result is not affected.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = proxy.superDispatchTouchEvent(event);
		
		// keyboard support: hide the soft keyboard when touching outside the last edited field
		
		if (lastTouchedEditText != null && lastTouchedEditText instanceof EditText) {
			int [] toolbarXY = new int [2];
			lastTouchedEditText.getLocationOnScreen(toolbarXY);
			// Converts the touch to coordinates relative to the field's top-left corner. Example:
			// a 300x50 field at screen position (100, 400) and a touch at raw (120, 500) give y =
			// 100 > 50, so the keyboard is hidden.
			float x = event.getRawX() - toolbarXY[0];
			float y = event.getRawY() - toolbarXY[1];
			if (x < 0 || x > lastTouchedEditText.getWidth() || y < 0 || y > lastTouchedEditText.getHeight()) {
				InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.hideSoftInputFromWindow(lastTouchedEditText.getWindowToken(), 0);
			}
		}
		return ret;
	}

	public MOMLView getMomlView() {
		return momlView;
	}

	/**
	 * Both loaders silently do nothing before onCreate has created momlView.
	 */
	public void loadApplication(String mapPath) {
		if (momlView != null) {
			momlView.loadApplication(mapPath);
		}
	}

	public void loadUrl(String url) {
		if (momlView != null) {
			momlView.loadUrl(url);
		}
	}

	/**
	 * The stored handler runs once and is dropped before the superclass call; the super call runs
	 * whether or not a handler was pending, and the request code is not matched.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityResultHandler != null) {
			activityResultHandler.onActivityResult(requestCode, resultCode, data);
			activityResultHandler = null;
		}
		proxy.superOnActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The MOMLView must exist and be registered before anything looks up its context, such as the
	 * cookie steps in onPause and onResume.
	 */
	public void onCreate(Bundle savedInstanceState) {
		proxy.superOnCreate(savedInstanceState);
		this.momlView = new MOMLView(activity);
		activity.setContentView(this.momlView);
		
		MOMLContextManager.getInstance().registerActivity(this.momlView, this.activity);
	}

	/**
	 * Unregisters a still-pending unlock receiver so it is not left registered once the activity
	 * is gone.
	 */
	public void onDestroy() {
		proxy.superOnDestroy();
		if (unlockReceiver != null) {
			activity.unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}
		MOMLContextManager.getInstance().unregisterActivity(this.momlView);
	}

	/**
	 * The MOMLView gets the first chance at each key. Only an unconsumed BACK press may show the
	 * quit dialog; otherwise the key goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (momlView.relayKeyEvent(keyCode, event)) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && showQuitDialog()) {
			return true;
		}
		return proxy.superOnKeyDown(keyCode, event);
	}

	/**
	 * Flags the leave hint and deactivates the view before the superclass pause, then tells the
	 * lifecycle callbacks that the activity paused.
	 */
	public void onPause() {
		userLeaveHinted = true;
		momlView.userLeaveHint(userLeaveHinted);
		momlView.onActivate(false);
		// getInstance is called with this view's context before the static syncCookies call; its
		// return value is not kept.
		CookieHelper.getInstance(MOMLContextManager.getInstance().findMomlContext(momlView));
		CookieHelper.syncCookies();
        proxy.superOnPause();
		notifyActivityPaused(this.activity);
	}

	/**
	 * While the keyguard restricts input, activation is deferred to an UnLockReceiver; otherwise
	 * the leave hint is cleared and the view is activated at once.
	 */
	public void onResume() {
        KeyguardManager km =
            (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            IntentFilter itfilter = new IntentFilter();
            itfilter.addAction(Intent.ACTION_USER_PRESENT);
            
            // Drops any receiver left from an earlier resume so that at most one is registered.
            if (unlockReceiver != null) {
                activity.unregisterReceiver(unlockReceiver);
            }
            unlockReceiver = new MOMLBaseActivity$UnLockReceiver(this);
            activity.registerReceiver(unlockReceiver, itfilter);
        } else {
		    if (userLeaveHinted) {
		    	userLeaveHinted = false;
		    	momlView.userLeaveHint(userLeaveHinted);
		    }
		    momlView.onActivate(true);
        }
		// Stops the cookie syncing that onPause started, for this view's context.
		CookieHelper.getInstance(MOMLContextManager.getInstance().findMomlContext(momlView));
		CookieHelper.stopSync();
        proxy.superOnResume();
		notifyActivityResumed(this.activity);
	}

	
	/**
	 * Does nothing before onCreate; otherwise sets the handler on the view's root element.
	 */
	public void setHandler(MOMLUIObjectHandler handler) {
		if (momlView != null) {
			momlView.getRoot().setHandler(handler);
		}
	}
	
	/**
	 * Stores the handler for onActivityResult; a second call before the result arrives replaces
	 * the first handler.
	 */
	public void startActivityForResult(MOMLActivityResultHandler activityResultHandler, Intent intent, int request) {
		this.activityResultHandler = activityResultHandler;
		
		proxy.superStartActivityForResult(intent, request);
	}
	
	/**
	 * Passing null turns off keyboard hiding in dispatchTouchEvent.
	 */
	public void setLastTouchedEditText(View view) {
		lastTouchedEditText = view;
	}


    /**
     * onKeyDown treats a true return as consuming BACK. The method inspects the first of up to 10
     * running tasks. If that task holds one activity whose top class is this view's context class,
     * it shows the quit dialog and returns true; with more activities it returns false and shows
     * nothing. With no task list or task info it shows the dialog and returns false. On an
     * Exception it shows the dialog and returns true, and on any other Throwable it shows the
     * dialog and rethrows.
     */
    private boolean showQuitDialog() {

    	// English defaults, replaced by the app's org_fenmevex_moml_framework_quit_* string
    	// resources. If one lookup fails, the strings already read are kept and the rest stay
    	// default.
    	String title = "Quit";
    	String msg = "Do you want to quit?";
    	String strYes = "yes", strNo = "no";
    	
    	try {
    		ActivityManager am = ((ActivityManager) momlView.getContext().getSystemService(Context.ACTIVITY_SERVICE));
    		List<ActivityManager.RunningTaskInfo> taskInfo =   am.getRunningTasks(10);
			if (taskInfo == null) {
				try {
		    		title = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_title", "string", activity.getPackageName()));
		    		msg = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_msg", "string", activity.getPackageName()));
		    		strYes = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_yes", "string", activity.getPackageName()));
		    		strNo = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_no", "string", activity.getPackageName()));
		    	} catch(Resources.NotFoundException nfe) {
		    		nfe.printStackTrace();
		    	}
				// The positive button runs ExitClickListener with this delegate; the negative
				// button has no listener and only dismisses the dialog.
				new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(strYes, new ExitClickListener(this)).setNegativeButton(strNo, null).show();
				return false;
			}
			
			ActivityManager.RunningTaskInfo info = taskInfo.get(0);
			if (info == null) {
	    		try {
		    		title = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_title", "string", activity.getPackageName()));
		    		msg = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_msg", "string", activity.getPackageName()));
		    		strYes = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_yes", "string", activity.getPackageName()));
		    		strNo = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_no", "string", activity.getPackageName()));
		    	} catch(Resources.NotFoundException nfe) {
		    		nfe.printStackTrace();
		    	}
				new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(strYes, new ExitClickListener(this)).setNegativeButton(strNo, null).show();
				return false;
			}
			
			// Example: numActivities 1 with a top activity of the host's class counts as the last
			// screen, so BACK asks before quitting; numActivities 2 returns false and leaves BACK
			// to the superclass.
			boolean isLast = ((info.numActivities == 1) && (info.topActivity.getClassName().equals(momlView.getContext().getClass().getName())));
			if (isLast) {
	    		try {
		    		title = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_title", "string", activity.getPackageName()));
		    		msg = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_msg", "string", activity.getPackageName()));
		    		strYes = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_yes", "string", activity.getPackageName()));
		    		strNo = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_no", "string", activity.getPackageName()));
		    	} catch(Resources.NotFoundException nfe) {
		    		nfe.printStackTrace();
		    	}
				new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(strYes, new ExitClickListener(this)).setNegativeButton(strNo, null).show();
				return true;
			}
			else {
				return false;
			}
		} catch (Exception e) {
    		try {
	    		title = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_title", "string", activity.getPackageName()));
	    		msg = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_msg", "string", activity.getPackageName()));
	    		strYes = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_yes", "string", activity.getPackageName()));
	    		strNo = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_no", "string", activity.getPackageName()));
	    	} catch(Resources.NotFoundException nfe) {
	    		nfe.printStackTrace();
	    	}
			new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(strYes, new ExitClickListener(this)).setNegativeButton(strNo, null).show();
			return true;
		}
		catch (Throwable t) {
    		try {
	    		title = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_title", "string", activity.getPackageName()));
	    		msg = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_msg", "string", activity.getPackageName()));
	    		strYes = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_yes", "string", activity.getPackageName()));
	    		strNo = activity.getResources().getString(activity.getResources().getIdentifier("org_fenmevex_moml_framework_quit_no", "string", activity.getPackageName()));
	    	} catch(Resources.NotFoundException nfe) {
	    		nfe.printStackTrace();
	    	}
			new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(strYes, new ExitClickListener(this)).setNegativeButton(strNo, null).show();
			throw t;
		}
    }

	/**
	 * Copies the list under its lock so that callbacks run without holding it and may register or
	 * unregister while being notified; returns null for an empty list.
	 */
	private Object[] snapshotCallbacks() {
        Object[] callbacks = null;
        synchronized (lifecycleCallbacks) {
            if (lifecycleCallbacks.size() > 0) {
                callbacks = lifecycleCallbacks.toArray();
            }
        }
        return callbacks;
    }
	
	/**
	 * Calls each callback in registration order with the host activity.
	 */
	private void notifyActivityResumed(Activity activity) {
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (int i=0; i<callbacks.length; i++) {
                ((ActivityLifecycleCallbacks)callbacks[i]).onActivityResumed(activity);
            }
        }
	}

	private void notifyActivityPaused(Activity activity) {
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (int i=0; i<callbacks.length; i++) {
                ((ActivityLifecycleCallbacks)callbacks[i]).onActivityPaused(activity);
            }
        }
	}
	
    /**
     * Removes the first matching entry; a callback that was never registered is ignored.
     */
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        synchronized (lifecycleCallbacks) {
        	lifecycleCallbacks.remove(callback);
        }
    }
    
	/**
	 * Duplicates are not filtered, so a callback added twice is notified twice.
	 */
	public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        synchronized (lifecycleCallbacks) {
        	lifecycleCallbacks.add(callback);
        }
	}
}
