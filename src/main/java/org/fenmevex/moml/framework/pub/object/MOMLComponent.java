/*
 * Contract for components set up with a context, a base component and user data, which describe
 * their API and run named methods on argument lists, returning strings.
 */
package org.fenmevex.moml.framework.pub.object;

import android.content.Context;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public interface MOMLComponent {
	MOMLComponent getBase();
	Context getContext();
	ObjectApiInfo getObjectApiInfo();
	void initBase(Context context, MOMLComponent base, Object usrData,
			MOMLObject thisObj);
	String callFunction(String method, ArrayList argus);
}
