package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.Interpolator;

import org.fenmevex.moml.framework.pub.core.ScriptObject;

/**
 * One queued AnimationBuilder entry. type is "alpha", "scale", "translate" or "rotate" (using
 * angle and the from/to pairs A and B), or "poly" (using side and the four corner points).
 */
final class QueuedAnimationStep {
	final String type;
	float angle;
	float fromA;
	float toA;
	float fromB;
	float toB;
	String side;
	float point0X;
	float point0Y;
	float point1XDelta;
	float point1YDelta;
	float point2XDelta;
	float point2YDelta;
	float point3XDelta;
	float point3YDelta;
	final View view;
	final int targetType;
	final int repeatCount;
	final int repeatMode;
	final Interpolator interpolator;
	final int duration;
	final ScriptObject script;

	QueuedAnimationStep(String type, float angle, float fromA, float toA, float fromB, float toB, View view, int targetType, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
		this.type = type;
		this.angle = angle;
		this.fromA = fromA;
		this.toA = toA;
		this.fromB = fromB;
		this.toB = toB;
		this.view = view;
		this.targetType = targetType;
		this.repeatCount = repeatCount;
		this.repeatMode = repeatMode;
		this.interpolator = interpolator;
		this.duration = duration;
		this.script = script;
	}

	QueuedAnimationStep(String type, float point0X, float point0Y, float point1XDelta, float point1YDelta, float point2XDelta, float point2YDelta, float point3XDelta, float point3YDelta, String side, View view, int targetType, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
		this(type, 0, 0, 0, 0, 0, view, targetType, repeatCount, repeatMode, interpolator, duration, script);
		this.point0X = point0X;
		this.point0Y = point0Y;
		this.point1XDelta = point1XDelta;
		this.point1YDelta = point1YDelta;
		this.point2XDelta = point2XDelta;
		this.point2YDelta = point2YDelta;
		this.point3XDelta = point3XDelta;
		this.point3YDelta = point3YDelta;
		this.side = side;
	}
}
