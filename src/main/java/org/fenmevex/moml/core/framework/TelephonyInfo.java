/*
 * Exposes phone and SIM details from the Android TelephonyManager to scripts, mostly as strings.
 * The first time any getter runs, ensureTelephony fetches the manager and, on GSM networks, the
 * current cell location, and caches both. Integer states and types are mapped to short labels,
 * codes that are not listed give an empty string, and booleans come back as "true" or "false".
 * Cell id and area code return -1 when no GSM location is available.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class TelephonyInfo {
    private MOMLContext momlContext = null;
    private TelephonyManager telephonyManager = null;
    /**
     * Captured once, together with the manager, and never refreshed, so cell id and area code
     * reflect the cell at first use.
     */
    private GsmCellLocation gsmCellLocation = null;

    public TelephonyInfo(MOMLContext momlContext) {
        this.momlContext = momlContext;
    }

    /**
     * Every getter calls this first; the manager is requested only while the field is still null.
     */
    private void ensureTelephony() {
        Context context = momlContext.getMomlView().getContext();
        // The cell location is looked up inside this branch, so it is set at most on the first
        // successful call; later calls keep the stored value even after the phone moves.
        if (this.telephonyManager == null) {
            // 1. 시스템서비스로부터 TelephonyManager 획득
            Object telSrvObj = context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telSrvObj instanceof TelephonyManager) {
                this.telephonyManager = (TelephonyManager) telSrvObj;
            }
            // 2. GSM 셀 로케이션 획득
            if (this.telephonyManager != null) {
                // On a CDMA phone this is not a GsmCellLocation, so gsmCellLocation stays null and
                // the cell getters return -1.
                CellLocation cellLocation = this.telephonyManager.getCellLocation();
                if (cellLocation instanceof GsmCellLocation) {
                    this.gsmCellLocation = (GsmCellLocation) cellLocation;
                }
            }
        }
    }

    /*
     * Getter
     */
    public String getSimOperatorName() {
        this.ensureTelephony();
        // This getter and those below call the manager directly, so they depend on ensureTelephony
        // having found a TelephonyManager.
        return this.telephonyManager.getSimOperatorName();
    }

    public String getSimCountryIso() {
        this.ensureTelephony();
        return this.telephonyManager.getSimCountryIso();
    }

    /**
     * The platform returns the operator as a digit string: the mobile country code followed by the
     * network code.
     */
    public String getSimOperator() {
        this.ensureTelephony();
        return this.telephonyManager.getSimOperator();
    }

    public String getSimSerialNumber() {
        this.ensureTelephony();
        // Identifier getters such as this one, getSubscriberId, getLine1Number and getDeviceId
        // need the phone-state permission on the platform, and may return null when the value is
        // unavailable.
        return this.telephonyManager.getSimSerialNumber();
    }

    public String getSimState() {
        this.ensureTelephony();
        int simState = this.telephonyManager.getSimState();

        String simStateStr = "";
        // Codes without a case, including any newer SIM states, leave the empty string.
        switch (simState) {
        case TelephonyManager.SIM_STATE_ABSENT:
            simStateStr = "ABSENT";
            break;
        case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            simStateStr = "NETWORK_LOCKED";
            break;
        case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            simStateStr = "PIN_REQUIRED";
            break;
        case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            simStateStr = "PUK_REQUIRED";
            break;
        case TelephonyManager.SIM_STATE_READY:
            // The READY and UNKNOWN labels carry a SIM_STATE_ prefix while the other four do not,
            // so callers must compare against these exact strings.
            simStateStr = "SIM_STATE_READY";
            break;
        case TelephonyManager.SIM_STATE_UNKNOWN:
            simStateStr = "SIM_STATE_UNKNOWN";
            break;
        default:
            break;
        }
        return simStateStr;
    }

    public String getSubscriberId() {
        this.ensureTelephony();
        return this.telephonyManager.getSubscriberId();
    }

    public String getNetworkOperatorName() {
        this.ensureTelephony();
        return this.telephonyManager.getNetworkOperatorName();
    }

    public String getNetworkCountryIso() {
        this.ensureTelephony();
        return this.telephonyManager.getNetworkCountryIso();
    }

    public String getNetworkOperator() {
        this.ensureTelephony();
        return this.telephonyManager.getNetworkOperator();
    }

    /**
     * The boolean is turned into the string "true" or "false" for script use.
     */
    public String isNetworkRoaming() {
        this.ensureTelephony();
        return String.valueOf(this.telephonyManager.isNetworkRoaming());
    }

    public String getNetworkType() {
        this.ensureTelephony();
        int networkType = this.telephonyManager.getNetworkType();

        String networkTypeStr = "";
        // Only the listed network types get a label; any other code, such as a type added to the
        // platform later, returns "".
        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            networkTypeStr = "1xrtt";
            break;
        case TelephonyManager.NETWORK_TYPE_CDMA:
            networkTypeStr = "cdma";
            break;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            networkTypeStr = "edge";
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            networkTypeStr = "evdo_0";
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            networkTypeStr = "evdo_a";
            break;
        case TelephonyManager.NETWORK_TYPE_GPRS:
            networkTypeStr = "gprs";
            break;
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            networkTypeStr = "hsdpa";
            break;
        case TelephonyManager.NETWORK_TYPE_HSPA:
            networkTypeStr = "hspa";
            break;
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            networkTypeStr = "hsupa";
            break;
        case TelephonyManager.NETWORK_TYPE_IDEN:
            networkTypeStr = "iden";
            break;
        case TelephonyManager.NETWORK_TYPE_UMTS:
            networkTypeStr = "umts";
            break;
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            networkTypeStr = "unknown";
            break;
        default:
            break;
        }
        return networkTypeStr;
    }

    /**
     * Maps the radio type to "cdma", "gsm" or "none"; other codes, such as the SIP phone type,
     * give "".
     */
    public String getPhoneType() {
        this.ensureTelephony();
        int phoneType = this.telephonyManager.getPhoneType();

        String phoneTypeStr = "";
        switch (phoneType) {
        case TelephonyManager.PHONE_TYPE_CDMA:
            phoneTypeStr = "cdma";
            break;
        case TelephonyManager.PHONE_TYPE_GSM:
            phoneTypeStr = "gsm";
            break;
        case TelephonyManager.PHONE_TYPE_NONE:
            phoneTypeStr = "none";
            break;
        default:
            break;
        }
        return phoneTypeStr;
    }

    public String getVoiceMailAlphaTag() {
        this.ensureTelephony();
        return this.telephonyManager.getVoiceMailAlphaTag();
    }

    public String getVoiceMailNumber() {
        this.ensureTelephony();
        return this.telephonyManager.getVoiceMailNumber();
    }

    /**
     * Idle, off-hook and ringing are the only labels; the call state is read fresh on each call,
     * unlike the cell location.
     */
    public String getCallState() {
        this.ensureTelephony();
        int callState = this.telephonyManager.getCallState();

        String callStateStr = "";
        switch (callState) {
        case TelephonyManager.CALL_STATE_IDLE:
            callStateStr = "idle";
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            callStateStr = "offhook";
            break;
        case TelephonyManager.CALL_STATE_RINGING:
            callStateStr = "ringing";
            break;
        default:
            break;
        }
        return callStateStr;
    }

    public String getLine1Number() {
        this.ensureTelephony();
        return this.telephonyManager.getLine1Number();
    }

    public String getDeviceId() {
        this.ensureTelephony();
        return this.telephonyManager.getDeviceId();
    }

    public String getDeviceSoftwareVersion() {
        this.ensureTelephony();
        return this.telephonyManager.getDeviceSoftwareVersion();
    }

    /**
     * Labels the direction of data traffic; an unlisted code returns an empty string.
     */
    public String getDataActivity() {
        this.ensureTelephony();
        int dataActivity = this.telephonyManager.getDataActivity();

        String dataActivityStr = "";
        switch (dataActivity) {
        case TelephonyManager.DATA_ACTIVITY_DORMANT:
            dataActivityStr = "dormant";
            break;
        case TelephonyManager.DATA_ACTIVITY_IN:
            dataActivityStr = "in";
            break;
        case TelephonyManager.DATA_ACTIVITY_INOUT:
            dataActivityStr = "inout";
            break;
        case TelephonyManager.DATA_ACTIVITY_NONE:
            dataActivityStr = "none";
            break;
        case TelephonyManager.DATA_ACTIVITY_OUT:
            dataActivityStr = "out";
            break;
        default:
            break;
        }
        return dataActivityStr;
    }

    /**
     * Labels the data connection state; an unlisted code returns an empty string.
     */
    public String getDataState() {
        this.ensureTelephony();
        int dataState = this.telephonyManager.getDataState();

        String dataStateStr = "";
        switch (dataState) {
        case TelephonyManager.DATA_CONNECTED:
            dataStateStr = "connected";
            break;
        case TelephonyManager.DATA_CONNECTING:
            dataStateStr = "connecting";
            break;
        case TelephonyManager.DATA_DISCONNECTED:
            dataStateStr = "disconnected";
            break;
        case TelephonyManager.DATA_SUSPENDED:
            dataStateStr = "suspended";
            break;
        default:
            break;
        }
        return dataStateStr;
    }

    /**
     * Like isNetworkRoaming, this returns the boolean as text.
     */
    public String hasIccCard() {
        this.ensureTelephony();
        return String.valueOf(this.telephonyManager.hasIccCard());
    }

    public int getCid() {
        this.ensureTelephony();
        // -1 means no GSM cell location was found at first use.
        return (gsmCellLocation != null) ? gsmCellLocation.getCid() : -1;
    }

    public int getLocationAreaCode() {
        this.ensureTelephony();
        return (gsmCellLocation != null) ? gsmCellLocation.getLac() : -1;
    }
}
