/*
 * Android camera element that stacks a live preview, a still snapshot, a shutter animation and a
 * tap target inside one container, and saves captured JPEG data to a file. open() picks a camera
 * id from the cached back and front ids and the type attribute, creates the preview view on first
 * use and starts the shutter animation. takePicture() passes four callbacks to the preview's
 * camera, and only the JPEG one is built around this element. Code that holds a camera reference
 * reaches the private snapshot and picture fields through the static accessors and setState().
 * savePicture() later reads the stored data, rotation and flip flag, writes the file and fires
 * onSavePicture.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.fenmevex.moml.core.framework.BufferedAssetInputStream;
import org.fenmevex.moml.core.framework.CameraOpenClickListener;
import org.fenmevex.moml.core.framework.CameraPictureCallback;
import org.fenmevex.moml.core.framework.CameraPreviewView;
import org.fenmevex.moml.core.framework.CameraResetRunnable;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.FileUtil;
import org.fenmevex.moml.core.framework.Logger;
import org.fenmevex.moml.core.framework.NoOpPictureCallback;
import org.fenmevex.moml.core.framework.NoOpPictureCallbackAlt;
import org.fenmevex.moml.core.framework.NoOpShutterCallback;
import org.fenmevex.moml.core.framework.ShutterAnimationView;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

/**
 * CAM(Camera) element.
 */
public class MOMLUICamera extends ControlView {
	/**
	 * MOMLObject api 정보
	 */
	public static ObjectApiInfo objApiInfo ;
	
	/** Camera state. */
	private int state = STATE_CLOSED;
	/**
	 * STATE_OPENING lasts for as long as the preview runs, not only while it starts: open() and
	 * setCameraType() test for it, and takePicture() only shoots while in it. STATE_TAKING_PICTURE
	 * blocks a second shot. STATE_CLOSED is the initial value, and close() does nothing while in
	 * it.
	 */
	private static final int STATE_OPENING = 0;
	private static final int STATE_TAKING_PICTURE = 1;
	private static final int STATE_CLOSED = 2;
	
	/** Camera id. */
	private static int backCameraId = -1;
	/**
	 * Both ids, with backCameraId above, are static, so the device scan in findCameraId() is
	 * shared by every camera element; -1 means no camera with that facing has been found.
	 */
	private static int frontCameraId = -1;
	
	/** Camera view type. */
	private String cameraType;
	
	/**
	 * Created by open() and kept afterwards; until then it is null, which is why each parameter
	 * getter below has a fallback value.
	 */
	private CameraPreviewView cameraView = null;
	
	/**
	 * Only jpegCallback is given this element; the shutter, raw and postview callbacks are created
	 * without it and passed alongside it to Camera.takePicture().
	 */
	private Camera.PictureCallback rawCallback = new NoOpPictureCallback();
	private Camera.PictureCallback postviewCallback = new NoOpPictureCallbackAlt();
	private Camera.ShutterCallback shutterCallback = new NoOpShutterCallback();
	private Camera.PictureCallback jpegCallback = new CameraPictureCallback(this);
	
	/** Opening / closing animation. */
	private ShutterAnimationView previewSurface;
	
	/** Preview layout container. */
	private FrameLayout container = new FrameLayout(getContext());
	
	/** Snapshot image view. */
	private ImageView snapshotView;
	/**
	 * Snapshot currently drawn by snapshotView; while it is non-null takePicture() refuses to
	 * shoot, and clearSnapshot() recycles it.
	 */
	private Bitmap bitmap;
	
	/** Picture image orientation for saving. */
	private int rotation;
	/**
	 * rotation, flipped and pictureData are only written through the static setters below and only
	 * read by savePicture().
	 */
	private boolean flipped;
	private byte[] pictureData;
	
	/**
	 * Set by close() before the stop animation starts, so a repeated close() does not start it
	 * again.
	 */
	public boolean closed;
	
	private LinearLayout overlayLayout;
	private ImageView cameraIcon;
	
