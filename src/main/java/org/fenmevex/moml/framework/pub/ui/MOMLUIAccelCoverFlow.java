package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.fenmevex.moml.core.framework.CoverFlowTiltListener;
import org.fenmevex.moml.core.framework.CoverFlowStarter;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.framework.pub.core.FunctionHandler;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;

/**
 * ACCELCOVERFLOW: a COVERFLOW scrolled by tilting the device. CoverFlowTiltListener turns the
 * tilt into a float offset (the position in items), which is passed to the native control.
 */
public class MOMLUIAccelCoverFlow extends MOMLUIGLControl {
	private boolean running = false;
	private float offset = 0;
	private SensorManager sensorManager;
	private CoverFlowTiltListener listener;

	public MOMLUIAccelCoverFlow(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(momlContext, parent, element);
		sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		listener = new CoverFlowTiltListener(this);
	}

	public boolean checkRunning() {
		return running;
	}

	/**
	 * The current offset.
	 */
	public float nextId() {
		return offset;
	}

	/**
	 * Moves to value, kept within the items (0 … count - 1).
	 */
	public void setOffset(float value) {
		value = Math.max(0, Math.min(value, DataSourceManager.getDataSourceNodeSize(getMomlContext().getId(), dataSourceId) - 1));
		offset = value;
		callObjectFunction("setOffset", new FunctionHandler.Return(), new Object[] { String.valueOf(value) });
		requestRender();
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			running = sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	protected void onInitialUpdate() {
		super.onInitialUpdate();
		post(new CoverFlowStarter(this));
	}

	@Override
	public void remove() {
		running = false;
		sensorManager.unregisterListener(listener);
		super.remove();
	}
}
