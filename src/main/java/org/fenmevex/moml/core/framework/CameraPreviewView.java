package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * Hosts a SurfaceView that shows the live camera preview, and handles the surface lifecycle,
 * rotation and preview size.
 */
@SuppressWarnings("deprecation")
public final class CameraPreviewView extends ViewGroup implements SurfaceHolder.Callback {
	/**
	 * Stays -1 until openCamera is called; isFrontCamera treats -1 as not front-facing.
	 */
	private int cameraId = -1; // Index of the currently selected camera
	private SurfaceHolder surfaceHolder; // Surface to present camera preview to this View
	private SurfaceView surfaceView;
	private List supportedPreviewSizes; // List of camera supported preview sizes and currently active preview size selected for this surface
	private Camera.Size previewSize;
	private Camera.Parameters cameraParameters = null;
	private Camera camera; // Instance of current Camera object associated with the surface
	private AutoFocusCallbackStub autoFocusCallback = new AutoFocusCallbackStub();
	private Context context;
	private MOMLContext mainContext;
	// Cached value indicating last display rotation applied to the surface
	private int displayRotation = -1;

	public CameraPreviewView(Context context, MOMLContext mainContext) {
		super(context, null, 0);

		this.surfaceView = new SurfaceView(context);
		this.addView(surfaceView);
		this.surfaceHolder = this.surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.context = context;
		this.mainContext = mainContext;

		this.setClipChildren(true);

		this.setOnClickListener(new PreviewClickListener(this));
	}

	/**
	 * Calculates the optimal preview size from the list of supported camera preview sizes.
	 *
	 * @param sizes List of camera preview sizes. Can be empty list
	 * @param widthPixels     Width of the output surface view in pixels
	 * @param heightPixels    Height of the output surface view in pixels
	 * @return Optimal camera preview size for surface constraints or {@code null} if unable to find a suitable preview size
	 */
	private static Camera.Size chooseOptimalSize(List sizes, int widthPixels, int heightPixels) {
		final double correctPixelRatioTreshold = 0.05; // Threshold for selecting pixel aspect ratio
		Camera.Size optimalSize = null;
		double minimalDimDiff = Double.MAX_VALUE; // Smallest height difference found so far

		// A zero heightPixels gives an infinite or NaN ratio, so no size passes the ratio test and
		// the fallback pass decides.
		double targetRatio = (double) widthPixels / heightPixels; // Target pixel ratio of rendering surface

		if(sizes == null) {
			return optimalSize;
		}

		// Applying first, highest priority constraint: attempt searching for a preview with the same aspect ratio to avoid picture scaling and distortion
		for(Object object: sizes) { // Iterating over all of supported surface preview sizes
			Camera.Size  size = (Camera.Size) object;
			double ratio = (double) size.width / size.height; // Calculating aspect ratio of the current preview size

			if(Math.abs(ratio - targetRatio) > correctPixelRatioTreshold) {
				continue;
			} // Selected preview size doesn't satisfy 1st-priority constraint

			// Searching for preview size with the same aspect ratio
			double heightDiff = Math.abs(size.height - heightPixels);
			if(heightDiff < minimalDimDiff) { // Difference between preview height and target height is less than with currently selected optimal size
				optimalSize = size;
				minimalDimDiff = Math.abs(size.height - heightPixels);
			}
		}

		// Fallback: preview size with the height closest to the surface height
		if(optimalSize == null) {
			minimalDimDiff = Double.MAX_VALUE; // Resetting minimal dimension difference for the second pass

			for(Object aSize : sizes) {
				Camera.Size size = (Camera.Size) aSize;
				if (Math.abs(size.height - heightPixels) < minimalDimDiff) { // Difference between preview height and target height is less than with currently selected optimal size - finding minimal height span
					optimalSize = size;
					minimalDimDiff = Math.abs(size.height - heightPixels);
				}
			}
		}

		return optimalSize;
	}

