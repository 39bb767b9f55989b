/*
 * Finishes a resume that happened behind the lock screen: on ACTION_USER_PRESENT it clears the
 * leave hint, activates the MOMLView, then unregisters itself.
 */
package org.fenmevex.moml.framework.pub.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MOMLBaseActivity$UnLockReceiver extends BroadcastReceiver {

	private MOMLBaseActivity activity;
	public MOMLBaseActivity$UnLockReceiver(MOMLBaseActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_USER_PRESENT)) {
		    if (activity.userLeaveHinted) {
		    	activity.userLeaveHinted = false;
		    	activity.momlView.userLeaveHint(activity.userLeaveHinted);
		    }
		    activity.momlView.onActivate(true);
		    
		    // Nulling the field after unregistering keeps onDestroy and a later onResume from
		    // unregistering the same receiver twice.
		    if (activity.unlockReceiver != null) {
		    	MOMLBaseActivity.getActivity(activity).unregisterReceiver(activity.unlockReceiver);
		    	activity.unlockReceiver = null;
		    }
        }
    }
}
