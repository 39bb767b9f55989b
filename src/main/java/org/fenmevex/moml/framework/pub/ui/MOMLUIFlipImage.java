/*
 * A control that stacks two full-size image views, front and back, and turns the whole control
 * about its centre with a flip animation. setMOMLAttribute reads the two image paths, four angles
 * and a duration from attributes, with defaults of 0, 90, 270 and 360 degrees and 150 ms.
 * onInitialUpdate, setFrontImg and setBackImg ask the image cache for pictures, and updateImage
 * hands each arriving drawable to the view whose stored path matches. applyRotation runs only the
 * front pair of angles, and setState swaps which view is visible without animating. The static
 * accessors at the end expose the back angles, centre, duration and both views to code outside the
 * instance.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.FlipImageAnimationListener;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIFlipImage extends ControlView {

	/**
	 * Built on the first call to getObjectApiInfo and shared by every instance afterwards; it
	 * stays null until then.
	 */
	public static ObjectApiInfo objApiInfo = null;

	public MOMLUIFlipImage(MOMLContext ctx, MOMLUIFrameLayout parent, ElementBuildInfo eInfo) {
		super(ctx, parent, eInfo);
	}

	public static float getDepthZ() {
		return 0.0f;
	}

	/**
	 * Created during field initialisation and bound to this instance; the same listener is
	 * attached to every rotation that applyRotation starts.
	 */
	private Animation.AnimationListener animationListener = new FlipImageAnimationListener(this);

	/**
	 * Angles are in degrees. The back pair is set here but read only through the static accessors
	 * below.
	 */
	private float frontStartAngle;
	private float frontEndAngle;
	private float backStartAngle;
	private float backEndAngle;

	/**
	 * Written only by applyRotation, so both stay 0 until the first rotation.
	 */
	private float centerX;
	private float centerY;

	private int duration; 

	private ImageView frontImageView;
	private ImageView backImageView;

	/**
	 * Resolved paths, kept so that updateImage can tell which view an arriving drawable belongs
	 * to.
	 */
	private String frontPath;
	private String backPath;

	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			// Registers the names that script may call, each with its argument count of 0 or 1.
			objApiInfo = ObjectApiInfo.createObjectApiInfo("FLIPIMAGE", "1.0.0.dev", "1.0.0", "", MOMLUIFlipImage.class.getSuperclass());
			objApiInfo.registerMethod("applyRotation", null, 0, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("setFrontImg", null, 1, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("setBackImg", null, 1, "1.0.0.dev", "1.0.0", "");
			objApiInfo.registerMethod("setState", null, 1, "1.0.0.dev", "1.0.0", "");
		}
		return objApiInfo;
	}

	/**
	 * 뷰의 중심을 기준으로 앞면 시작/끝 각도에 따라 회전 애니메이션을 시작한다.
	 */
	public void applyRotation() {
		// The pivot is taken from the current size at call time, so a resize since layout is
		// respected; a 200 by 100 control pivots at (100, 50).
		this.centerX = getWidth() / 2f;
		this.centerY = getHeight() / 2f;
		// Turns from frontStartAngle to frontEndAngle, by default 0 to 90 degrees, and uses the
		// duration parsed from attributes.
		MOMLUIFlipAnimation rotation = new MOMLUIFlipAnimation( frontStartAngle, frontEndAngle, centerX, centerY, 0f , true );
		rotation.setDuration(this.duration);
		rotation.setAnimationListener(animationListener);
		this.startAnimation(rotation);
	}

	@Override
	protected final String getDefaultAttrValue(String attrKey) {
		return null;
	}

	@Override
	protected final void onInitialUpdate() {
		super.onInitialUpdate();

		// setMOMLAttribute turns a missing path into "", so the emptiness test is what skips an
		// absent image here.
		if( frontPath != null && !frontPath.equals("") ) {
			imgCache.requestImage(getMomlContext(), frontPath, "frontPath", getWidth(), getHeight(), "SHOW");
		}

		if( backPath != null && !backPath.equals("") ) {
			imgCache.requestImage(getMomlContext(), backPath, "backPath", getWidth(), getHeight(), "SHOW");
		}
	}

	/**
	 * 동적으로 이미지를 변경시킬 수 있는 API (Method)
	 * @param path 이미지 경로
	 */
	public void setBackImg(String path) {
		// Stores the new path before requesting it. If a request for the old path completes later,
		// its path no longer equals backPath, so updateImage ignores it.
		backPath = MOMLMisc.resolveUrl(uiElement.getRelativePath(), path);
		imgCache.requestImage(getMomlContext(), backPath, "backPath", getWidth(), getHeight(), "SHOW");
	}

	/**
	 * 동적으로 이미지를 변경시킬 수 있는 API (Method)
	 * @param path 이미지 경로
	 */
	public void setFrontImg(String path) {
		frontPath = MOMLMisc.resolveUrl(uiElement.getRelativePath(), path);
		imgCache.requestImage(getMomlContext(), frontPath, "frontPath", getWidth(), getHeight(), "SHOW");
	}

	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();

		setTouchListener(this);

		this.frontPath = MOMLMisc.resolveUrl(uiElement.getRelativePath(), getAttrValue("frontImg"));
		this.backPath = MOMLMisc.resolveUrl(uiElement.getRelativePath(), getAttrValue("backImg"));
		// Null becomes "" so that the equals checks in updateImage and onInitialUpdate never see
		// null.
		if( this.frontPath == null )
			this.frontPath = "";
		if( this.backPath == null )
			this.backPath = "";

		frontImageView = new ImageView(getWindowContext());
		backImageView = new ImageView(getWindowContext());

		// Both views fill the control and lie on top of each other; the back starts GONE, so the
		// front is what shows first.
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
		frontImageView.setLayoutParams(lParam);
		backImageView.setLayoutParams(lParam);
		backImageView.setVisibility(View.GONE);
		this.addView(frontImageView);
		this.addView(backImageView);

		String startAngle = getAttrValue("frontStartAngle");
		String endAngle = getAttrValue("frontEndAngle");
		String startBackAngle = getAttrValue("backStartAngle");
		String endBackAngle = getAttrValue("backEndAngle");
		// A single unparsable angle resets all four. For example, frontEndAngle="abc" also
		// discards a valid frontStartAngle.
		try {
			if( startAngle != null )
				frontStartAngle = Float.parseFloat(startAngle);
			else 
				frontStartAngle = 0f;
			if( endAngle != null )
				frontEndAngle = Float.parseFloat(endAngle);
			else
				frontEndAngle = 90f;
			if( startBackAngle != null )
				backStartAngle = Float.parseFloat(startBackAngle);
			else
				backStartAngle = 270f;
			if( endBackAngle != null )
				backEndAngle = Float.parseFloat(endBackAngle);
			else
				backEndAngle = 360f;
		} catch (NumberFormatException e) {
			frontStartAngle = 0f;
			frontEndAngle = 90f;
			backStartAngle = 270f;
			backEndAngle = 360f;
			e.printStackTrace();
		}

		// Duration is in milliseconds; a missing or non-integer value falls back to 150.
		String iDuration = getAttrValue("duration");
		try {
			if( iDuration != null )
				duration = Integer.parseInt(iDuration);
			else 
				duration = 150;
		} catch (NumberFormatException e) {
			duration = 150;
			e.printStackTrace();
		}

	}

	/**
	 * 앞면/뒷면 표시 상태를 변경하는 API
	 * @param state (front, back)
	 */
	public void setState(String state) {
		// Only "back" and "front" have an effect and update the state attribute; any other string,
		// including null, changes nothing.
		if( "back".equals( state ) ) {
			frontImageView.setVisibility( View.GONE );
			backImageView.setVisibility( View.VISIBLE );
			super.setAttrValue("state", state);
		}
		else if( "front".equals( state ) ) {
			frontImageView.setVisibility( View.VISIBLE );
			backImageView.setVisibility( View.GONE );
			super.setAttrValue("state", state);
		}
	}

	@Override
	public void updateImage(String btnKey, Drawable drawable, String path) {
		super.updateImage(btnKey, drawable, path);
		// After the base handling, the inherited image view's background is reset to defaultDw, so
		// the picture appears only in the front or back view.
		getImgView().setBackgroundDrawable(defaultDw);

		// The two checks are independent, so when front and back share a path, one drawable fills
		// both views.
		if (path.equals(frontPath)) {
			frontImageView.setBackgroundDrawable(drawable);
		}

		if (path.equals(backPath)) {
			backImageView.setBackgroundDrawable(drawable);
		}
	}

	public static ImageView getFrontImageView(MOMLUIFlipImage f) { return f.frontImageView; }
	public static ImageView getBackImageView(MOMLUIFlipImage f) { return f.backImageView; }
	public static float getBackStartAngle(MOMLUIFlipImage f) { return f.backStartAngle; }
	public static float getBackEndAngle(MOMLUIFlipImage f) { return f.backEndAngle; }
	public static float getCenterX(MOMLUIFlipImage f) { return f.centerX; }
	public static float getCenterY(MOMLUIFlipImage f) { return f.centerY; }
	public static int getDuration(MOMLUIFlipImage f) { return f.duration; }
}
