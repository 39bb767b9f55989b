/*
 * Bridges a GLSurfaceView to a native GL control. The surface callbacks set GL state,
 * onSurfaceChanged initializes the control with the surface size, and each frame is delegated to
 * its render(). loadTexture reuses the GL object saved in onSurfaceCreated, so it works only after
 * the surface exists and on the thread owning that context. Touches reach the control only from
 * setReady() until the next surface change.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.fenmevex.moml.framework.gl.MOMLUIGLControlNative;
import org.fenmevex.moml.framework.pub.core.FunctionHandler;
import org.fenmevex.moml.framework.pub.ui.MOMLUIGLControl;

public final class GLControlRenderer implements GLSurfaceView.Renderer, FunctionHandler {

	private GL10 gl;

	private boolean ready = false;
	public MOMLUIGLControlNative nativeControl = null;
    MOMLUIGLControl control;

	public GLControlRenderer(MOMLUIGLControl control) {
		super();
        this.control = control;
		nativeControl = new MOMLUIGLControlNative();
        this.nativeControl.create(control);
	}

	public final void loadTexture(int texKey, Bitmap bitmap, int width, int height) {
		IntBuffer textures = IntBuffer.allocate(1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glGenTextures(1, textures);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures.get(0));
		// A GL name of 0 means generation failed; in that case no parameters are set and
		// setTexture is not called.
		if (textures.get(0) != 0) {
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            // Layout handed to setTexture: key, 1, GL name, width, height. With a null bitmap
            // nothing is uploaded and all five entries stay zero.
            int[] texture = new int[5];
			synchronized (this) {
				if (null != bitmap) {
					Bitmap potBitmap = BitmapUtils.copyToPowerOfTwo(bitmap, width, height);
					// The caller's width and height are recorded, not the power-of-two size. The
					// copy is recycled once texImage2D has uploaded its pixels.
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, potBitmap, 0);

					texture[0] = texKey;
					texture[1] = 1;
					texture[2] = textures.get(0);
					texture[3] = width;
					texture[4] = height;
					potBitmap.recycle();
				}
			}
            this.nativeControl.setTexture(texture);
        }
        
	}

	public final void dispatchTouch(String ev, int x, int y) {
		if (ready) {
			nativeControl.onTouchEvent(ev, x, y);
		}
	}

	public final boolean isReady() {
		return ready;
	}

	public final void setReady() {
		ready = true;
	}

	@Override
	public final boolean callObjectFunction(String name, FunctionHandler.Return returnValue, Object[] args) {
    	return nativeControl.callObjectFunction(name, returnValue, args);
    }

	@Override
	public final void onDrawFrame(GL10 gl) {
		nativeControl.render();
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int w, int h) {
        // CubeGLControl draws through its own gl field, so it receives the current GL object here
        // before it renders.
        if (nativeControl instanceof CubeGLControl) {
            ((CubeGLControl)nativeControl).gl = gl;
        }
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glClearColor(0, 0, 0, 0);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// Touches are dropped until setReady() is called again after this re-initialization.
		ready = false;
		nativeControl.init(w, h);
        control.clearTextLoadingRequest();
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Keep the GL object for texture loading
		this.gl = gl;
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glClearColor(0, 0, 0, 0);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}
}
