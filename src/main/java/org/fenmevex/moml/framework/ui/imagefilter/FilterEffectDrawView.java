package org.fenmevex.moml.framework.ui.imagefilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws one bitmap scaled to the view's bounds through the colour filter chosen by the last
 * apply call. FilterRenderer lays it out at the bitmap's size and draws it into a new bitmap.
 */
public class FilterEffectDrawView extends View {
	private Bitmap bitmap;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private Rect bounds = new Rect();

	public FilterEffectDrawView(Context context) {
		super(context);
	}

	/**
	 * Sets the bitmap without redrawing.
	 */
	public void setBitmapOnly(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setSize(int width, int height) {
		layout(0, 0, width, height);
	}

	public View setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
		return this;
	}

	public View setBitmapInvalidating(Bitmap bitmap) {
		return setBitmap(bitmap);
	}

	public View setBitmapAndInvalidate(Bitmap bitmap) {
		return setBitmap(bitmap);
	}

	public void applyNormalFilter() {
		paint.setColorFilter(null);
	}

	public View useNormalFilter() {
		applyNormalFilter();
		invalidate();
		return this;
	}

	private View applyMatrix(ColorMatrix matrix) {
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		invalidate();
		return this;
	}

	public View applyGrayscale() {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		return applyMatrix(matrix);
	}

	/**
	 * Grey tinted brown.
	 */
	public View applyTint() {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		ColorMatrix tint = new ColorMatrix();
		tint.setScale(1.0f, 0.95f, 0.82f, 1.0f);
		matrix.postConcat(tint);
		return applyMatrix(matrix);
	}

	public View applyInvert() {
		return applyMatrix(new ColorMatrix(new float[] {
				-1, 0, 0, 0, 255,
				0, -1, 0, 0, 255,
				0, 0, -1, 0, 255,
				0, 0, 0, 1, 0 }));
	}

	/**
	 * Darkens every channel to three quarters.
	 */
	public View applyLightingFilter() {
		paint.setColorFilter(new LightingColorFilter(0xFFC0C0C0, 0x00000000));
		invalidate();
		return this;
	}

	public View applySepia() {
		return applyMatrix(new ColorMatrix(new float[] {
				0.393f, 0.769f, 0.189f, 0, 0,
				0.349f, 0.686f, 0.168f, 0, 0,
				0.272f, 0.534f, 0.131f, 0, 0,
				0, 0, 0, 1, 0 }));
	}

	public View applyBrighten() {
		return applyMatrix(new ColorMatrix(new float[] {
				1, 0, 0, 0, 40,
				0, 1, 0, 0, 40,
				0, 0, 1, 0, 40,
				0, 0, 0, 1, 0 }));
	}

	/**
	 * Contrast 1.5 around the middle grey.
	 */
	public View applyContrast() {
		return applyMatrix(new ColorMatrix(new float[] {
				1.5f, 0, 0, 0, -64,
				0, 1.5f, 0, 0, -64,
				0, 0, 1.5f, 0, -64,
				0, 0, 0, 1, 0 }));
	}

	/**
	 * Half the saturation.
	 */
	public View applyMuted() {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0.5f);
		return applyMatrix(matrix);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap != null) {
			bounds.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(bitmap, null, bounds, paint);
		}
	}
}
