package org.fenmevex.moml.framework.pub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * ACCELHOLEIN and ACCELCOVERFLOW follow the accelerometer.
 */
public class ListsAccelTest extends ControlTest {
	private SensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void addAccelerometer() {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
	}

	private void tilt(float x, float y) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, 9.8f }).build());
	}

	/** Tilts sideways n times, 20 ms apart. */
	private void tiltSideways(float x, int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			tilt(x, 0);
			Thread.sleep(20);
		}
	}

	@Test
	public void tiltRollsTheBallIntoAHoleWhichEndsTheGame() throws Exception {
		open("../lists/accel.xml", "game");
		final MOMLUIAccelHoleIn game = find("game");
		idleUntil(() -> game.getWidth() > 0);
		game.start();
		assertTrue(MOMLUIAccelHoleIn.isRunning(game));

		// each 1 g event moves the ball 5 % down; it enters the hole (80 %, inset 2) at 75 %
		for (int i = 0; i < 20; i++) {
			tilt(0, 9.8f);
		}
		idle();
		assertFalse(MOMLUIAccelHoleIn.isRunning(game));
		assertEquals(75f, MOMLUIAccelHoleIn.getObjectImage(game).yPercent, 0.01f);
		assertTrue(screenTexts().contains("hole"));
	}

	@Test
	public void tiltScrollsTheCoverFlow() throws Exception {
		open("../lists/accel.xml", "flow");
		final MOMLUIAccelCoverFlow flow = find("flow");
		idleUntil(() -> flow.checkRunning());
		tiltSideways(4.9f, 10);
		assertTrue(flow.nextId() > 0);
		// the offset stays on the four items, 0 … 3
		tiltSideways(9.8f, 40);
		assertEquals(3, flow.nextId(), 0);
		tiltSideways(-9.8f, 60);
		assertEquals(0, flow.nextId(), 0);
	}
}
