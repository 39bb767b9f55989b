/*
 * Answers script queries about the battery by reading extras from a cached battery-changed intent.
 * ensureReceiver runs first in every getter and in setCallback, fetching the current sticky intent
 * and registering a BatteryReceiver. The getters turn BatteryManager codes into fixed strings or
 * pass raw numbers through. callContext and callbackPath hold the script function that
 * BatteryCallbackTask executes.
 */
package org.fenmevex.moml.core.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * Reports battery state from the sticky ACTION_BATTERY_CHANGED intent, which is captured the first
 * time any getter or setCallback is used and then follows each broadcast.
 */
public final class BatteryInfo {
    MOMLContext context = null;
    private BroadcastReceiver receiver;
	Intent batteryIntent;

    CallContext callContext;
    String callbackPath;
    
    public BatteryInfo(MOMLContext context) {
        this.context = context;
    }
    
    /**
     * Passing a null receiver makes registerReceiver return the current sticky battery intent
     * without registering anything, so the getters have data at once; the receiver check keeps
     * both registrations to a single pass.
     */
    private void ensureReceiver() {
    	if (receiver == null) {
	    	Context ctx = context.getMomlView().getContext();
	    	IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	    	batteryIntent = ctx.registerReceiver(null, ifilter);
	        receiver = new BatteryReceiver(this);
	    	IntentFilter filter = new IntentFilter();
	        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
	        // Registered once and never unregistered in this class. It replaces batteryIntent on
	        // each broadcast.
	        ctx.registerReceiver(receiver, filter);   // 배터리 정보에 변화가 있을 때 마다 BroadcastReceiver의 onReceive()가 호출됨
    	}
    }
    
    /**
     * Codes other than the six listed, including the default 0 when the extra is absent, return an
     * empty string.
     */
    public final String getHealth() {
    	ensureReceiver();
        String healthName = "";
        int health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD :
                healthName =  "good";
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT :
                healthName =  "overheat";
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD :
                healthName = "dead";
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE :
                healthName = "over voltage";
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE :
                healthName = "unspecified failure";
                break;
            case BatteryManager.BATTERY_HEALTH_UNKNOWN :
                healthName = "unknown";
                break;
        }
        return healthName;
    }
    
    public final void setCallback(CallContext context, String function) {
        callContext = context;
        this.callbackPath = function;
        // The callback needs the receiver, which the getters would otherwise register first.
        ensureReceiver();
    }
    
    /**
     * Raw level on the device's own scale; read it against getScale rather than as a percentage.
     */
    public final int getLevel() {
    	ensureReceiver();
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }
    
    /**
     * Only AC and USB are named; 0 for unplugged and any other source value return "not plugged".
     */
    public final String getPlugged() {
    	ensureReceiver();
        String pluggedName = "not plugged";
        int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC :
                pluggedName = "AC";
                break;
            case BatteryManager.BATTERY_PLUGGED_USB :
                pluggedName = "USB"; 
        }
        return pluggedName;
    }
    
    /**
     * Returned as the string "true" or "false"; a missing extra reads as false.
     */
    public final String getPresent() {
    	ensureReceiver();
        return String.valueOf(batteryIntent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false));
    }

    public final int getScale() {
    	ensureReceiver();
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
    }
    
    /**
     * Unlisted codes and the default 0 return an empty string.
     */
    public final String getStatus() {
    	ensureReceiver();
        String statusName = "";
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING :
                statusName =  "charging";
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING :
                statusName =  "discharging";
                break;
            case BatteryManager.BATTERY_STATUS_FULL :
                statusName = "full";
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING :
                statusName = "not charging";
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN :
                statusName = "unknown";
                break;
        }
        return statusName;
    }
    
    /**
     * getStringExtra returns null when the intent carries no technology extra.
     */
    public final String getTechnology() {
    	ensureReceiver();
        return batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
    }
    
    /**
     * Integer division truncates toward zero: 253 gives 25, and -15 gives -1.
     */
    public final int getTemperature() {
    	ensureReceiver();
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;    // 0.1 Celsius 를 Celsius 로..
    }

    /**
     * Passed through as the intent reports it, with 0 when the extra is absent.
     */
    public final int getVoltage() {
    	ensureReceiver();
        return batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }
}
