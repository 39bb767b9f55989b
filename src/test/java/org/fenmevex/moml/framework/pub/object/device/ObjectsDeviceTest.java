package org.fenmevex.moml.framework.pub.object.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ObjectsDeviceTest {
	private Activity activity;
	private MOMLView view;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new MOMLView(activity);
	}

	@Test
	public void batteryReadsTheBatteryBroadcast() {
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 42)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));

		assertEquals(42, ((Number) view.findBaseObject("device.battery").functionCall("level")).intValue());
		assertEquals("charging", view.findBaseObject("device.battery").functionCall("status"));
		assertEquals("USB", view.findBaseObject("device.battery").functionCall("plugged"));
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
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("none", view.findBaseObject("device.network").functionCall("type"));
		assertEquals("disconnected", view.findBaseObject("device.networkStatus").functionCall("status"));
	}
}
