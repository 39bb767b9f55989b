package org.fenmevex.moml.framework.pub.object.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.view.View;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.object.ObjectsAppTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ObjectsDeviceTest extends ObjectsAppTest {
	private Activity activity;
	private MOMLView view;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new MOMLView(activity);
	}

	@Test
	public void batteryCallbackRunsOnEachBatteryChange() throws Exception {
		MOMLContext context = startApp("", "<FUNCTION id=\"onBattery()\"><CMD cmd=\"userVariable.levels = userVariable.levels + '[' + device.battery.level + ']'\"/></FUNCTION>",
				"device.battery.setCallback('onBattery')");
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
		assertEquals("[42]", awaitVariable(context, "levels", 1));
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 43));
		assertEquals("[42][43]", awaitVariable(context, "levels", 2));
	}

	@Test
	public void lightCallbackRunsOnEachReading() throws Exception {
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
		shadowOf(sensorManager).addSensor(sensor);
		MOMLContext context = startApp("", "<FUNCTION id=\"onLight()\"><CMD cmd=\"userVariable.lux = userVariable.lux + '[' + device.light.value + ']'\"/></FUNCTION>",
				"device.light.setCallback('onLight')");
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 120f }).build());
		assertEquals("[120]", awaitVariable(context, "lux", 1));
	}

	@Test
	public void lightAndProximityStopListeningWhenTheViewGoes() {
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
		activity.setContentView(view);
		view.findBaseObject("device.light").functionCall("value");
		view.findBaseObject("device.proximity").functionCall("value");
		activity.setContentView(new View(activity));
		assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
	}

	@Test
	public void accelerometerKeepsTheLastReading() {
		SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager).addSensor(sensor);

		view.findBaseObject("device.accelerometer").functionCall("start");
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { 1.5f, -2f, 9.75f }).build());

		assertEquals(1.5f, (Float) view.findBaseObject("device.accelerometer").functionCall("x"), 0f);
		assertEquals(9.75f, (Float) view.findBaseObject("device.accelerometer").functionCall("z"), 0f);
	}

	@Test
	public void networkReportsTheActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		assertEquals("wifi", view.findBaseObject("device.network").functionCall("type"));
		assertEquals("connected", view.findBaseObject("device.networkStatus").functionCall("status"));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("none", view.findBaseObject("device.network").functionCall("type"));
		assertEquals("disconnected", view.findBaseObject("device.networkStatus").functionCall("status"));
	}
}