	/**
	 * 카메라 elem을 생성한다.
	 */
	public MOMLUICamera(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo info) {
		super(context, parent, info);
		
		// The container fills the element and holds, bottom to top, the snapshot view, the shutter
		// animation and the overlay; open() later inserts the preview view into this element just
		// below the container.
		container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		super.addView(container);
		
		if (snapshotView == null) {
			
			snapshotView = new ImageView(context.getMomlView().getContext());
			
			snapshotView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			container.addView(snapshotView);
		}
		
		// Added after the snapshot view so the shutter animation is drawn over the still image.
		previewSurface = new ShutterAnimationView(this, getContext());
		
		container.addView(previewSurface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
			
		if (overlayLayout == null){
			overlayLayout = new LinearLayout(context.getMomlView().getContext());
			
			overlayLayout.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.FILL_PARENT));
			
			overlayLayout.setGravity(Gravity.CENTER);
			
			cameraIcon = new ImageView(context.getMomlView().getContext());
			cameraIcon.setLayoutParams(new FrameLayout.LayoutParams(100,100));
			// The icon is requested from the image cache under the name "camera" and arrives later
			// through updateImage(), which sets it as cameraIcon's background, so the icon starts
			// out empty.
			imgCache.requestImage(context, "embed:/org_fenmevex_moml_framework/camera/camera.png", "camera",100, 100, "SHOW");
			overlayLayout.addView(cameraIcon);
			// The listener sits on the full-size overlay, so a tap anywhere on it counts, not only
			// a tap on the 100x100 icon.
			View.OnClickListener newListener = new CameraOpenClickListener(this);
            overlayLayout.setOnClickListener(newListener);
            
            
			container.addView(overlayLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 
					FrameLayout.LayoutParams.FILL_PARENT));
			
			
		}
		
		
	} 

	/**
	 * Recycles any previous snapshot first, then shows the new bitmap as the snapshot view's
	 * background.
	 */
	private void showBitmap(Bitmap bitmap) {
		clearSnapshot();
		this.bitmap = bitmap;
		snapshotView.setBackgroundDrawable(new BitmapDrawable(this.bitmap));
	}
	
	/**
	 * These static accessors let code that holds a camera reference change its private snapshot,
	 * orientation, picture and view fields.
	 */
	public static void clearSnapshot(MOMLUICamera camera) {
		camera.clearSnapshot();
	}
	
	public static void setRotation(MOMLUICamera camera, int rotation) {
		camera.rotation = rotation;
	}
	
	public static void showBitmap(MOMLUICamera camera, Bitmap bitmap) {
		camera.showBitmap(bitmap);
	}
	
	public static void setFlipped(MOMLUICamera camera, boolean flipped) {
		camera.flipped = flipped;
	}
	
	public static void setPictureData(MOMLUICamera camera, byte[] pictureData) {
		camera.pictureData = pictureData;
	}
	
	/******************************************************************************************
	 * jpeg data를 회전시키고, 파일로 저장한다.
	 ******************************************************************************************/
	private static final boolean saveRotatedJpeg(byte[] data, int rotation, String filePath) {
		
		// Decodes the JPEG, rotates it about its centre, re-encodes it at quality 100 into
		// filePath and returns whether compress() succeeded.
		Bitmap bitmap = null;
		Bitmap sampledBitmap = null;
		
		boolean result = false;
		// inSampleSize starts at 1 and rises by one after each failed attempt, and the loop ends
		// on success or after the attempt at 10, so at most ten decodes run. For example, if full
		// size and size 2 both run out of memory, the third pass decodes at 3.
		int samplingRate = 1;
		int loopCount = 0;
		int curWidth = 0;
		int curHeight = 0;
		
		// Parent directories are created once, before any attempt, so that FileOutputStream can
		// open the path.
		org.fenmevex.moml.core.framework.FileUtil.createParentDirs(filePath);
		
		do {
			/******************************************************************************************
			 * OutOfMemoryError로 인한 오류를 최대한 방지하기 위해 다단계로 size줄인 이미지를 생성한다.
			 ******************************************************************************************/
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inSampleSize = samplingRate;
			try {
				// If the decoder returns null, getWidth() throws; the catch blocks below treat
				// that like an I/O failure or an OutOfMemoryError and move on to a coarser
				// attempt.
				sampledBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);
				
				curWidth = sampledBitmap.getWidth();
				curHeight = sampledBitmap.getHeight();
				
				Matrix matrix = new Matrix();
				// The rotation pivots on the centre, and createBitmap sizes its output to the
				// rotated bounds, so a 90-degree turn of 800x600 gives 600x800.
				matrix.postRotate(rotation, curWidth / 2, curHeight / 2);
				
				bitmap = Bitmap.createBitmap(sampledBitmap, 0, 0, curWidth, curHeight, matrix, true);
				
				FileOutputStream fileOutputStream = null;
				
				fileOutputStream = new FileOutputStream(new File(filePath));
				
				result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				
				fileOutputStream.close();

			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
			
			// Both bitmaps are recycled after every attempt, whether or not it succeeded, because
			// the result is either already written to disk or discarded.
			if (sampledBitmap != null) {
				sampledBitmap.recycle();
			}

			if (bitmap != null) {
				bitmap.recycle();
			}
			
			if (result != true) {
				samplingRate++;
			}
			loopCount = 10;

		} while ((result != true) && (samplingRate <= loopCount));

		// The debug line is logged only when success needed a sampling rate above 1, and the size
		// it reports is the sampled size before rotation.
		if (result && (samplingRate != 1)) {
			Logger.logDebug("MOMLUICamera", "sampled bitmap rotation performed. size: " + curWidth + "x" + curHeight + ", samplingRate:" + (samplingRate + 1));
		}
		return result;
	}
	
	public static CameraPreviewView getCameraView(MOMLUICamera camera) {
		return camera.cameraView;
	}
	
	/******************************************************************************************
	 * 해당 뷰가 닫혀 있는지 여부.
	 * 
	 * @return				true = 닫힘, false = 그 외
	 ******************************************************************************************/
	private boolean isStateClosed() {
		return (state == STATE_CLOSED);
	}
	
	/**
	 * The device is scanned only while both cached ids are -1, and the first back-facing and first
	 * front-facing cameras found are kept. Type "front" or "back" returns only that facing's id,
	 * or -1 if none was found; any other type prefers back, then front. Example: on a device with
	 * only a front camera, type "" gives the front id, while type "back" gives -1 and open() then
	 * does nothing.
	 */
	private int findCameraId() {
		int cameraId = -1;
		
		if (backCameraId == -1 && frontCameraId == -1) {
			int numberOfCameras = Camera.getNumberOfCameras();
			
			if (numberOfCameras > 0) {
				cameraId = 0;
			}
			
			Camera.CameraInfo info = new Camera.CameraInfo();
			
			for (int index = 0; index < numberOfCameras; index++) {
				Camera.getCameraInfo(index, info);
				
				if (backCameraId == -1 && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					backCameraId = index;
					continue;
				}
				
				if (frontCameraId == -1 && info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					frontCameraId = index;
					continue;
				}
			}
		}
		
		if (cameraType.equals("front")) {
			cameraId = frontCameraId;	
		}
		else if (cameraType.equals("back")) {
			cameraId = backCameraId;
		}
		else {
			if (backCameraId != -1) {
				cameraId = backCameraId;
			}
			else if (frontCameraId != -1) {
				cameraId = frontCameraId;
			}
		}
		
		return cameraId;
	}
	
	public static void clearCameraView(MOMLUICamera camera) {
		camera.cameraView = null;
	}

	public static LinearLayout getOverlayLayout(MOMLUICamera camera) {
		return camera.overlayLayout;
	}
	
	/**
	 * The drawable is detached before the bitmap is recycled so the view never draws a recycled
	 * bitmap; System.gc() is requested only when a bitmap was actually freed.
	 */
	private void clearSnapshot() {
		if (snapshotView != null) {
			snapshotView.setBackgroundDrawable(null);
		}

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			
			System.gc();
		}
	}
	
	/**
	 * Returns the container's position among this element's children, or the child count when it
	 * is absent; open() inserts the preview at that index, so it lies beneath the container's
	 * layers, or last if there is no container.
	 */
	private int findContainerIndex() {
		int childCount = getChildCount();
		
		int index = 0;
		for (; index < childCount; index++) {
			if (container == getChildAt(index)) {
				return index;
			}
		}
		
		return childCount;
	}
	
	/** MOMLObject API 정보 반환.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		// Built on the first call and cached in the static field, so every camera element shares
		// one description.
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("CAMERA", "1.0.0", "1.0.0", "", MOMLUICamera.class.getSuperclass());
	
			objApiInfo.registerMethod("open", null, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("close", null, 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("takePicture", null, 0, "1.0.0", "1.0.0", "");
	
			objApiInfo.registerProperty("type", "CameraType", "1.0.0", "1.0.0", "");
	
			// Camera parameters are exposed as zero-argument methods mapped to the getters below,
			// which return fallback values until a preview exists.
			objApiInfo.registerMethod("antibanding", "getAntibanding", 0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("colorEffect", "getColorEffect", 0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("flashMode", "getFlashMode", 0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("focalLength", "getFocalLength", 0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("focusMode", "getFocusMode", 0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("horizontalViewAngle", "getHorizontalViewAngle", 0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("jpegQuality", "getJpegQuality", 0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("maxZoom", "getMaxZoom", 0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("pictureFormat", "getPictureFormat", 0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("previewFrameRate", "getPreviewFrameRate", 0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("sceneMode", "getSceneMode", 0, "1.0.0.dev", "1.0.0", "");

			// The script name "save" maps to savePicture().
			objApiInfo.registerMethod("save", "savePicture", 0, "1.0.0", "1.0.0", "");
		}
		
		return objApiInfo;
	}
	
	/**
	 * Public, unlike the state tests, so code outside this class can change the camera state.
	 */
	public final void setState(int state) {
		this.state = state;
	}	

	/**
	 * 뷰를 닫는다.
	 */
	public void close() {
		// Acts only while the closed flag is false and the state is not CLOSED; the reset itself
		// is done by the runnable that is passed to the stop animation.
		if (closed == false && (isStateClosed() == false)) {
			closed = true;
			previewSurface.stopAnimation(new CameraResetRunnable(this));
		}
	}
	
	@Override
	public void destroyView() {
		super.destroyView();
	}
	
	public String getAntibanding() {
		// Each parameter getter reads from the preview view and returns "NONE" or 0 when that view
		// has not been created or has been cleared.
		return cameraView != null ? cameraView.getAntibanding() : "NONE";
	}
	
	public String getCameraType() {
		return this.cameraType;
	}

	public String getColorEffect() {
		return cameraView != null ? cameraView.getColorEffect() : "NONE";
	}

	public String getFlashMode() {
		return cameraView != null ? cameraView.getFlashMode() : "NONE";
	}

	public float getFocalLength() {
		return cameraView != null ? cameraView.getFocalLength() : 0.0f;
	}

	public String getFocusMode() {
		return cameraView != null ? cameraView.getFocusMode() : "NONE";
	}

	public float getHorizontalViewAngle() {
		return cameraView != null ? cameraView.getHorizontalViewAngle() : 0.0f;
	}
	
	public Bitmap getImageResource(String aPath) {
		// Loads an asset image through a buffered wrapper; any failure to open or decode it
		// returns null.
		try {
			InputStream inputStream = getWindowContext().getAssets().open(aPath);

			if (inputStream != null) {
				return BitmapFactory.decodeStream(new BufferedAssetInputStream(inputStream));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public int getJpegQuality() {
		return cameraView != null ? cameraView.getJpegQuality() : 0;
	}	
	
	public int getMaxZoom() {
		return cameraView != null ? cameraView.getMaxZoom() : 0;
	}

	public int getPictureFormat() {
		return cameraView != null ? cameraView.getPictureFormat() : 0;
	}

	public int getPreviewFrameRate() {
		return cameraView != null ? cameraView.getPreviewFrameRate() : 0;
	}

	public String getSceneMode() {
		return cameraView != null ? cameraView.getSceneMode() : "NONE";
	}

	private boolean isStateOpening() {
		return (state == STATE_OPENING);
	}
	
	/**
	 * 뷰를 연다.
	 */
	public void open() {
		// Ignored while the preview is already running; without a usable camera id nothing changes
		// and the overlay stays visible.
		if (isStateOpening() == false) {
			int cameraId = findCameraId();
			
			if (cameraId >= 0) {
				setState(STATE_OPENING);
				// The snapshot view lies above the preview, so it has to be cleared for the live
				// image to show.
				clearSnapshot();
				
				/** Hide cameraOverlay */
				overlayLayout.setVisibility(INVISIBLE);
				
				// The preview view is created once and reused on later opens, inserted just below
				// the container.
				if (cameraView == null) {
					cameraView = new CameraPreviewView(getContext(), getMomlContext());
					
					addView(cameraView, findContainerIndex());
				}
				
				cameraView.openCamera(cameraId);
				previewSurface.startAnimation();
			}
		}
	}
	
	/**
	 * 이미지를 파일로 저장한다.
	 */
	public boolean savePicture() {
		// Returns false without setting an error when no picture data has been captured or
		// savePath is empty; only a failed write sets the camera.save error.
		boolean result = false;
		
		if (pictureData != null) {
			String filePath = getAttrValue("savePath");
			
			if (filePath != null && filePath.length() > 0) {
				// Each file is named after the current time in milliseconds, e.g. <absolute
				// savePath>/1234567.jpg, so earlier pictures are kept.
				filePath = String.format("%s/%d.jpg", getMomlContext().getResFileManager().convertStoragePathToAbolutePath(filePath), System.currentTimeMillis());				
				int rotate =0;
				
				/******************************************************************************************
				 * 회전 여부 판정 : 
				 * 
				 * 플립하고 360에서 뺀다.
				 * 
				 ******************************************************************************************/
				if (flipped) {
					// Example: flipped with rotation 90 gives (360 - 90) % 360 = 270, while
					// flipped with rotation 0 gives 0, because the modulo turns 360 into 0 and
					// keeps it off the rotate path.
					rotate = (360 - rotation) % 360;
					
				}else {
					rotate = rotation;
				}
				

				/******************************************************************************************
				 * jpeg file 저장 : 
				 * 
				 * rotation 값이 0일때는 단순 파일 저장.
				 * 
				 * rotation 값이 0이 아닐때는 사진 회전 후 jpeg로 저장.
				 * 
				 ******************************************************************************************/
				if (rotate == 0) {
					// With zero rotation the captured bytes are written unchanged, with no decode
					// or re-encode.
					result = FileUtil.writeBytes(filePath, pictureData);
					
				} else {
					result = saveRotatedJpeg(pictureData, rotate, filePath);
				}
				
				/******************************************************************************************
				 * 파일 저장의 성공 여부 : 
				 * 
				 * 성공시 onSavePicture이벤트 실행.
				 * 
				 * 실패시 에러 처리.
				 * 
				 ******************************************************************************************/
				if (result) {
					ArrayList<String> eventParameter = new ArrayList<String>();
					eventParameter.add("savePath");
					// The event parameters are a flat name/value list, and the path is converted
					// back to its storage form.
					eventParameter.add(getMomlContext().getResFileManager().convertAbsolutePathToStoragePath(filePath));
					dispatchEvent("onSavePicture", eventParameter);
				} else {
					getMomlContext().setError("camera.save", "Can't save picture file.", filePath);
				}
			}
		}
		
		return result;
	}

	public void setCameraType(String type) {
		// A null type is stored as "", which findCameraId() treats as no preference.
		if (type == null) {
			type = "";
		}
	
		// Only a real change has an effect: while previewing, the camera is reopened with the new
		// id, or the element closes if no camera matches.
		if (type.equals(cameraType) == false) {
			cameraType = type;		

			if (isStateOpening()) {
				int cameraId = findCameraId();
				
				if (cameraId >= 0) {
					cameraView.openCamera(cameraId);
				} else {
					close();
				}
			}
		}
	}
	
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		
		// The type attribute is applied here, which sets the cameraType that findCameraId()
		// compares against.
		setCameraType(getAttrValue("type"));
		
		/**
		 * CAM에 onSavePicture 이벤트를 추가한다.
		 */
		addEventListener(new CallContext(this), "onSavePicture", getAttrValue("onSavePicture"));
	}
	
	@Override
	public void setPreVisibility(ControlView aParent, int anOldHierarchyVisibility, int aDisplay, int anOldSelfVisibility) {
		super.setPreVisibility(aParent, anOldHierarchyVisibility, aDisplay, anOldSelfVisibility);

		if (cameraView != null) {
			// The preview is shown only when all three values passed in are 0; any other
			// combination hides it, and nothing is done before the preview view exists.
			if (anOldHierarchyVisibility == 0 && aDisplay == 0 && anOldSelfVisibility == 0) {
				cameraView.setVisibility(View.VISIBLE);
			} else {
				cameraView.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void takePicture() {
		// Shoots only while previewing and while no snapshot is shown; moving to TAKING_PICTURE
		// first stops another call from shooting until the state changes again.
		if (isStateOpening() && (bitmap == null)) {
			setState(STATE_TAKING_PICTURE);
			cameraView.getCamera().getParameters();
			if (cameraView != null) {
				cameraView.getCamera().takePicture(shutterCallback, rawCallback, postviewCallback, jpegCallback);
			}
		}
	}
	@Override
	public void updateImage(String aName, Drawable aDrawable, String aImgPath) {
		super.updateImage(aName, aDrawable, aImgPath);
		
		// Only the image requested as "camera" in the constructor is shown on the overlay icon.
		if (aName.equals("camera")) {
			if(cameraIcon != null) {
				cameraIcon.setBackgroundDrawable(aDrawable);
			}
		}
	}
}