	/**
	 * Reads CameraInfo.facing through reflection. Any reflection failure returns 0, so the camera
	 * is then treated as not front-facing.
	 */
	private static int getCameraFacing(int cameraId){
		try {
			Class cameraInfo = Class.forName("android.hardware.Camera$CameraInfo");
			Object info = null;

			if(cameraInfo != null) {
				info = cameraInfo.newInstance();
			}

			Field facingField = null;
			if(info != null) {
				facingField = info.getClass().getField("facing");
			}

			Method getCameraInfoMethod = null;
			getCameraInfoMethod = Camera.class.getMethod("getCameraInfo", Integer.TYPE, cameraInfo);

			if (getCameraInfoMethod != null && cameraInfo != null && facingField != null) {
				getCameraInfoMethod.invoke(null, cameraId, info);
				int cameraFacing = facingField.getInt(info);
				return cameraFacing;
			}else {
				return 0;
			}
		} catch (ClassNotFoundException e) {
			return 0;
		} catch (NoSuchMethodException e) {
			return 0;
		} catch (NoSuchFieldException e) {
			return 0;
		} catch (IllegalAccessException e) {
			return 0;
		} catch (InvocationTargetException e) {
			return 0;
		} catch (InstantiationException e) {
			return 0;
		} catch (java.lang.SecurityException e) {
			return 0;
		}
	}

	/**
	 * Same reflective lookup for the sensor orientation. On any failure it returns 90.
	 */
	private static int getCameraOrientation(int cameraId){
		try {
			Class cameraInfo = Class.forName("android.hardware.Camera$CameraInfo");
			Object info = null;

			if(cameraInfo != null) {
				info = cameraInfo.newInstance();
			}

			Field orientationField = null;
			if(info != null) {
				orientationField = info.getClass().getField("orientation");
			}

			Method getCameraInfoMethod = null;
			getCameraInfoMethod = Camera.class.getMethod("getCameraInfo", Integer.TYPE, cameraInfo);

			if (getCameraInfoMethod != null && cameraInfo != null && orientationField != null) {
				getCameraInfoMethod.invoke(null, cameraId, info);
				int cameraOrientation = orientationField.getInt(info);
				return cameraOrientation;
			}else {
				return 90;
			}
		} catch (ClassNotFoundException e) {
			return 90;
		} catch (NoSuchMethodException e) {
			return 90;
		} catch (NoSuchFieldException e) {
			return 90;
		} catch (IllegalAccessException e) {
			return 90;
		} catch (InvocationTargetException e) {
			return 90;
		} catch (InstantiationException e) {
			return 90;
		}catch (java.lang.SecurityException e) {
			return 90;
		}
	}

	/**
	 * Requests a layout pass when a camera is open.
	 */
	private void requestLayoutIfOpen() {
		if(this.camera != null) {
			this.requestLayout();
		} // Do not execute layout operation if preview is unavailable
	}

	/**
	 * A preview start failure is reported through mainContext instead of being thrown.
	 */
	private void startPreviewSafe() {
		try {
			this.camera.startPreview();
		}
		catch(Exception e) {
			e.printStackTrace();
			this.mainContext.setError("camera.preview", "can't open camera preview", "");
		}
	}

	private void resetRotation() {
		this.displayRotation = -1;
	}

	/**
	 * Idempotent: once camera is null, later calls do nothing.
	 */
	private void releaseCamera() {
		if(this.camera != null) {
			this.camera.stopPreview();
			this.camera.release();
			this.camera = null;
		}
	}

