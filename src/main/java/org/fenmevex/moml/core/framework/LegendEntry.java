/*
 * Plain holder for one legend item: its index, label, visibility, color, blink flag and the paints
 * used to draw it.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Paint;

class LegendEntry
{
    public int index;
    public String label;
    
    public boolean visible;
    
    public Paint textPaint;
    public Paint strokePaint;
    public Paint fillPaint;
    public Paint alphaPaint;
    public int color;
    public boolean blinking;
}
