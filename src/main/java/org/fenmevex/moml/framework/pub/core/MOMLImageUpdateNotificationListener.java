/*
 * Callback with no arguments that implementers receive after an image updates.
 */
package org.fenmevex.moml.framework.pub.core;

public interface MOMLImageUpdateNotificationListener {

	/**
	 * 当图片更新时回调该函数
	 */
	public void onNotifyImageUpdate();
	
}
