/*
 * ControlItem backed by a switch view created on first use. On creation the switch registers this
 * object as its checked-change listener, is added to the parent and is made unfocusable. The class
 * reports switch image sizes, centres the switch, and runs the parent's onClick action on request;
 * text, hint, reset and view access do nothing.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.fenmevex.moml.framework.pub.ui.MOMLBaseSwitch;

public final class SwitchControl implements ControlItem {
    private MOMLBaseSwitch switchView = null;
    private ControlView parent = null;
    
    public SwitchControl(ControlView parent) {
        this.parent = parent;
    }

    private MOMLBaseSwitch getSwitchView() {
        if (this.switchView == null) {
            this.switchView = new MOMLBaseSwitch(this.parent);
            this.switchView.setCheckedChangeListener(this);
            this.parent.addView(this.switchView);
            this.switchView.setFocusable(false);
        }
        return this.switchView;
    }
    
    public final float getImageSize(int imgType) {
        // Type 2 gives the outer image width and type 3 the image height, each divided by the
        // parent's width or height ratio and truncated to int. For example, a width of 120 with
        // ratio 1.5 gives 80. Other types give 0.
        if (imgType == 2) {
            return (int) (this.getSwitchView().outImgWidth * (1.0F / this.parent.getParentWidthRatio()));
        }
        else if (imgType == 3) {
            return (int) (this.getSwitchView().imgHeight * (1.0F / this.parent.getParentHeightRatio()));
        }
        return 0.0F;
    }

    public final Drawable filterDrawable(String imgName, Drawable drawable) {
        return drawable;
    }

    public final TextView getLabel() {
        return null;
    }

    public final void setTextSize(String stringValue) {
    }

    public final void setHint(String stringValue) {
    }

    /**
     * Uses the field directly, so the switch must already exist through an earlier getSwitchView
     * call.
     */
    public final void setSelected(boolean flag) {
        this.switchView.setSelected(flag);
    }

    public final boolean isSelected() {
        return this.switchView.isSelected();
    }

    public final void centerLayout() {
        this.getSwitchView().setFocusable(false);
        // Copies the current layout params so the size is kept and only the gravity changes to
        // centre.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.switchView.getLayoutParams());
        lp.gravity = Gravity.CENTER;
        this.getSwitchView().setLayoutParams(lp);
    }

    public final void reset() {
    }

    public final View getView() {
        return null;
    }
    
    // 액션 호출
    public final void runClickAction() {
        String action = this.parent.getAttrValue("onClick");
        this.parent.runAction(action);
    }
}
