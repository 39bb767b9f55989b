/*
 * GLSurfaceView that renders a control through a GLControlRenderer on a translucent surface and
 * passes touches on to that renderer. Pausing turns the background opaque black. Resuming happens
 * only while the renderer's control is visible, and on resume the surface manager's state is
 * marked and the layout of the control is saved the first time. Down, up and move touches become
 * named events, and each one asks for a new frame.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.fenmevex.moml.framework.util.MOMLMisc;

public final class MOMLGLSurfaceView extends GLSurfaceView {
	
	private GLControlRenderer renderer;
	
	

	public MOMLGLSurfaceView(Context context, GLControlRenderer renderer) {
		super(context);
		
		this.renderer = renderer;
	      
		// GLSurfaceView requires the config chooser to be set before setRenderer. This asks for 8
		// bits per RGBA channel, a 16-bit depth buffer and no stencil.
		this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		this.setBackgroundColor(0);
		
		this.setRenderer(renderer);
	    this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		// An opaque black background stands in for the surface while GL rendering is paused.
		this.setBackgroundColor(0xFF000000);
	}

	
	@Override
	public void onResume() 
	{
		// If the control is hidden, super.onResume is skipped, so the GL thread stays paused.
		if (MOMLMisc.isViewVisible(this.renderer.control)) {

			// Layout attributes are saved only while the manager's state is still false; the state
			// is set to true just below, so later resumes skip the save.
			if (!this.renderer.control.getMomlContext().surfaceManager.getSurfaceViewState()) {
				((ControlView) this.renderer.control).saveLayoutAttr();
			}

			this.renderer.control.getMomlContext().surfaceManager.setSurfaceViewState(true);
			this.setBackgroundColor(0);
			super.onResume();
		}
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent me) 
	{
		float x = me.getX();
		float y = me.getY();
		
		// Coordinates are truncated to ints. Other actions are ignored but still consumed, because
		// the method always returns true.
		switch (me.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			this.renderer.dispatchTouch("touchBegan", (int) x, (int) y);
			requestRender();
			break;
			
		case MotionEvent.ACTION_UP:
			this.renderer.dispatchTouch("touchEnded", (int) x, (int) y);
			requestRender();
			break;
			
		case MotionEvent.ACTION_MOVE:
			this.renderer.dispatchTouch("touchMoved", (int) x, (int) y);
			requestRender();
			break;
		}
		
		return true;
	}
	 
	
	@Override
	public boolean onTrackballEvent(MotionEvent me) 
	{
		requestRender();
		return true;
	}
	
	
	@Override
    public void surfaceCreated(SurfaceHolder holder) 
	{
		super.surfaceCreated(holder);
		
		
		// Asks for a frame as soon as the surface exists, so content shows without waiting for
		// input.
		requestRender();
	}

	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		super.surfaceDestroyed(holder);
	}

}
