/*
 * Shows a map image with marker views on top and rotates both by angle around the view's center
 * when drawn. onDraw rotates the canvas, puts a rotated copy of the map bitmap into the first
 * child, and repositions each marker by turning its stored coordinate about the center. Marker i
 * takes its position from markerCoordinates entry i, an "x,y" pair of integers, so that list needs
 * at least as many entries as markerViews.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public final class RotatingMarkerView extends FrameLayout {
    private float angle = 0.0f;
    private ImageView mapImage;
    private ImageView overlayImage;
    private ArrayList markerViews;
    private ArrayList markerCoordinates;
    
    public RotatingMarkerView(Context context, ArrayList markers, ArrayList markerCoordinates) {
        super(context);
        this.markerViews = markers;
        mapImage = new ImageView(context);
        addView(mapImage);
        overlayImage = new ImageView(context);
        addView(overlayImage);
        this.markerCoordinates = markerCoordinates;
    }

    /**
     * The angle is only stored; markers move on the next onDraw.
     */
    public final void setAngle(float angle) {
        this.angle = angle;
    }

    protected final void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, getWidth() / 2, getHeight() / 2);
        int id = getResources().getIdentifier("note_mapimg", "drawable", "org.fenmevex.moml.framework");
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix m = new Matrix();
        m.postRotate(angle);
        Bitmap rotatedMapImage = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        BitmapDrawable drawable = new BitmapDrawable(rotatedMapImage);
        mapImage.setImageDrawable(drawable);
        mapImage.setScaleType(ImageView.ScaleType.CENTER);
        
        int screenCenterX = getWidth() / 2;
        int screenCenterY = getHeight() / 2;
        int count = markerViews.size();
        for (int i = 0; i < count; i++) {
            ImageView marker = (ImageView) markerViews.get(i);
            marker.getLayoutParams();
            String[] parts = ((String) markerCoordinates.get(i)).split(",");
            // Adding 5 moves from the 10-by-10 marker's top-left corner to its center; the 5 is
            // subtracted again after rotation.
            int x = Integer.parseInt(parts[0]) + 5;
            int y = Integer.parseInt(parts[1]) + 5;
            int diffX = x - screenCenterX;
            int diffY = y - screenCenterY;
            int r = (int) Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2));
            // Angle measured clockwise on screen from straight up, plus the rotation. For example,
            // in a 200-by-200 view "95,45" centers at (100,50) with r 50; at 90 degrees it lands
            // at (150,100), so its top-left is (145,95).
            double t = Math.atan2(diffX, -diffY) + Math.toRadians(angle);
            
            x = (int) (screenCenterX + r * Math.sin(t));
            y = (int) (screenCenterY - r * Math.cos(t));
            x -= 5;
            y -= 5;

            LayoutParams l = new LayoutParams(10, 10);
            l.gravity = Gravity.TOP | Gravity.LEFT;
            l.topMargin = y;
            l.leftMargin = x;
            marker.setLayoutParams(l);
        }
        
        canvas.restore();
    }

    protected final void onLayout (boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

}
