package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.util.ArrayList;

import org.fenmevex.moml.core.framework.BitmapLoaderThread;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.GLControlRenderer;
import org.fenmevex.moml.core.framework.MOMLGLSurfaceView;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.FunctionHandler;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * COVERFLOW: a GL surface drawn by the native control behind GLControlRenderer. Script calls go
 * to the native control first; textures it requests are decoded on loader threads, at most
 * MAX_ACTIVE_LOADS at a time, and uploaded on the GL thread.
 */
public class MOMLUIGLControl extends ControlView implements FunctionHandler {
	public static ObjectApiInfo objApiInfo;

	private static final int MAX_ACTIVE_LOADS = 2;

	private GLControlRenderer renderer;
	private MOMLGLSurfaceView glSurface;
	private ArrayList loadQueue = new ArrayList();
	private int activeLoadCount = 0;

	public MOMLUIGLControl(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(momlContext, parent, element);
		renderer = new GLControlRenderer(this);
		glSurface = new MOMLGLSurfaceView(getWindowContext(), renderer);
		glSurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		glSurface.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(glSurface);
		momlContext.surfaceManager.addSurfaceView(glSurface);
	}

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("COVERFLOW", "1.0.0", "1.0.0", "", MOMLUIGLControl.class.getSuperclass());
		}
		return objApiInfo;
	}

	public static GLControlRenderer getRenderer(MOMLUIGLControl control) {
		return control.renderer;
	}

	public static GLSurfaceView getGlSurface(MOMLUIGLControl control) {
		return control.glSurface;
	}

	public static int getActiveLoadCount(MOMLUIGLControl control) {
		synchronized (control.loadQueue) {
			return control.activeLoadCount;
		}
	}

	public static void setActiveLoadCount(MOMLUIGLControl control, int count) {
		synchronized (control.loadQueue) {
			control.activeLoadCount = count;
		}
	}

	/**
	 * Starts the next queued texture load while fewer than MAX_ACTIVE_LOADS are running.
	 */
	public static void triggerNextLoad(MOMLUIGLControl control) {
		BitmapLoaderThread next = null;
		synchronized (control.loadQueue) {
			if (control.activeLoadCount < MAX_ACTIVE_LOADS && control.loadQueue.size() > 0) {
				next = (BitmapLoaderThread) control.loadQueue.remove(0);
				control.activeLoadCount++;
			}
		}
		if (next != null) {
			next.start();
		}
	}

	/**
	 * Scales the bitmap to fit inside width x height, keeping its aspect ratio.
	 */
	public static Bitmap createFitScaledBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || width <= 0 || height <= 0) {
			return null;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	@Override
	public boolean callObjectFunction(String method, FunctionHandler.Return result, Object[] params) {
		return renderer.callObjectFunction(method, result, params);
	}

	/**
	 * The native control has read its element; touches are passed on from now.
	 */
	public void controlInitFinished() {
		renderer.setReady();
		requestRender();
	}

	/**
	 * Runs a script sent by the native control, on the UI thread.
	 */
	public void functionExecute(final String script) {
		getMomlContext().mainUIHandler.post(new Runnable() {
			public void run() {
				runAction(script);
			}
		});
	}

	public void requestRender() {
		glSurface.requestRender();
	}

	/**
	 * Queues the decode of href, fitted to width x height, as texture requestId.
	 */
	public void requestTexture(int requestId, String href, int width, int height) {
		String path = getMomlContext().getResFileManager().calculateResPath(getResPath(href));
		synchronized (loadQueue) {
			loadQueue.add(new BitmapLoaderThread(this, requestId, path, width, height));
		}
		triggerNextLoad(this);
	}

	/**
	 * Drops the texture loads that have not started yet.
	 */
	public void clearTextLoadingRequest() {
		synchronized (loadQueue) {
			loadQueue.clear();
		}
	}

	public Bitmap getImageResource(String path) {
		InputStream is = null;
		try {
			is = getMomlContext().getResFileManager().getResource(path);
			return (is != null) ? BitmapFactory.decodeStream(is) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The value of the XPath in attribute attrName (or value, when the attribute is not set) for
	 * every row of the data source.
	 */
	public String[] getDataList(String attrName, String value) {
		String xpath = getAttrValue(attrName);
		if (xpath == null) {
			xpath = value;
		}
		int count = DataSourceManager.getDataSourceNodeSize(getMomlContext().getId(), dataSourceId);
		String[] list = new String[count];
		XpathManager xpathManager = new XpathManager();
		for (int i = 0; i < count; i++) {
			xpathManager.xpathSaveDataSource(getMomlContext().getId(), dataSourceId, i);
			list[i] = xpathManager.xpathEvaluate(getMomlContext().getId(), xpath);
		}
		return list;
	}

	public void setDataSource(String source) {
		setDataSource(new CallContext(this), source);
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		setDataSource(new CallContext(this), getAttrValue("dataSource"));
	}

	@Override
	public void remove() {
		renderer.nativeControl.onDestroy();
		getMomlContext().surfaceManager.removeSurfaceView(glSurface);
		super.remove();
	}
}
