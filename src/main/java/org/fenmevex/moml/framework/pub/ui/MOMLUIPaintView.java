/*
 * Provides a touch drawing surface for the MOML framework. An inner View draws freehand strokes,
 * lines, rectangles and ovals into a persistent base bitmap, and previews the gesture in progress
 * on an overlay bitmap or directly on the screen canvas. The outer control owns the drawing
 * settings (color string, thickness, eraser flag, mask filter) and pushes them into the inner
 * view, whose onFinishInflate rebuilds the shared Paint from those outer fields whenever a setting
 * changes. Script-visible properties and methods are published through a lazily built
 * ObjectApiInfo. The drawing can be exported as Base64 PNG, imported from it, or saved as a
 * timestamped PNG, and while the control is hidden its bitmaps can be swapped out to a temporary
 * PNG on external storage and restored when it is shown again.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.FileUtil;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIPaintView extends ControlView {
	public static final boolean D = true;
	public static ObjectApiInfo objApiInfo;

	/**
	 * Builds the script API descriptor once and caches it in the static field, so later calls
	 * return the same object. Each registerMethod call pairs a script name with the name of a
	 * public method of this class, for example "pen" with penMode, and the descriptor is tied to
	 * ControlView as the superclass.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			Class<?> superClass = null;
			superClass = MOMLUIPaintView.class.getSuperclass();
			objApiInfo = ObjectApiInfo.createObjectApiInfo("PAINT", "1.0.0", "1.0.0", "", superClass);

			// register property
			objApiInfo.registerProperty("color", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("thickness", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("effect", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("paintData", null, "1.0.0", "1.0.0", "");

			// register method
			objApiInfo.registerMethod("pen", "penMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("line", "lineMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("rectangle", "rectangleMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("circle", "circleMode", 0, "1.0.0", "1.0.0", "");

			objApiInfo.registerMethod("save", "saveMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("load", "loadMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("erase", "eraseMode", 0, "1.0.0", "1.0.0", "");

			objApiInfo.registerMethod("emboss", "embossMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("blurNor", "blurNorMode", 0, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("blurOut", "blurOutMode", 0, "1.0.0", "1.0.0", "");

			objApiInfo.registerMethod("clear", "clear", 0, "1.0.0", "1.0.0", "");
		}
		return objApiInfo;
	}

	/**
	 * Inner drawing view; it reads m_draw_mode, color, thickness and erasing from this object, so
	 * both sides share that state.
	 */
	PaintView paintView;
	/**
	 * Kept as a string and parsed again by Color.parseColor each time PaintView rebuilds its
	 * Paint.
	 */
	String color = "#000000";
	int thickness = 1;
	/**
	 * When true, applyMaskFilter does nothing, setThickness writes straight to the eraser Paint,
	 * and pen moves are drawn directly into the base bitmap.
	 */
	boolean erasing = false;// 지우개 모드인지 여부
	private Drawable backgroundDrawable = null; // View가 붙는 배경 이미지를 가져오기한
												// 경우의 Drawable
	public int m_draw_mode = MODE_PEN;// Modes
	public int m_filter_mode = FILTER_NULL; // Effect Modes
	/**
	 * Captured from layout params in onInitialUpdate and used as the overlay size when the bitmaps
	 * are rebuilt from the temporary PNG.
	 */
	private int layoutWidth = 0; // Layout Width 값
	private int layoutHeight = 0; // layout Height 값
	/**
	 * Set once to the current time in milliseconds in setMOMLAttribute, so each control uses its
	 * own file in the external storage root.
	 */
	private String paintFileName = null; // 외부 저장소에 임시 저장할 View Image File
											// Name
	private String filePath = null;
	private String encodedPaintData = null;
	public static final int MODE_PEN = 0x00; // 펜 모드
	public static final int MODE_LINE = 0x01; // 선 모드
	public static final int MODE_RECTANGLE = 0x02; // 사각형 모드
	public static final int MODE_CIRCLE = 0x03; // 원 모드

	public static final int FILTER_NULL = 0x00; // 효과 없음
	
	/**
	 * Path of the last successful saveBitmap; a failed save leaves the earlier value here.
	 */
	private String savedPath;
	private Bitmap cachedBitmap;
	/**
	 * Result of the latest saveViewAsImage; preVisibility frees the bitmaps only when it is true.
	 */
	private boolean backSaved = false;
	/**
	 * Set by clear while the bitmaps are swapped out, then consumed and reset after the next
	 * reload in preVisibility.
	 */
	private boolean clearOnShow = false;

	public MOMLUIPaintView(MOMLContext p_momlContext, MOMLUIFrameLayout p_frameLayout, ElementBuildInfo elementBuildInfo) {
		super(p_momlContext, p_frameLayout, elementBuildInfo);
		// The inner view is created here but attached only in onInitialUpdate.
		paintView = new PaintView(getWindowContext());
	}

	@Override
	public void destroyView() {
		super.destroyView();
		// Rebuilds the same temporary file name that preVisibility uses. References are dropped
		// only when a swapped-out PNG still exists, and that file is then deleted so it does not
		// outlive the control.
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		filePath = sdcardPath + "/" + paintFileName + ".png";

		File checkFile = new File(filePath);
		if (checkFile.exists()) {
			paintView.baseBitmap = null;
			paintView.overlayBitmap = null;
			paintView.baseCanvas = null;
			paintView.overlayCanvas = null;
			checkFile.delete();
		}
	}

	private String saveCurrentDrawing() {
		// Puts the background image, or transparency, on the inner view so the drawing cache
		// captures the strokes over that background; the cache bitmap is kept in cachedBitmap and
		// written by saveBitmap.
		if (backgroundDrawable != null) {
			paintView.setBackgroundDrawable(backgroundDrawable);
		} else {
			paintView.setBackgroundColor(Color.TRANSPARENT);
		}

		paintView.setDrawingCacheEnabled(true);
		paintView.buildDrawingCache();
		cachedBitmap = paintView.getDrawingCache();
		return saveBitmap(cachedBitmap);
	}

	/**
	 * Bitmap 을 PNG 형태로 storage 디렉토리에 저장한다.
	 * 
	 * @param bitmap 저장할 bitmap
	 * @return 이미지가 저장된 파일 경로
	 */
	private String saveBitmap(Bitmap bitmap) {
		// 그림 이미지 저장할 패스 설정
		String dir_path = getMomlContext().getResFileManager().convertStoragePathToAbolutePath("storage:");
		FileUtil.createParentDirs(dir_path);

		// The name has one-second resolution, so two saves within the same second target the same
		// file and the later one replaces it.
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmmss");
		Date time = new Date(System.currentTimeMillis());
		try {
			File file = new File(dir_path + "/" + timeFormat.format(time) + ".png");
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(CompressFormat.PNG, 100, fos);
			fos.close();

			savedPath = file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// On failure this returns null.
		return savedPath;
	}

	public void blurNorMode() {
		// Toggles, through applyMaskFilter, a normal blur of radius 5 on the pen.
		applyMaskFilter(paintView.mBlurNor);
	}

	public void blurOutMode() {
		applyMaskFilter(paintView.mBlurOut);
	}

	public void circleMode() {
		erasing = false;
		paintView.setDrawMode(MODE_CIRCLE);
	}

	public void clear() {
		// While hidden the drawing is in the temporary PNG, so it is cleared once it is reloaded.
		clearOnShow = paintView.baseCanvas == null;
		// Only the base bitmap is wiped; the overlay is redrawn from the current path during the
		// next pen gesture.
		paintView.clear();
	}

	private void applyMaskFilter(MaskFilter filter) {
		// Toggles a mask filter: choosing the filter already on the Paint removes it and restores
		// the stroke width to thickness, while a different filter replaces it. A filtered stroke
		// is kept at least 2 wide, so with thickness 1, embossMode gives width 2 and a second
		// embossMode call returns it to 1. curMaskFilter records the choice so that it survives
		// the Paint rebuilds in onFinishInflate.
		if (erasing == false) {
			if (paintView.paint.getMaskFilter() != filter) {
				paintView.paint.setMaskFilter(filter);
				if (thickness < 2) {
					paintView.paint.setStrokeWidth(2);
				}
				paintView.curMaskFilter = filter;
			} else {
				paintView.paint.setMaskFilter(null);
				paintView.paint.setStrokeWidth(thickness);
				paintView.curMaskFilter = null;
			}
		}
	}

	public void embossMode() {
		applyMaskFilter(paintView.mEmboss);
	}

	public void eraseMode() {
		// setDrawMode rebuilds the Paint, so it must run before the eraser settings below or they
		// would be discarded. The CLEAR transfer mode with a 10-pixel stroke turns pixels of the
		// base bitmap transparent; the next mode or color change rebuilds a normal Paint and so
		// leaves the eraser.
		erasing = true;
		paintView.setDrawMode(MODE_PEN);
		paintView.paint.setAlpha(0);
		paintView.paint.setStrokeWidth(10);
		paintView.paint.setMaskFilter(null);
		paintView.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paintView.paint.setAntiAlias(true);
	}

	public String getColor() {
		return this.color;
	}

	@Override
	protected final String getDefaultAttrValue(String p_webUI_attrName) {
		return null;
	}

	public String getPaintData() {
		// Encodes what the view currently renders, including its background, as a Base64 PNG
		// string with the line breaks of the DEFAULT flag, and also keeps it in encodedPaintData.
		// Returns an empty string when no cache bitmap is available or compression throws.
		paintView.setDrawingCacheEnabled(true);
		paintView.buildDrawingCache();
		Bitmap paintBitmap = paintView.getDrawingCache();
		if (paintBitmap != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				paintBitmap.compress(CompressFormat.PNG, 100, baos);
				baos.close();

				encodedPaintData = Base64.encodeToString(baos.toByteArray(), android.util.Base64.DEFAULT);
				return encodedPaintData;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public int getThickness() {
		return this.thickness;
	}

	@Override
	public void initialUpdate() {
		super.initialUpdate();
	}

	public void lineMode() {
		erasing = false;
		paintView.setDrawMode(MODE_LINE);
	}

	public void loadMode() {
		// Only leaves eraser mode; the drawing and the Paint are not changed here.
		erasing = false;
	}

	@Override
	protected final void onInitialUpdate() {
		// The inner view fills this frame with no margins; the control's own layout width and
		// height are recorded for later bitmap rebuilds.
		super.onInitialUpdate();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(params);
		margin.setMargins(0, 0, 0, 0);
		layoutWidth = (int) getLayoutParams().width;
		layoutHeight = (int) getLayoutParams().height;
		addView(paintView, new FrameLayout.LayoutParams(margin));
	}

	public void penMode() {
		// Clears any effect and restores the configured thickness; setDrawMode then rebuilds the
		// Paint, which also drops the eraser transfer mode.
		erasing = false;
		paintView.paint.setMaskFilter(null);
		paintView.paint.setStrokeWidth(thickness);
		paintView.curMaskFilter = null;
		paintView.setDrawMode(MODE_PEN);
	}

	@Override
	protected final void preVisibility(ControlView p_momlUIBase, int p_evt_x, int visibility, int p_evt_y) {
		super.preVisibility(p_momlUIBase, p_evt_x, visibility, p_evt_y);
		// On INVISIBLE, the drawing is written to a temporary PNG on external storage and, if that
		// succeeds, both bitmaps are freed. When the view shows again, the PNG is reloaded and a
		// blank overlay is created.
		if (paintView.baseBitmap != null) {
			if (visibility == View.INVISIBLE) {
				saveViewAsImage(paintView);
				// If writing the PNG fails, the bitmaps stay in memory so the drawing is not lost.
				if (!backSaved) {
					return;
				}
				// Both canvases are detached before the bitmaps are recycled, so no canvas still
				// points at a recycled bitmap.
				paintView.baseCanvas.setBitmap(null);
				paintView.overlayCanvas.setBitmap(null);

				paintView.baseBitmap.recycle();
				paintView.baseBitmap = null;
				paintView.overlayBitmap.recycle();
				paintView.overlayBitmap = null;

				paintView.baseCanvas = null;
				paintView.overlayCanvas = null;
			} else {
				// Any visibility other than INVISIBLE, such as VISIBLE, reloads the temporary PNG
				// if one exists.
				String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				filePath = sdcardPath + "/" + paintFileName + ".png";
				File checkFile = new File(filePath);
				if (checkFile.exists()) {
					Bitmap decodedBitmap;
					if (paintView.baseBitmap != null) {
						paintView.baseCanvas.setBitmap(null);
						paintView.overlayCanvas.setBitmap(null);
					}
					if (paintView.baseBitmap != null) {
						paintView.baseBitmap.recycle();
						paintView.baseBitmap = null;
					}
					decodedBitmap = BitmapFactory.decodeFile(filePath);
					// Decoded bitmaps are immutable by default and a Canvas needs a mutable one,
					// so a mutable ARGB_8888 copy is made and the decoded bitmap recycled.
					paintView.baseBitmap = decodedBitmap.copy(Config.ARGB_8888, true);
					decodedBitmap.recycle();
					// The file is deleted right after loading so a later show does not reload an
					// old drawing.
					checkFile.delete();

					if (paintView.overlayBitmap != null) {
						paintView.overlayBitmap.recycle();
						paintView.overlayBitmap = null;
					}
					// The overlay is rebuilt blank at the size recorded in onInitialUpdate, not at
					// the view's current size.
					Bitmap after = Bitmap.createBitmap(layoutWidth, layoutHeight, Config.ARGB_8888); // 새로 비트 맵을 버퍼 사이즈로 생성
					paintView.overlayBitmap = after.copy(Config.ARGB_8888, true);
					paintView.baseCanvas = new Canvas(paintView.baseBitmap);
					after.recycle();

					paintView.overlayCanvas = new Canvas(paintView.overlayBitmap);
					paintView.baseCanvas.drawColor(Color.TRANSPARENT);
					paintView.overlayCanvas.drawColor(Color.TRANSPARENT);
					invalidate();
					// A clear requested while hidden is applied now that the base canvas exists
					// again.
					if (clearOnShow) {
						paintView.clear();
						clearOnShow = false;
					}
				}
			}
		} else {
			// Without a base bitmap, for example after an earlier swap-out, this same reload runs
			// whatever the visibility value is.
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String path = sdcardPath + "/" + paintFileName + ".png";
			File checkFile = new File(path);
			if (checkFile.exists()) {
				Bitmap decodedBitmap;
				if (paintView.baseBitmap != null) {
					paintView.baseCanvas.setBitmap(null);
					paintView.overlayCanvas.setBitmap(null);
				}
				decodedBitmap = BitmapFactory.decodeFile(path);
				paintView.baseBitmap = decodedBitmap.copy(Config.ARGB_8888, true);
				decodedBitmap.recycle();
				checkFile.delete();
				Bitmap after = Bitmap.createBitmap(layoutWidth, layoutHeight, Config.ARGB_8888); // 새로 비트 맵을 버퍼 사이즈로 생성
				paintView.overlayBitmap = after.copy(Config.ARGB_8888, true);
				after.recycle();

				paintView.baseCanvas = new Canvas(paintView.baseBitmap);
				paintView.overlayCanvas = new Canvas(paintView.overlayBitmap);
				paintView.baseCanvas.drawColor(Color.TRANSPARENT);
				paintView.overlayCanvas.drawColor(Color.TRANSPARENT);
				invalidate();
				if (clearOnShow) {
					paintView.clear();
					clearOnShow = false;
				}
			}
		}
	}

	public void rectangleMode() {
		erasing = false;
		paintView.setDrawMode(MODE_RECTANGLE);
	}

	@Override
	public void remove() {
		// References are dropped before the base removal; the bitmaps are not recycled here.
		paintView.baseBitmap = null;
		paintView.overlayBitmap = null;
		paintView.baseCanvas = null;
		paintView.overlayCanvas = null;
		super.remove();
	}

	// View 를 외부 저장소에 PNG 이미지로 임시 저장한다.
	private void saveViewAsImage(View p_backSaveView) {
		// Resets backSaved first so a failure at any step reads as not saved. The view is rendered
		// into a new bitmap of its current size and written as a PNG named after paintFileName in
		// the external storage root.
		backSaved = false;
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		Bitmap bitmap = Bitmap.createBitmap(p_backSaveView.getWidth(), p_backSaveView.getHeight(), Config.ARGB_8888);
		if (bitmap != null) {
			try {
				final String file_save_path = path + "/" + paintFileName + ".png";
				final File backSavefile = new File(file_save_path);

				// This strips the effect and the eraser transfer mode from the shared Paint, and
				// they are not restored here.
				paintView.paint.setMaskFilter(null);
				paintView.paint.setXfermode(null);

				Canvas saveCanvas = new Canvas(bitmap);
				saveCanvas.drawColor(Color.TRANSPARENT);
				saveCanvas.drawBitmap(bitmap, 0, 0, null);
				p_backSaveView.draw(saveCanvas);

				FileOutputStream backOutputStream = new FileOutputStream(backSavefile);
				boolean written = bitmap.compress(CompressFormat.PNG, 100, backOutputStream);
				bitmap.recycle();
				backOutputStream.close();
				// Set only after the stream is closed, from the success result of compress.
				backSaved = written;
			} catch (Exception e) {
				// 저장 실패는 무시한다.
			}
		}
	}

	/**
	 * Save 모드. 그림 이미지를 저장하고 저장 경로를 반환한다.
	 * 
	 * @return 파일 경로
	 */
	public String saveMode() {
		// Returns the absolute path of the new PNG, or null when writing fails.
		erasing = false;
		return saveCurrentDrawing();
	}

	public void setColor(String colorValue) {
		erasing = false;
		// The string is parsed before it is stored, so an unparsable color is not kept while
		// Color.parseColor throws.
		int parsedColor = Color.parseColor(colorValue);
		this.color = colorValue;
		// PaintView.setColor rebuilds the Paint from the color field, so the field must be updated
		// first, as done above.
		paintView.setColor(parsedColor);
	}

	@Override
	protected void setMOMLAttribute() {
		// Applies the markup attributes in a fixed order. The color string is only stored, so it
		// reaches the Paint through the rebuild in setMode; thickness follows mode so that an
		// "erase" mode takes the given width instead of 10; the effect comes last and is ignored
		// in erase mode.
		super.setMOMLAttribute();
		String backImgPath = getAttrValue("backImg");
		// Milliseconds since the epoch name this control's temporary swap-out PNG.
		paintFileName = Long.toString(System.currentTimeMillis());

		// check color attr
		final String paintColor = getAttrScriptResult("color");
		applyColorAttr(paintColor);

		final String modeType = getAttrScriptResult("mode");
		setMode(modeType);

		// Thickness
		final String paintThickness = getAttrScriptResult("thickness");
		applyThicknessAttr(paintThickness);

		// Effect
		final String paintEffect = getAttrScriptResult("effect");
		applyEffect(paintEffect);

		if (MOMLMisc.isNotEmpty(backImgPath) == true) {
			String resolvedPath = MOMLMisc.resolveUrl(uiElement.getRelativePath(), getAttrValue("backImg"));
			if (resolvedPath != null && resolvedPath.equals("") == false) {
				// The image is requested at the control's current size; updateImage stores
				// whatever drawable it is given as the background used by saves.
				imgCache.requestImage(getMomlContext(), resolvedPath, "paintImg", getWidth(), getHeight(), "SHOW");
			}
		}
	}

	private void applyEffect(String paintEffect) {
		// Unknown or missing effect names leave the current filter in place. Because
		// applyMaskFilter toggles, an effect equal to the one already on the Paint is removed
		// rather than kept.
		setAttrValue("effect", paintEffect);
		if (paintEffect != null && paintEffect.equals("emboss")) {
			applyMaskFilter(paintView.mEmboss);
		} else if (paintEffect != null && paintEffect.equals("blurNor")) {
			applyMaskFilter(paintView.mBlurNor);
		} else if (paintEffect != null && paintEffect.equals("blurOut")) {
			applyMaskFilter(paintView.mBlurOut);
		}
	}

	private void applyColorAttr(String paintColor) {
		// Stores the string without parsing it; a bad value surfaces only when the Paint is
		// rebuilt.
		setAttrValue("color", paintColor);
		if (paintColor != null) {
			this.color = paintColor;
		}
	}

	private void applyThicknessAttr(String paintThickness) {
		// Integer.parseInt throws NumberFormatException for non-numeric text such as "2px";
		// setThickness then parses the same text again.
		setAttrValue("thickness", paintThickness);
		if (paintThickness != null) {
			this.thickness = Integer.parseInt(paintThickness);
			setThickness(paintThickness);
		}
	}

	public void setMode(String modeType) {
		// Mirrors the mode methods for the mode attribute; "erase" repeats the eraseMode settings
		// in the same order, and null or any other string falls back to pen mode.
		setAttrValue("mode", modeType);
		if (modeType != null && modeType.equals("pen")) {
			erasing = false;
			paintView.setDrawMode(MODE_PEN);
		} else if (modeType != null && modeType.equals("line")) {
			erasing = false;
			paintView.setDrawMode(MODE_LINE);
		} else if (modeType != null && modeType.equals("rectangle")) {
			erasing = false;
			paintView.setDrawMode(MODE_RECTANGLE);
		} else if (modeType != null && modeType.equals("circle")) {
			erasing = false;
			paintView.setDrawMode(MODE_CIRCLE);
		} else if (modeType != null && modeType.equals("erase")) {
			erasing = true;
			paintView.setDrawMode(MODE_PEN);
			paintView.paint.setAlpha(0);
			paintView.paint.setStrokeWidth(10);
			paintView.paint.setMaskFilter(null);
			paintView.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			paintView.paint.setAntiAlias(true);
		} else {
			paintView.setDrawMode(MODE_PEN);
		}
	}

	public void setPaintData(String base64PaintData) {
		// Decodes a Base64 PNG, scales it to the control's layout width and height and makes it
		// the new base bitmap with a fresh blank overlay. If the bytes do not decode to an image
		// the drawing is left unchanged, and Base64.decode throws IllegalArgumentException on
		// malformed Base64.
		byte[] decodedByte = Base64.decode(base64PaintData, android.util.Base64.DEFAULT);
		InputStream is = new ByteArrayInputStream(decodedByte);
		Bitmap decodedBitmap;
		if ((decodedBitmap = BitmapFactory.decodeStream(is)) != null) {

			Bitmap resizeBitmap = Bitmap.createScaledBitmap(decodedBitmap, (int) this.getLayoutParams().width, (int) this.getLayoutParams().height, true);
			paintView.baseBitmap = resizeBitmap.copy(Config.ARGB_8888, true);
			decodedBitmap.recycle();
			resizeBitmap.recycle();
			Bitmap after = Bitmap.createBitmap((int) this.getLayoutParams().width, (int) this.getLayoutParams().height, Config.ARGB_8888); // 새로 비트 맵을 버퍼 사이즈로 생성
			paintView.overlayBitmap = after.copy(Config.ARGB_8888, true);
			after.recycle();
			paintView.baseCanvas = new Canvas(paintView.baseBitmap);
			paintView.overlayCanvas = new Canvas(paintView.overlayBitmap);
			paintView.baseCanvas.drawColor(Color.TRANSPARENT);
			paintView.overlayCanvas.drawColor(Color.TRANSPARENT);
		}
	}

	public void setThickness(String thicknessValue) {
		// When not erasing, PaintView.setStrokeWidth rebuilds the Paint from thickness; when
		// erasing, a rebuild would drop the eraser mode, so only the width of the current eraser
		// Paint is changed.
		this.thickness = Integer.parseInt(thicknessValue);
		if (erasing == false) {
			paintView.setStrokeWidth(this.thickness);
		} else {
			paintView.paint.setStrokeWidth(this.thickness);
		}
	}

	@Override
	public void updateImage(String imgType, Drawable cacheBitmap, String imgPath) {
		// The drawable is only remembered for saveCurrentDrawing; setBackGroundImg does not show
		// it on screen, and a null drawable means a transparent background.
		super.updateImage(imgType, cacheBitmap, imgPath);
		this.backgroundDrawable = cacheBitmap;
		if (backgroundDrawable != null) {
			paintView.setBackGroundImg(backgroundDrawable);
		} else {
			paintView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Keeps two bitmaps: the base bitmap holds committed strokes and is drawn every frame, while
	 * the overlay shows a pen stroke in progress. Line, rectangle and oval previews go straight
	 * onto the screen canvas and reach the base bitmap only on ACTION_UP.
	 */
	public class PaintView extends View {
		private float startX, startY, endX, endY;
		/**
		 * 1 while a gesture is in progress, set on ACTION_DOWN and reset on ACTION_UP; onDraw
		 * shows a preview only then.
		 */
		private char touchState = 0;

		public MaskFilter mEmboss;
		public MaskFilter mBlurOut;
		public MaskFilter mBlurNor;
		/**
		 * The effect last chosen through applyMaskFilter; onFinishInflate reapplies it to each new
		 * Paint.
		 */
		public MaskFilter curMaskFilter;

		public PaintView(Context context) {
			super(context);

			strokePath = new Path();
			strokePath.setFillType(Path.FillType.WINDING);
			mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
			mBlurOut = new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER);
			mBlurNor = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
			// onFinishInflate serves as the Paint builder here and in every setter below, not only
			// after inflation.
			onFinishInflate();
		}

		public void setStrokeWidth(int width) {
			// The Paint is then rebuilt with its width taken from thickness, which setThickness
			// sets before calling here.
			paint.setStrokeWidth(width);
			onFinishInflate();
		}

		public void setColor(int color) {
			// The rebuilt Paint takes its color from the outer color string, which the outer
			// setColor updates before calling here.
			paint.setColor(color);
			onFinishInflate();
		}

		public void setBackGroundImg(Drawable border) {
			// 배경 이미지는 저장 시에 적용된다.
		}

		public void setDrawMode(int mode) {
			// Rebuilding the Paint here resets any eraser transfer mode and alpha.
			m_draw_mode = mode;
			onFinishInflate();
		}

		public void clear() {
			// Does nothing while the bitmaps are swapped out; the outer clear records that case.
			if (baseCanvas == null) {
				return;
			}
			baseCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			invalidate();
		}

		private Path strokePath = null;

		Bitmap baseBitmap = null;
		Bitmap overlayBitmap = null;
		Canvas baseCanvas = null;
		Canvas overlayCanvas = null;

		Paint paint = null;

		private RectF shapeRect = null;

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(baseBitmap, 0, 0, null);

			if (touchState == 1) {
				if (m_draw_mode == MODE_PEN) {
					// The overlay is wiped and the whole current path redrawn each frame, so the
					// preview never piles up older copies of the path.
					overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					overlayCanvas.drawPath(strokePath, paint);

					canvas.drawBitmap(overlayBitmap, 0, 0, null);
				} else if (m_draw_mode == MODE_LINE) {
					canvas.drawLine(startX, startY, endX, endY, paint);
				} else if (m_draw_mode == MODE_RECTANGLE) {
					canvas.drawRect(startX, startY, endX, endY, paint);
				} else if (m_draw_mode == MODE_CIRCLE) {
					shapeRect.left = startX;
					shapeRect.top = startY;
					shapeRect.right = endX;
					shapeRect.bottom = endY;
					canvas.drawOval(shapeRect, paint);
				}

			}

		}

		@Override
		protected void onFinishInflate() {
			// A new Paint each time discards eraser settings, alpha and any width set directly on
			// the old one. With a filter and thickness below 2, the stroke width becomes 2.
			paint = new Paint();
			shapeRect = new RectF();
			paint.setAntiAlias(true);
			paint.setDither(true);

			paint.setColor(Color.parseColor(color));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);

			paint.setMaskFilter(curMaskFilter);
			if ((curMaskFilter != null) && (thickness < 2)) {
				paintView.paint.setStrokeWidth(2);
			} else {
				paint.setStrokeWidth(thickness);
			}
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Bitmaps are created only on the first width change while none exist; later resizes
			// keep the existing drawing at its old size.
			if (w != oldw) {
				if (baseBitmap == null) {
					if (baseBitmap != null) {
						baseBitmap.recycle();
						baseBitmap = null;
					}
					baseBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
					if (overlayBitmap != null) {
						overlayBitmap.recycle();
						overlayBitmap = null;
					}
					overlayBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
					baseCanvas = new Canvas(baseBitmap);
					overlayCanvas = new Canvas(overlayBitmap);

					baseCanvas.drawColor(Color.TRANSPARENT);
					overlayCanvas.drawColor(Color.TRANSPARENT);
					invalidate();
				}

			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean is_success = false;
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				is_success = true;
				if (m_draw_mode == MODE_PEN) {
					strokePath.reset();
					strokePath.moveTo(x, y);
					baseCanvas.drawPath(strokePath, paint);
				} else if (m_draw_mode == MODE_LINE || m_draw_mode == MODE_RECTANGLE || m_draw_mode == MODE_CIRCLE) {
					// For shapes the end point starts equal to the start point, so the first
					// preview has no size.
					endX = x;
					endY = y;
				}
				startX = x;
				startY = y;

				invalidate();
				touchState = 1;
				break;
			case MotionEvent.ACTION_UP:
				is_success = true;

				if (m_draw_mode == MODE_PEN) {
					// A tap with no movement leaves only the moveTo in the path, so a single dot
					// is drawn; otherwise the path is finished with a curve to the release point
					// and committed.
					if (strokePath.isEmpty() && startX == x && startY == y) {
						baseCanvas.drawPoint(x, y, paint);
					} else {
						strokePath.quadTo(startX, startY, x, y);
						baseCanvas.drawPath(strokePath, paint);
					}
				} else if (m_draw_mode == MODE_LINE) {
					baseCanvas.drawLine(startX, startY, x, y, paint);
				} else if (m_draw_mode == MODE_RECTANGLE) {
					baseCanvas.drawRect(startX, startY, x, y, paint);
				} else if (m_draw_mode == MODE_CIRCLE) {

					shapeRect.left = startX;
					shapeRect.top = startY;
					shapeRect.right = x;
					shapeRect.bottom = y;
					baseCanvas.drawOval(shapeRect, paint);
				}

				invalidate();
				touchState = 0;

				break;
			case MotionEvent.ACTION_MOVE:
				is_success = true;
				if (m_draw_mode == MODE_PEN) {
					// historySize is fixed at 1, so the loop runs exactly once per move event.
					int historySize = 1;
					float tempX, tempY;
					for (int i = 0; i < historySize; i++) {
						// Each move adds a quadratic curve controlled by the previous point and
						// ending at the midpoint; previous (10,10) and touch (30,10) give a curve
						// to (20,10), and (30,10) becomes the next control point.
						tempX = (startX + x) / 2;
						tempY = (startY + y) / 2;

						strokePath.quadTo(startX, startY, tempX, tempY);
						// The eraser must act on the base bitmap as the finger moves, while normal
						// strokes stay in the overlay preview until ACTION_UP.
						if (erasing) {
							baseCanvas.drawPath(strokePath, paint);
						}

						startX = x;
						startY = y;
					}
				} else if (m_draw_mode == MODE_LINE || m_draw_mode == MODE_RECTANGLE || m_draw_mode == MODE_CIRCLE) {
					endX = x;
					endY = y;
				}
				invalidate();
				break;
			default:
				break;
			}

			// Returns false for any action other than down, up and move.
			return is_success;
		}

	}
}
