/*
 * Spinner adapter over a list of objects that uses the platform's simple item layout and restyles
 * each row's text with the spinner's text color and font size.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.fenmevex.moml.framework.pub.ui.MOMLUISpinner;

public final class SpinnerArrayAdapter extends ArrayAdapter {

    private MOMLUISpinner spinner;

    public SpinnerArrayAdapter( MOMLUISpinner spinner, Context context, List objects ) {
        super( context, android.R.layout.simple_spinner_item, objects );

        this.spinner = spinner;
    }

    public View getView( int position, View convertView, ViewGroup parent ) {
        // Styling is applied on every call, so recycled row views also pick up the current color
        // and size.
        View v = super.getView( position, convertView, parent );
        TextView textView = ( TextView )v.findViewById( android.R.id.text1 );
        textView.setTextColor( MOMLUISpinner.getTextColor( this.spinner ) );
        // The font size is taken in raw pixels, so a value of 24 means 24 px regardless of screen
        // density.
        textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, MOMLUISpinner.getFontSize( this.spinner ) );
        return v;
    }
}
