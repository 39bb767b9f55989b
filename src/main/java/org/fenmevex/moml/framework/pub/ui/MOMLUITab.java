package org.fenmevex.moml.framework.pub.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.fenmevex.moml.core.framework.ActionHistoryManager;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.StateDrawables;
import org.fenmevex.moml.core.framework.ViewMarker;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * A tab holds an image child and, only when a "text" attribute is given, a centred text child on
 * top of it.
 */
public class MOMLUITab extends ControlView {
	private boolean selected;
	private ImageView img;
	private TextView textView;
	private int index;
	
	public MOMLUITab(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo ui, ViewMarker viewMarker, int index) {
		super(context, parent, ui);
		img = null;
		selected = false;
		this.index = index;
		
		if(ui != null) {
			setTabClickListener(viewMarker);
		}
	}

	@Override
	protected final String getDefaultAttrValue(String attrName) {
		return null;
	}
	
	@Override
	protected void setMOMLAttribute() {
		// The image view is added first so the text view, added after it, draws above it, and
		// before super loads the images that updateImage puts on it.
		addImageView();
		super.setMOMLAttribute();
		getAttrValue("defaultImg");
		getAttrValue("pressedImg");
		getAttrValue("checkedImg");
		getAttrValue("pressedCheckedImg");
		addTextView(getAttrValue("text"));
		// Font size is applied to the text view made in the previous step, so this order must
		// stay.
		applyFontSize(getAttrValue("fontSize"));
		setTextAlign(getAttrValue("textAlign"));
	}
	
	private void addImageView() {
		img = new ImageView(getWindowContext());
		img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(img);
	}

	private void addTextView(String text) {
		if (text != null) {
			textView = new TextView(getWindowContext());
			addView(textView);
			textView.setGravity(Gravity.CENTER);
			textView.setText(text);
		}// if text
	}
	
	private void applyFontSize(String size) {
		if(size != null && textView != null) {
			float textSize = ActionHistoryManager.getSizeRatio(size, this);
			// -1 means the size could not be resolved, and the text keeps its default size.
			// Otherwise the size is in pixels.
			if(textSize != -1)
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	/**
	 * Once the image view exists, selection goes to the image view rather than the tab. The flag
	 * is kept either way for getSelected.
	 */
	@Override
	public void setSelected(boolean selected) {
		if(img == null) {
			super.setSelected(selected);
			this.selected = selected;
		} else {
			img.setSelected(selected);
			this.selected = selected;
		}
	}
	
	public boolean getSelected() {
		return selected;
	}

	public ImageView getImg() {
		return img;
	}
	
	/**
	 * Null text is ignored. Nothing happens if the tab was built without text.
	 */
	public void setText(String btnTxt) {
		
		if (textView != null) {
			if (btnTxt != null) {
				textView.setText(btnTxt);
			}
		}
	}
	
	public void setTextAlign(String align) {
		if(align != null) {
			setViewAlign(align, textView);
		}
	}

	/**
	 * The tab's only click listener: it selects the tab through the bar, then runs onClick as
	 * ClickHandler would. The bar sets it after updateLayoutMOMLAttribute, so nothing replaces it.
	 */
	public void setTabClickListener(final ViewMarker click) {
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onUIClick(index);
				fireEvent("onClick");
			}
		});
	}
	
	@Override
	public void updateImage(String defaultUrl, Drawable defaultDrawable, String content) {
		super.preUpdateImage(defaultUrl, defaultDrawable);
			
		//Set image
		// The state list goes on the image view's background, which is the view setSelected
		// drives.
		StateListDrawable stateDrawables = StateDrawables.createPressDrawable(
				defaultDw, pressedDw, checkedDw, pressedCheckedDw);
		img.setBackgroundDrawable(stateDrawables);
		
		super.postUpdateImage(defaultUrl, content);
	}
}
