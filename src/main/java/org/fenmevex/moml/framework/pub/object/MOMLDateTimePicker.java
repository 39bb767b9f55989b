/*
 * Exposes a script-callable object that sets the fields of a date-time picker view.
 * getObjectApiInfo builds the registration for setDate and setTime once and caches it in a static
 * field. Each setter finds the calling view by id through LayoutResolver, casts it to
 * MOMLUIDateTimePicker and writes three values in a fixed order: year, month, day or am/pm, hour,
 * minute.
 */
package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.LayoutResolver;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIDateTimePicker;

public class MOMLDateTimePicker extends EventDispatcher {

	public static final String CLASS_NAME = MOMLDateTimePicker.class.getName();
	public static final String OBJ_NAME = "datetimePicker";
	/**
	 * Shared by every instance and filled on first use by getObjectApiInfo.
	 */
	public static ObjectApiInfo objApiInfo;
	
	public MOMLDateTimePicker(MOMLContext momlContext) {
		super(momlContext);
	}

	
	static public ObjectApiInfo getObjectApiInfo() {
		if ( objApiInfo == null ) {
			
			// Runs only while objApiInfo is null, so later calls return the same cached
			// registration.
			objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, "1.1.0.dev", "1.1.0", "", MOMLDateTimePicker.class.getSuperclass());
			
			objApiInfo.registerMethod("setDate",null,true, 4,"1.1.0.dev","1.1.0", "");
			
			objApiInfo.registerMethod("setTime",null,true, 4,"1.1.0.dev","1.1.0", "");
		}
		
		return objApiInfo;
	}
	
	@Override
	public String getName(){
		return OBJ_NAME;
	}
	
	public void setDate(CallContext callContext, String id, int year,int month,int day){
		getMomlContext().getUIManager();
		
		// The id must name a MOMLUIDateTimePicker visible to the caller. Any other view type makes
		// the cast throw.
		MOMLUIDateTimePicker view = (MOMLUIDateTimePicker)LayoutResolver.findCallerUIView(callContext, id, false);
		
		view.setYear(year);
		view.setMonth(month);
		view.setDay(day);
		
	}
	
	public void setTime(CallContext callContext, String id, String ampm,int hour,int minute){
		getMomlContext().getUIManager();
		
		// The same lookup as setDate. The am/pm string is passed through unchecked before the hour
		// and minute are set.
		MOMLUIDateTimePicker view = (MOMLUIDateTimePicker)LayoutResolver.findCallerUIView(callContext, id, false);
		
		view.setAmPm(ampm);
		view.setHour(hour);
		view.setMinute(minute);
		
		
	}
}
