/*
 * Moves the object image of a hole-in game by device tilt and ends the round when it drops into a
 * hole or reaches a goal. Each accelerometer event is turned into a step in percent of the
 * parent's size and clamped so the object stays inside the area. The object image, every hole and
 * every goal are then laid out again. While the parent is running, the object is tested against
 * the holes and then the goals; a hit unregisters this listener, stops the parent and runs that
 * item's action.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Display;
import android.view.WindowManager;

import org.fenmevex.moml.framework.pub.ui.MOMLUIAccelHoleIn;

/**
 * Listener bound to one parent, whose object image, holes, goals, sensor manager and running flag
 * it reads and changes on every event.
 */
public final class AccelHoleListener implements SensorEventListener {
	private MOMLUIAccelHoleIn hole;

	public AccelHoleListener(MOMLUIAccelHoleIn hole) {
		super();

		this.hole = hole;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		float ax = event.values[0];
		float ay = event.values[1];

		// The display rotation is read on each event, so turning the screen takes effect on the
		// next reading.
		Display d = ((WindowManager) hole.getContext().getSystemService(Context.WINDOW_SERVICE))
		.getDefaultDisplay();
		final int rotation = d.getRotation();

		// The sensor axes follow the device's natural orientation, so at 90 and 270 degrees x and
		// y are swapped and one is negated to match the screen axes; at 0 and 180 they are used as
		// they are.
		if (rotation == 1) {// ROTATION_90
			ax = -event.values[1];
			ay = event.values[0];
		} else if (rotation == 3) { // ROTATION_270
			ax = event.values[1];
			ay = -event.values[0];
		}

		// A reading of 9.8 (one g) on an axis moves the object 5 percent per event, so x of 9.8
		// takes xPercent from 50 to 45; x is subtracted and y added so the object slides downhill
		// on screen.
		MOMLUIAccelHoleIn.getObjectImage(hole).xPercent -= ax / 9.8F * 5.0F;
		MOMLUIAccelHoleIn.getObjectImage(hole).yPercent += ay / 9.8F * 5.0F;

		// Clamps the object within 0 to 100 minus its size, so with widthPercent 10 xPercent stays
		// in 0 to 90 and the whole image stays visible.
		MOMLUIAccelHoleIn.getObjectImage(hole).xPercent = Math.min(MOMLUIAccelHoleIn.getObjectImage(hole).xPercent, 100 - MOMLUIAccelHoleIn.getObjectImage(hole).widthPercent);
		MOMLUIAccelHoleIn.getObjectImage(hole).xPercent = Math.max(MOMLUIAccelHoleIn.getObjectImage(hole).xPercent, 0);
		MOMLUIAccelHoleIn.getObjectImage(hole).yPercent = Math.min(MOMLUIAccelHoleIn.getObjectImage(hole).yPercent, 100 - MOMLUIAccelHoleIn.getObjectImage(hole).heightPercent);
		MOMLUIAccelHoleIn.getObjectImage(hole).yPercent = Math.max(MOMLUIAccelHoleIn.getObjectImage(hole).yPercent, 0);

		MOMLUIAccelHoleIn.getObjectImage(hole).applyLayout();

		for (int j = 0; j < MOMLUIAccelHoleIn.getHoles(hole).size(); j++) {
			((HoleItem) MOMLUIAccelHoleIn.getHoles(hole).get(j)).applyLayout();
		}

		for (int k = 0; k < MOMLUIAccelHoleIn.getGoals(hole).size(); k++) {
			((HoleItem) MOMLUIAccelHoleIn.getGoals(hole).get(k)).applyLayout();
		}

		// check if in the hole
		if (MOMLUIAccelHoleIn.isRunning(hole)) {
			// Within this loop the local hole shadows the field, so the parent is reached through
			// this.hole.
			for (int j = 0; j < MOMLUIAccelHoleIn.getHoles(hole).size(); j++) {
				HoleItem hole = (HoleItem) MOMLUIAccelHoleIn.getHoles(this.hole).get(j);
				// The object falls in when it overlaps the hole by more than inset on both axes:
				// with hole x 40, width 10 and inset 2, its right edge must pass 42 and its left
				// edge stay below 48.
				if (MOMLUIAccelHoleIn.getObjectImage(this.hole).xPercent + MOMLUIAccelHoleIn.getObjectImage(this.hole).widthPercent > hole.xPercent + hole.inset
						&& MOMLUIAccelHoleIn.getObjectImage(this.hole).xPercent < hole.xPercent + hole.widthPercent - hole.inset 
						&& MOMLUIAccelHoleIn.getObjectImage(this.hole).yPercent + MOMLUIAccelHoleIn.getObjectImage(this.hole).heightPercent > hole.yPercent + hole.inset
						&& MOMLUIAccelHoleIn.getObjectImage(this.hole).yPercent < hole.yPercent + hole.heightPercent - hole.inset) {

					MOMLUIAccelHoleIn.getSensorManager(this.hole).unregisterListener(this);
					MOMLUIAccelHoleIn.stopRunning(this.hole);

					this.hole.runAction(hole.action);
				}
			}
		}
		// check if in the goal
		if (MOMLUIAccelHoleIn.isRunning(hole)) {
			for (int k = 0; k < MOMLUIAccelHoleIn.getGoals(this.hole).size(); k++) {
				HoleItem goal = (HoleItem) MOMLUIAccelHoleIn.getGoals(hole).get(k);

				// A goal counts only when the whole object lies inside the goal grown by inset:
				// with goal x 40, width 20 and inset 2, it needs xPercent at least 38 and its
				// right edge below 62.
				if (MOMLUIAccelHoleIn.getObjectImage(hole).xPercent >= goal.xPercent - goal.inset
						&& MOMLUIAccelHoleIn.getObjectImage(hole).xPercent + MOMLUIAccelHoleIn.getObjectImage(hole).widthPercent < goal.xPercent
								+ goal.widthPercent + goal.inset
										&& MOMLUIAccelHoleIn.getObjectImage(hole).yPercent >= goal.yPercent - goal.inset
										&& MOMLUIAccelHoleIn.getObjectImage(hole).yPercent + MOMLUIAccelHoleIn.getObjectImage(hole).heightPercent < goal.yPercent
										+ goal.heightPercent + goal.inset) {

					MOMLUIAccelHoleIn.getSensorManager(hole).unregisterListener((SensorEventListener)this);
					MOMLUIAccelHoleIn.stopRunning(hole);

					this.hole.runAction(goal.action);
				}
			}
		}
	}
}
