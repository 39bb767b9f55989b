/*
 * Gives scripts a "device" object for phone and platform tasks: logging, opening mail, SMS, dialer
 * and browser activities, toasts, system dialogs whose buttons can carry script actions, device
 * identifiers and build information. getObjectApiInfo registers the script-visible names once.
 * Some names map to a differently named Java method, and some are registered once per overload.
 * Permission and other failures in the telephony calls are caught and recorded through the
 * context's setError instead of being thrown. systemPopup splits "label:action" button strings and
 * saves the script function context when any button has an action, before handing that
 * ScriptContext to the button listeners. executeScript runs script source between begin and end on
 * a ScriptContext. topWindow is a static FrameLayout shared by all instances.
 */
package org.fenmevex.moml.framework.pub.object;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import org.fenmevex.moml.core.framework.DeviceChecker;
import org.fenmevex.moml.core.framework.DeviceDialogCancelListener;
import org.fenmevex.moml.core.framework.DeviceDialogDismissListener;
import org.fenmevex.moml.core.framework.DeviceDialogNoListener;
import org.fenmevex.moml.core.framework.DeviceDialogOkListener;
import org.fenmevex.moml.core.framework.DeviceDialogRetryListener;
import org.fenmevex.moml.core.framework.DeviceDialogYesListener;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.Logger;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLScriptManager;
import org.fenmevex.moml.framework.pub.core.ScriptContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

import java.util.ArrayList;

public class MOMLDevice extends EventDispatcher {

	public static final String CLASS_NAME = MOMLDevice.class.getName();
	public static ObjectApiInfo objApiInfo;
	/**
	 * Static, so a value set through setTopWindow is seen by every MOMLDevice and survives
	 * individual instances.
	 */
	private static FrameLayout topWindow;

	public MOMLDevice(MOMLContext momlContext) {
		super(momlContext);

		String id = getMomlContext().getId();
		// Each construction runs the device check against the window context before the object is
		// used.
		DeviceChecker.verifyDevice(getWindowContext());
	}
	
	/**
	 * Static entry point that lets code holding a device run script source under that device's
	 * context id.
	 */
	public static void runScript(MOMLDevice device, ScriptContext scriptContext, String scriptSrc) {
		device.executeScript(scriptContext, scriptSrc);
	}
	
	private void executeScript(ScriptContext scriptContext, String scriptSrc ) {
		// begin and end always bracket the call, even when the source is null or empty and nothing
		// is parsed.
		scriptContext.begin();
		
		if ( scriptSrc != null && scriptSrc.length() > 0 ) {							
			MOMLScriptManager scriptManager = new MOMLScriptManager();
			scriptManager.parserResultStr(getMomlContext().getId(),scriptContext, scriptSrc);
		}
		scriptContext.end();
	}

	/**
	 * Splits at the first colon only. "OK:doSave()" gives ["OK", "doSave()"], "OK" gives ["OK",
	 * null], and "a:b:c" gives ["a", "b:c"]. A null argument throws.
	 */
	static private String[] parseButton(String buttonTextWithAction) {
		String[] results = { null, null };
		int tokenIndex = buttonTextWithAction.indexOf(":");
		if (tokenIndex >= 0) {
			results[0] = buttonTextWithAction.substring(0, tokenIndex);

			results[1] = buttonTextWithAction.substring(tokenIndex + 1);
		} else {
			results[0] = buttonTextWithAction;
		}
		return results;
	}

