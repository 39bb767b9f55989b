package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.AccelHoleListener;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.HoleItem;
import org.fenmevex.moml.core.framework.ImageLoader;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * ACCELHOLEIN: a tilt game. The ball (child OBJECT) moves with the accelerometer; entering a HOLE
 * or a GOAL runs that child's action. Each child has layout="x,y,width,height" in percent of the
 * control, defaultImg, action and inset (percent).
 */
public class MOMLUIAccelHoleIn extends ControlView {
	public static ObjectApiInfo objApiInfo;

	private HoleItem objectImage;
	private ArrayList holes = new ArrayList();
	private ArrayList goals = new ArrayList();
	private ArrayList items = new ArrayList();
	private ArrayList imagePaths = new ArrayList();
	private boolean running = false;
	private SensorManager sensorManager;
	private AccelHoleListener listener;

	public MOMLUIAccelHoleIn(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(momlContext, parent, element);
		sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		listener = new AccelHoleListener(this);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("ACCELHOLEIN", "1.0.0", "1.0.0", "", MOMLUIAccelHoleIn.class.getSuperclass());
			objApiInfo.registerMethod("start", null, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("stop", null, 0, "1.0.0", "1.0.0", "");
		}
		return objApiInfo;
	}

	public static HoleItem getObjectImage(MOMLUIAccelHoleIn h) {
		return h.objectImage;
	}

	public static ArrayList getHoles(MOMLUIAccelHoleIn h) {
		return h.holes;
	}

	public static ArrayList getGoals(MOMLUIAccelHoleIn h) {
		return h.goals;
	}

	public static boolean isRunning(MOMLUIAccelHoleIn h) {
		return h.running;
	}

	public static SensorManager getSensorManager(MOMLUIAccelHoleIn h) {
		return h.sensorManager;
	}

	public static void stopRunning(MOMLUIAccelHoleIn h) {
		h.running = false;
	}

	public static ImageLoader getImageCache(MOMLUIAccelHoleIn h) {
		return h.imgCache;
	}

	/**
	 * Registers the tilt listener; the ball moves from where it is.
	 */
	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (!running && sensor != null && objectImage != null) {
			running = sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(listener);
		running = false;
	}

	/**
	 * OBJECT, HOLE and GOAL children become items with their own image view.
	 */
	@Override
	public void setChildElement(ElementBuildInfo element, String parentDataSourceId, int parentDataSourcePos) {
		for (int i = 0; i < element.getItemSize(); i++) {
			ElementBuildInfo child = (ElementBuildInfo) element.getItem(i);
			String name = child.getName();
			if (!"OBJECT".equals(name) && !"HOLE".equals(name) && !"GOAL".equals(name)) {
				continue;
			}
			String[] rect = (child.getAttrValue("layout") + ",,,").split(",", -1);
			String img = child.getAttrValue("defaultImg");
			String path = MOMLMisc.isNotEmpty(img) ? getMomlContext().getResFileManager().calculateResPath(getResPath(img)) : null;
			HoleItem item = new HoleItem(this, MOMLMisc.parseFloat(rect[0]), MOMLMisc.parseFloat(rect[1]), MOMLMisc.parseFloat(rect[2]), MOMLMisc.parseFloat(rect[3]), path);
			item.action = child.getAttrValue("action");
			item.inset = MOMLMisc.parseFloat(child.getAttrValue("inset"));
			ImageView view = new ImageView(getWindowContext());
			view.setVisibility(View.INVISIBLE);
			HoleItem.setView(item, view);
			addView(view);
			if ("OBJECT".equals(name)) {
				objectImage = item;
			} else if ("HOLE".equals(name)) {
				holes.add(item);
			} else {
				goals.add(item);
			}
			items.add(item);
			imagePaths.add(path);
		}
	}

	/**
	 * Items are placed and their images requested once the control has its size.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed && getWidth() > 0 && getHeight() > 0) {
			for (int i = 0; i < items.size(); i++) {
				HoleItem item = (HoleItem) items.get(i);
				item.applyLayout();
				if (imagePaths.get(i) != null) {
					item.showImage("holeItem_" + i);
				}
			}
		}
	}

	@Override
	public void updateImage(String key, Drawable dw, String path) {
		if (key.startsWith("holeItem_")) {
			int index = MOMLMisc.parseInt(key.substring(9));
			if (index < items.size()) {
				HoleItem.getView((HoleItem) items.get(index)).setImageDrawable(dw);
			}
		} else {
			super.updateImage(key, dw, path);
		}
	}

	@Override
	public void remove() {
		stop();
		super.remove();
	}
}
