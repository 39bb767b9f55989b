/*
 * Operations a control helper offers its owner: image sizes by type, drawable filtering, label
 * text and hint, selection state, centring, reset, and access to its label and view.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

public interface ControlItem {
    public float getImageSize(int imgType);
    public Drawable filterDrawable(String imgName, Drawable drawable);
    public TextView getLabel();
    public void setTextSize(String stringValue);
    public void setHint(String stringValue);
    public void setSelected(boolean flag);
    public boolean isSelected();
    public void centerLayout();
    public void reset();
    public View getView();
}