	static public ObjectApiInfo getObjectApiInfo() {

		if (objApiInfo == null) {

			objApiInfo = ObjectApiInfo.createObjectApiInfo("device", "1.1.0", "1.0.0", "", MOMLDevice.class.getSuperclass());

			// systemPopup, sms and log are each registered twice, matching the overloads below.
			objApiInfo.registerMethod("systemPopup", null, true, 5, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("systemPopup", null, true, 1, "1.1.4", "1.1.4", "");
			objApiInfo.registerMethod("toastPopup", null, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("web", null, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("tel", null, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("mail", null, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("sms", null, 1, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("sms", null, 3, "1.0.6", "1.0.6", "");
			objApiInfo.registerMethod("log", null, 1, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("log", null, 2, "1.1.0", "1.1.0", "");
			
			// deviceId and id are both registered against getDeviceId, the Java method that backs
			// them.
			objApiInfo.registerMethod("deviceId",   "getDeviceId", 0, "1.1.0", "1.1.0", "1.1.0");
			objApiInfo.registerMethod("id" ,          "getDeviceId", 0, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("model",null, 0, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("product",null, 0, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("manufacturer",null, 0, "1.1.0", "1.1.0", "");

			objApiInfo.registerMethod("phoneNumber",null, 0, "1.1.2", "1.1.2", "");

		}
		

		return objApiInfo;
	}
	
	static public FrameLayout getTopWindow() {
		return topWindow;
	}
	
	static public void setTopWindow(FrameLayout topWindow) {
		MOMLDevice.topWindow = topWindow;
	}
	
	public String getDeviceId(){
		// Starts empty, so a failed telephony call falls through to the ANDROID_ID fallback below.
		String deviceId = "";
		TelephonyManager deviceManager = (TelephonyManager) (getMomlContext().getMomlView().getContext()).getSystemService(Context.TELEPHONY_SERVICE);
		
		// 로컬 클라이언트 인스턴스 DeviceID
		try{
			deviceId  = deviceManager.getDeviceId();
		}catch(SecurityException e){
			e.printStackTrace();
			// A missing READ_PHONE_STATE permission is recorded as a named error, and the method
			// still returns a value.
			getMomlContext().setError("deviceId.permission" ,"permission error","check \"android.permission.READ_PHONE_STATE\" in AndroidManifest.xml");
		}catch(Exception e){
			e.printStackTrace();
			getMomlContext().setError("unknown", null, e.getMessage());
		}
		
		// Any result that MOMLMisc.isNotEmpty rejects is replaced by Settings.Secure.ANDROID_ID,
		// so the caller gets an identifier even without telephony access.
		if(!MOMLMisc.isNotEmpty(deviceId)) {
			deviceId = android.provider.Settings.Secure.getString(getMomlContext().getMomlView().getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}
		
		return deviceId;
	}

	@Override
	public String getName() {
		return "device";
	}

	/**
	 * 로그를 출력한다.
	 * 
	 * @param log
	 *            로그
	 */
	public void log(String log) {
		// Uses the fixed tag "MOML" for single-argument calls.
		log("MOML", log);
	}

	/**
	 * 로그를 출력한다.
	 * 
	 * @param tag
	 *            태그
	 * @param log
	 *            로그
	 */
	public void log(String tag, String log) {
		Logger.logDebug(tag, log);
	}

	/**
	 * 메일 작성 화면을 연다.
	 * 
	 * @param mailTo
	 *            수신인
	 */
	public void mail(String mailTo) {
		if (mailTo != null) {
			// ACTION_SENDTO with a mailto URI opens a composer addressed to mailTo. A null
			// recipient does nothing.
			Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailTo));
			getWindowContext().startActivity(i);
		}
	}

	/**
	 * 단말제조사를 반환한다.
	 * 
	 * @return 단말제조사
	 */
	public String manufacturer() {

		return android.os.Build.MANUFACTURER;

	}

	/**
	 * 단말모델을 반환한다.
	 * 
	 * @return 단말모델
	 */
	public String model() {

		return android.os.Build.MODEL;

	}
	
	/**
	 * 전화번호를 반환한다.
	 * 
	 * @return 전화번호
	 */
	public String phoneNumber() {
		String number = null;
		try {
			TelephonyManager deviceManager = (TelephonyManager) (getMomlContext().getMomlView().getContext()).getSystemService(Context.TELEPHONY_SERVICE);
			// Returns null when the lookup throws. The error is recorded on the context instead.
			number = deviceManager.getLine1Number();
		} catch(SecurityException e) {
			e.printStackTrace();
			getMomlContext().setError("phoneNumber.permission" ,"permission error","check \"android.permission.READ_PHONE_STATE\" in AndroidManifest.xml");
		}catch(Exception e){
			e.printStackTrace();
			getMomlContext().setError("unknown" , null, e.getMessage());
		}

		return number;

	}

	/**
	 * 단말제품을 반환한다.
	 * 
	 * @return 단말제품
	 */
	public String product() {

		return android.os.Build.PRODUCT;

	}

	/**
	 * 문자메시지를 연다.
	 * 
	 * @param phoneNumber
	 *            수신번호
	 */
	public void sms(String phoneNumber) {
		if (phoneNumber != null) {
			// Uri.fromParts treats the number as the scheme-specific part, so the composer opens
			// addressed to it without sending.
			Intent it = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phoneNumber, null));
			
			getWindowContext().startActivity(it);
		}
	}

	/**
	 * 문자메시지를 전송한다.
	 * 
	 * @param phoneNumberList
	 *            수신번호(;로 구분)
	 * @param smsBody
	 *            문자메시지
	 * @param background
	 *            백그라운드에서 전송여부
	 */
	public void sms(String phoneNumberList, String smsBody, String background) {
		Context context = getMomlContext().getMomlView().getContext();
		PackageManager pm = context.getPackageManager();
		// Devices without the telephony feature only record an error. Nothing is sent or opened.
		if(!pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			getMomlContext().setError("sms.device", "Device not found", "can't find telephony device");
		} else if (MOMLMisc.hasBooleanTrueParam(background, "background")) {
			// Background mode needs a non-null list. "a;;b" splits to ["a", "", "b"], and the
			// empty entry is skipped by the check below.
			String[] phoneNumbers = phoneNumberList.split(";");
			SmsManager smsManager = SmsManager.getDefault();
			
			// One broadcast intent with action "SMS_SENT" is built once and reused for every part
			// of every recipient.
			PendingIntent pi = PendingIntent.getBroadcast(
					MOMLContextManager.getInstance().getActivity(getMomlContext().getMomlView()),
					0, new Intent("SMS_SENT"), 0);
			
			for (int i = 0; i < phoneNumbers.length; i++) {
				if(MOMLMisc.isNotEmpty(phoneNumbers[i])) {
					// Errors are caught per recipient, so one failure is recorded and the loop
					// still tries the remaining numbers.
					try {
						// divideMessage splits a long body into carrier-sized parts. One sent
						// intent is supplied per part.
						ArrayList<String> parts = smsManager.divideMessage(smsBody);
						ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
						for (int j = 0; j < parts.size(); j++) {
							sentIntents.add(pi);
						}
						smsManager.sendMultipartTextMessage(phoneNumbers[i], null, parts, sentIntents, null);
					}catch(SecurityException e) {
						e.printStackTrace();
						getMomlContext().setError("sms.permission" ,"permission error","check \"android.permission.SEND_SMS\" in AndroidManifest.xml");
					}catch(Exception e) {
						e.printStackTrace();
						getMomlContext().setError("unknown" , null, e.getMessage());
					}
				}
			}
		} else {
			// The composer path passes the whole list unsplit as the recipient and prefills the
			// body through the "sms_body" extra.
			Intent it = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", phoneNumberList, null));
			it.putExtra("sms_body", smsBody);
			getWindowContext().startActivity(it);
		}
	}
	
	/**
	 * 시스템 Dialog창(팝업)을 호출한다.<br/>
	 * 
	 * @param context
	 *            컨텍스트
	 * @param caption
	 *            팝업문자열
	 */
	public void systemPopup(CallContext context, String caption) {
		// set default label "OK" for button1
		systemPopup(context, "", caption, getMomlContext().getResourceString("org_fenmevex_moml_framework_ok", "OK"), "", "");
	}

	/**
	 * 시스템 Dialog창(팝업)을 호출한다.<br/>
	 * 
	 * @param context
	 *            컨텍스트
	 * @param title
	 *            팝업타이틀
	 * @param caption
	 *            팝업문자열
	 * @param button1
	 *            첫번째버튼라벨:첫번째버튼액션
	 * @param button2
	 *            두번째버튼라벨:두번째버튼액션
	 * @param button3
	 *            세번째버튼라벨:세번째버튼액션
	 */
	public void systemPopup(CallContext context, String title, String caption, String button1, String button2, String button3) {
		AlertDialog dialog = null;
		
		// Wraps the caller's context so the button listeners can act on it after this method
		// returns.
		ScriptContext context_ = new ScriptContext(context);

		// The layout depends on which labels are empty: only button1 gives one button, and an
		// empty button3 gives two. Otherwise three buttons are shown, even when button2 is empty.
		// button2 and button3 must not be null.
		if (button2.length() == 0 && button3.length() == 0) {
			String[] button1Array = parseButton(button1);
			if(MOMLMisc.isNotEmpty(button1Array[1])) {
				// The function context is saved only when at least one button carries an action
				// after its colon.
				context_.saveFunctionContext();
			}
			dialog = new AlertDialog.Builder(getWindowContext())
			.setTitle(title).setMessage(caption)
			.setPositiveButton(button1Array[0], new DeviceDialogOkListener(this, context_, button1Array)).create();
		} else if (button3.length() == 0) {
			String[] button1Array = parseButton(button1);
			String[] button2Array = parseButton(button2);
			if(MOMLMisc.isNotEmpty(button1Array[1]) || MOMLMisc.isNotEmpty(button2Array[1])) {
				context_.saveFunctionContext();
			}
			// In the two-button layout, button1 becomes the positive button and button2 the
			// negative one, each with its own listener type.
			dialog = new AlertDialog.Builder(getWindowContext())
			.setTitle(title).setMessage(caption)
			.setPositiveButton(button1Array[0], new DeviceDialogCancelListener(this, context_, button1Array))
			.setNegativeButton(button2Array[0], new DeviceDialogYesListener(this, context_, button2Array)).create();
		} else {
			String[] button1Array = parseButton(button1);
			String[] button2Array = parseButton(button2);
			String[] button3Array = parseButton(button3);
			if(MOMLMisc.isNotEmpty(button1Array[1]) || MOMLMisc.isNotEmpty(button2Array[1]) || MOMLMisc.isNotEmpty(button3Array[1])) {
				context_.saveFunctionContext();
			}
			// In the three-button layout, button1, button2 and button3 map to the positive,
			// neutral and negative slots in that order.
			dialog = new AlertDialog.Builder(getWindowContext())
			.setTitle(title).setMessage(caption)
			.setPositiveButton(button1Array[0], new DeviceDialogNoListener(this, context_, button1Array))
			.setNeutralButton(button2Array[0], new DeviceDialogRetryListener(this, context_, button2Array))
			.setNegativeButton(button3Array[0], new DeviceDialogDismissListener(this, context_, button3Array)).create();
		}
		
		if (dialog != null) {
			// Touches outside the dialog do not dismiss it, so it closes through its buttons.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * 전화를 건다.
	 * 
	 * @param number
	 *            전화번호
	 */
	public void tel(String number) {

		if (number != null) {

			// ACTION_CALL places the call directly instead of opening the dialer, which Android
			// allows only with the CALL_PHONE permission.
			Intent it = new Intent(Intent.ACTION_CALL);
			it.setData(Uri.parse("tel:" + number));
			getWindowContext().startActivity(it);

		}

	}

	/**
	 * 간단한 메시지를 표시한다.
	 * 
	 * @param msg
	 *            메시지
	 */
	public void toastPopup(String msg) {
		if (msg != null) {
			// A null message is ignored. Otherwise the toast shows for the short duration on the
			// window context.
			Toast t = Toast.makeText(getWindowContext(), msg, Toast.LENGTH_SHORT);
			t.show();
		}
	}

	/**
	 * 웹을 브라우징한다.
	 * 
	 * @param url
	 *            웹주소
	 */
	public void web(String url) {
		if (url != null) {
			// The URL is parsed as given, with no scheme check, and handed to whatever activity
			// handles ACTION_VIEW.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			getWindowContext().startActivity(i);
		}
	}


}