	/**
	 * Opens a camera for the device and binds its preview to the view's surface holder.
	 * @param cameraId Camera ID of camera from the device to open for capture and preview
	 */
	public final void openCamera(int cameraId) {
		// Open camera only if none is open or a different camera is requested
		if(this.camera == null || this.cameraId != cameraId) {
			this.cameraId = cameraId;

			// Stopping previous preview since it will be resumed later
			boolean needResumePreview = false;
			if(this.camera != null) {
				try {
					camera.stopPreview();
					// The old camera is detached from the surface before release, so the new one
					// can bind to the same holder.
					camera.setPreviewDisplay(null);
					camera.release();
					this.camera = null;
					needResumePreview = true;
				} catch(IOException e) {
					e.printStackTrace();
					this.releaseCamera();
					needResumePreview = true;
				}
			}

			// Attempting to open the camera with the selected camera ID
			try {
				this.camera = Camera.open(this.cameraId);
			} catch (Exception e) { // Unable to open camera
				this.mainContext.setError("camera.open", "can't open camera", "");
				e.printStackTrace(); // Trace exception
				this.releaseCamera();
				return;
			}
			try {
				this.camera.setPreviewDisplay(surfaceHolder);
			} catch(IOException e) {
				this.mainContext.setError("camera.preview", "can't open camera preview", "");
				e.printStackTrace();
				this.releaseCamera();
				return;
			}

			// The cached rotation belongs to the previous camera, so it must be cleared before it
			// is recomputed for the new one.
			this.resetRotation();
			int rotation = this.getDisplayRotation();
			this.camera.setDisplayOrientation(rotation);

			this.cameraParameters = this.camera.getParameters();
			// Writes back the unchanged parameters. The field keeps this snapshot for the getters
			// below.
			this.camera.setParameters(this.cameraParameters);

			// The preview is restarted here only when switching cameras. On a first open,
			// surfaceChanged starts it.
			if (needResumePreview) {
				this.startPreviewSafe(); // Preview was stopped, resume it
			}

			// Get list of supported preview sizes
			this.supportedPreviewSizes = this.camera.getParameters().getSupportedPreviewSizes();

			this.requestLayoutIfOpen(); // Request rebounding preview every time new camera is open
		}
	}

