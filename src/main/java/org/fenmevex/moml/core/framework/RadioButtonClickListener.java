/*
 * Click handler that runs the action in the radio button's onClick attribute and then marks the
 * button selected.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;

import org.fenmevex.moml.framework.pub.ui.MOMLUIRadioButton;

public final class RadioButtonClickListener implements View.OnClickListener {

    private MOMLUIRadioButton button;

    public RadioButtonClickListener( MOMLUIRadioButton button ) {

        this.button = button;
    }

    public void onClick( View v ) {

        // The action runs first, before the button is marked selected.
        this.button.runAction( button.getAttrValue( "onClick" ) );
        this.button.setSelected( true );
    }

}
