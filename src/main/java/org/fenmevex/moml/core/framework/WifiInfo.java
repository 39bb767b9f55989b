/*
 * Reports Wi-Fi state and connection details to scripts, creating the WifiManager lazily from the
 * MOML view's context. Each query returns "not enable", or 0 for the count, when the manager is
 * missing or Wi-Fi is off. scanSsids turns the latest scan results into a newline-separated list
 * kept for getSsidList, then runs the script callback set by setCallback.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class WifiInfo
{
	private MOMLContext momlContext = null;
	private WifiManager wifiManager = null;
	private CallContext callContext;
	private String callbackName = null;
	/**
	 * Null until a scan yields at least one result; left unchanged when scanSsids returns early
	 * because Wi-Fi is off.
	 */
	private String ssidList = null;

	public WifiInfo(MOMLContext momlContext) {
		this.momlContext = momlContext;
	}

	/**
	 * The platform stores the address low byte first, so the low byte is the first octet:
	 * 0x0100A8C0 gives 192.168.0.1. The top byte uses >>> so that a byte of 0x80 or more is not
	 * sign-extended into a negative number.
	 */
	private static String formatIpAddress(int ipAddress) {
		return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
				+ ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >>> 24);
	}

	private void initWifiManager() {
		Context context = this.momlContext.getMomlView().getContext();
		this.wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
	}
	
	/*
	 * WIFI 연동 상태 조사
	 */
	public final String getWifiState() 
	{
		if (this.wifiManager == null) {
			this.initWifiManager();
		}
		// Each getter repeats this guard, so a disabled radio yields the text "not enable" instead
		// of connection data.
		if (this.wifiManager == null || !this.wifiManager.isWifiEnabled()) {
			return "not enable";
		}
		return "enable";
	}
	
	/**
	 * Only stores the callback; scanSsids runs it, not the getters.
	 */
	public final void setCallback(CallContext context, String funcName) {
        this.callContext = context;
        this.callbackName = funcName;
    }
	
	/**
	 * IP 조회 메소드
	 */
	public final String getIpAddress2() {
		if (this.wifiManager == null) {
			this.initWifiManager();
		}
		if (this.wifiManager == null || !this.wifiManager.isWifiEnabled()) {
			return "not enable";
		}

		android.net.wifi.WifiInfo info = this.wifiManager.getConnectionInfo();
		// When not associated with a network the address is 0, which formats as 0.0.0.0.
		return formatIpAddress(info.getIpAddress());
	}
	
	public final String getMacAddress2() {
		if (this.wifiManager == null) {
			this.initWifiManager();
		}
		if (this.wifiManager == null || !this.wifiManager.isWifiEnabled()) {
			return "not enable";
		}
		return this.wifiManager.getConnectionInfo().getMacAddress();
	}
	
	public final String getSsid() {
		if (this.wifiManager == null) {
			this.initWifiManager();
		}
		if (this.wifiManager == null || !this.wifiManager.isWifiEnabled()) {
			return "not enable";
		}
		return this.wifiManager.getConnectionInfo().getSSID();
	}
	
	public final String getBssid() {
		if (this.wifiManager == null) {
			this.initWifiManager();
		}
		if (this.wifiManager == null || !this.wifiManager.isWifiEnabled()) {
			return "not enable";
		}
		return this.wifiManager.getConnectionInfo().getBSSID();
	}
	
	public final String getLinkSpeed2() {
		if (this.wifiManager == null) {
			this.initWifiManager();
		}
		if (this.wifiManager == null || !this.wifiManager.isWifiEnabled()) {
			return "not enable";
		}
		// The speed number gets a unit suffix, so 54 becomes "54Mbps".
		return this.wifiManager.getConnectionInfo().getLinkSpeed() + "Mbps";
	}
	
	public final int getScanResultCount() {
		if (this.wifiManager == null) {
			this.initWifiManager();
		}
		if (this.wifiManager == null || !this.wifiManager.isWifiEnabled()) {
			return 0;
		}
		// Counts the results of the most recent scan held by the platform; no new scan is started.
		return this.wifiManager.getScanResults().size();
	}
	
	public final void scanSsids() {
        if (this.wifiManager == null) {
            this.initWifiManager();
        }
        if (this.wifiManager == null || !this.wifiManager.isWifiEnabled()) {
            return;
        }
        // Reset before rebuilding, so with no scan results the list ends up null rather than
        // empty.
        this.ssidList = null;
        // Each SSID is followed by a newline, so results A and B give "A\nB\n".
        for (ScanResult scanResult : this.wifiManager.getScanResults()) {
            if (this.ssidList == null) {
                this.ssidList = scanResult.SSID + "\n";
            }
            else {
                this.ssidList = this.ssidList + scanResult.SSID + "\n";
            }
        }
        // The callback runs synchronously after the list is built, and only when both the name and
        // the call context are set.
        if (this.callbackName != null && callContext != null) {
            momlContext.getFuncManager().functionExecute(callContext, this.callbackName);
        }
    }
	
	/**
	 * Returns the list from the last scanSsids that ran with Wi-Fi enabled, or null if there is
	 * none.
	 */
	public final String getSsidList() {
	    return this.ssidList;
	}
	
}
