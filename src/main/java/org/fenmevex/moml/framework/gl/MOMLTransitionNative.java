/*
 * Wraps one native transition effect. init creates it and stores the returned id, calculate
 * advances it to a time value, render draws it, and finish releases it. The static timeCurve maps
 * a time through a named curve without needing an instance.
 */
package org.fenmevex.moml.framework.gl;

public class MOMLTransitionNative {
	static {
		// Runs once when the class loads; an UnsatisfiedLinkError is thrown if the library cannot
		// be found.
		System.loadLibrary("jni-moml-gl");
	}

	private native int nativeInit(String function_string, String effect_string, 
			int w, int h, int tex1, int tex2);
	private native void nativeCalc(int id, float time);
	private native void nativeDone(int id);
	private native void nativeRender(int id);
	private static native float nativeTimeCurve(float time, String name);

	/**
	 * Stays 0 until init runs, so calculate, render and finish must follow init.
	 */
	private int handle;

	public static float timeCurve(float time, String name) {
		return nativeTimeCurve(time, name);
	}

	public void calculate(float time) {
		nativeCalc(handle, time);
	}

	public void render() {
		nativeRender(handle);
	}

	public final void init(String effect_xml, String effect_string, 
			int w, int h, int tex1, int tex2) {
		handle = nativeInit(effect_xml, effect_string, w, h, tex1, tex2);
	}

	public void finish() {
		nativeDone(handle);
	}
}