	/**
	 * Returns {@code true} if the camera associated with a preview is a front-facing camera, or {@code false} otherwise.
	 * @return {@code true} if the camera is a front camera; false otherwise
	 */
	public final boolean isFrontCamera() {
		return this.cameraId != -1 && CameraPreviewView.getCameraFacing(this.cameraId) == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	/**
	 * Calculates the angle by which the camera preview should be rotated for the current display rotation.
	 * For a front-facing camera the angle is computed in the mirrored direction.
	 * The result is cached until the cached value is reset.
	 * @return Display camera rotation angle as either 0, 90, 180 or 270 degrees
	 */
	public final int getDisplayRotation() {
		// The value is cached; resetRotation must clear it after a camera switch or the old angle
		// is reused.
		if (this.displayRotation != -1) {
			return this.displayRotation; // If display rotation is cached, return the cached value
		}

		int degrees = 0; // Constant in degrees that display/camera has been rotated from it's normal orientation (portrait for phones)
		int result = 0; // Resulting angle used to rotate camera against the current display rotation
		boolean isFrontCamera = this.isFrontCamera(); // Trigger for calculating whether current camera is considered a front camera

		// Getting camera orientation using Android system API
		int info = CameraPreviewView.getCameraOrientation(this.cameraId);

		// Getting display rotation using Android system API
		int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
		// Determining display orientation in degrees
		switch (rotation) {
			case Surface.ROTATION_0: degrees = 0; break;
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
		}

		// Constructing resulting rotation angle depending on rotation value and on whether this camera is a front camera or not
		if (isFrontCamera) { // Front camera preview is mirrored
			int angle = degrees + info; // Calculating resulting camera rotation angle from camera parameters and current angle
			// Example: a front camera with orientation 270 and display rotation 90 gives 360 % 360
			// = 0, then (360 - 0) % 360 = 0.
			result = (360 - angle % 360) % 360; // Calculating current camera rotation angle, fixing for the angle not going out of bounds of 0-360 degrees
		} else { // Camera is not front-facing, only correct rotation by the offset from basic camera rotation
			// Example: a back camera with orientation 90 and display rotation 270 gives (90 - 270
			// + 360) % 360 = 180.
			result = (info - degrees + 360) % 360;
		}
		this.displayRotation = result; // Caching value

		return this.displayRotation;
	}

	/**
	 * Returns an instance of current camera object associated with this surface.
	 * @return Object of the camera instance associated with this camera preview surface
	 */
	public final Camera getCamera() {
		return this.camera;
	}

	/**
	 * Triggers camera auto focus.
	 */
	public final void autoFocus() {
		if(this.camera != null) {
			this.camera.autoFocus(this.autoFocusCallback);
		}
	}

	/**
	 * These getters read the snapshot taken in openCamera, so they throw until a camera has been
	 * opened.
	 */
	public final String getAntibanding() {
		return this.cameraParameters.getAntibanding();
	}
	public final String getColorEffect() {
		return this.cameraParameters.getColorEffect();
	}
	public final String getFlashMode() {
		return this.cameraParameters.getFlashMode();
	}
	public final float getFocalLength() {
		return this.cameraParameters.getFocalLength();
	}
	public final String getFocusMode() {
		return this.cameraParameters.getFocusMode();
	}
	public final float getHorizontalViewAngle() {
		return this.cameraParameters.getHorizontalViewAngle();
	}
	public final int getJpegQuality() {
		return this.cameraParameters.getJpegQuality();
	}
	public final int getMaxZoom() {
		return this.cameraParameters.getMaxZoom();
	}
	public final int getPictureFormat() {
		return this.cameraParameters.getPictureFormat();
	}
	public final int getPreviewFrameRate() {
		return this.cameraParameters.getPreviewFrameRate();
	}
	public final String getSceneMode() {
		return this.cameraParameters.getSceneMode();
	}


	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		if(changed && (this.getChildCount() > 0)) { // Relayout was called from OS and there's a child view to place
			final View child = this.getChildAt(0); // Initiating a reference to the child object, which is instance of surface view

			final int width = r - l; // Calculating width of the view
			final int height = b - t; // Calculating height of the view

			int previewWidth = 0; // Preview width
			int previewHeight = 0; // Preview height

			if(this.previewSize != null) {
				previewWidth = this.previewSize.width; // Getting preview width
				previewHeight = this.previewSize.height; // Getting preview height
			}

			this.getDisplayRotation();
			// The surface always fills the whole view. The preview size is not used for placement.
			child.layout(0,0,width,height);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(this.getSuggestedMinimumWidth(), widthMeasureSpec); // Resolving child view measure specifications
		int height = resolveSize(this.getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height); // Applying measurement dimensions to current width and height

		if(this.supportedPreviewSizes != null) {
			// Swapping dimensions when the preview is rotated by 90 or 270 degrees
			int rotation = this.getDisplayRotation();
			// The camera sizes are given in sensor orientation, so width and height are swapped
			// when the preview is rotated by a quarter turn.
			if(rotation == 90 || rotation == 270) {
				int temp = width;
				width = height;
				height = temp;
			}

			this.previewSize = CameraPreviewView.chooseOptimalSize(supportedPreviewSizes, width, height);
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (this.camera != null) {
			Camera.Parameters parameters = this.camera.getParameters(); // Current camera parameters

			// The preview must be stopped before its size can change.
			if(this.previewSize != null && parameters.getPreviewSize().equals(this.previewSize) == false) {  // Preview size changed
				camera.stopPreview(); // Stopping current preview mode
				parameters.setPreviewSize(this.previewSize.width, this.previewSize.height); // Applying preview size from precalculated value
				parameters.setPictureFormat(ImageFormat.JPEG); // Applying JPEG picture format
				this.requestLayout(); // Layout this view again to apply all the changes calculated by this method
				this.camera.setParameters(parameters); // Applying updated camera parameters
			}

			this.startPreviewSafe();
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// Uses the stored id, which is -1 if openCamera was never called. If the open fails,
		// camera is null and binding the preview below is skipped.
		this.openCamera(this.cameraId);

		try { // Attaching camera preview
			holder.addCallback(this); // Adding callback to the surface held by surface holder
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // Setting surface type
			if(this.camera != null) {
				this.camera.setPreviewDisplay(holder); // Binding preview image display to the current context surface
			}
		} catch (IOException e) { // An exception had happened.
			e.printStackTrace(); // Print out the exception stack trace to handle it
			this.mainContext.setError("camera.preview", "can't open camera preview", "");
			this.releaseCamera(); // Releasing current camera resources if it's open
		}

		// The delay gives the preview time to start before the first autofocus.
		this.mainContext.mainUIHandler.postDelayed(new AutoFocusRunnable(this), 500);
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		this.releaseCamera();
	}
}
