package org.fenmevex.moml.core.framework;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Warps the view by mapping its four corners onto a shifted quadrilateral with a
 * polygon-to-polygon matrix. The constructor's point values are seeds only: initialize() rebuilds
 * them from the side, using point0X and point0Y as inputs.
 */
public final class PositionAnimation  extends Animation {
    private int type = 0;
    private String side = "";
    private int width;
    private int height;
    private float point0X = 0.0f;
    private float point0Y = 0.0f;
    private float point1XDelta = 0.0f;
    private float point1YDelta = 0.0f;
    private float point2XDelta = 0.0f;
    private float point2YDelta = 0.0f;
    private float point3XDelta = 0.0f;
    private float point3YDelta = 0.0f;
    private float point0XSeed = 0.0f;
    private float point0YSeed = 0.0f;

    /**
     * point0X and point0Y come back in initialize() as startCoord and endCoord. For a recognised
     * side every other delta is reset. With an unrecognised side, all values are kept as given.
     */
    public PositionAnimation(int type, String side, float point0X, float point0Y, float point1XDelta, float point1YDelta, float point2XDelta, float point2YDelta, float point3XDelta, float point3YDelta) {
        this.type = type;
        this.side = side;
        this.point0X = point0X;
        this.point0Y = point0Y;
        this.point0XSeed = point0X;
        this.point0YSeed = point0Y;
        this.point1XDelta = point1XDelta;
        this.point1YDelta = point1YDelta;
        this.point2XDelta = point2XDelta;
        this.point2YDelta = point2YDelta;
        this.point3XDelta = point3XDelta;
        this.point3YDelta = point3YDelta;
    }


    /**
     * Edge sides move the two corners of that edge symmetrically around its centre; corner sides
     * move that one corner by (startCoord, endCoord). width and height must already be set, and
     * side must be non-null. Example for "left" with height 100, startCoord 20 and endCoord 60:
     * divPie is -20, so top-left gets Y offset 40 and bottom-left gets Y offset 0.
     */
    private void applySide(String side, float startCoord, float endCoord) {

        if(side.equals("left")) {
            float divPie =  (float)(endCoord - this.height)/2;

            //left top
            this.point0X = 0.0f;
            this.point0Y = startCoord - divPie;

            //right top
            this.point1XDelta = 0.0f;
            this.point1YDelta = 0.0f;

            //right bottom
            this.point2XDelta = 0.0f;
            this.point2YDelta = 0.0f;

            //left bottom
            this.point3XDelta = 0.0f;
            this.point3YDelta = startCoord + divPie;

        } else if (side.equals("right")) {
            float divPie =  (float)(endCoord - this.height)/2;

            //left top
            this.point0X = 0.0f;
            this.point0Y = 0.0f;

            //right top
            this.point1XDelta = 0.0f;
            this.point1YDelta = startCoord - divPie;

            //right bottom
            this.point2XDelta = 0.0f;
            this.point2YDelta = startCoord + divPie;

            //left bottom
            this.point3XDelta = 0.0f;
            this.point3YDelta = 0.0f;

        } else if (side.equals("top")) {
            float divPie =  (float)(endCoord - this.width)/2;

            //left top
            this.point0X = startCoord - divPie;
            this.point0Y = 0.0f;

            //right top
            this.point1XDelta = startCoord + divPie;
            this.point1YDelta = 0.0f;

            //right bottom
            this.point2XDelta = 0.0f;
            this.point2YDelta = 0.0f;

            //left bottom
            this.point3XDelta = 0.0f;
            this.point3YDelta = 0.0f;

        } else if (side.equals("bottom")) {
            float divPie =  (float)(endCoord - this.width)/2;

            //left top
            this.point0X = 0.0f;
            this.point0Y = 0.0f;

            //right top
            this.point1XDelta = 0.0f;
            this.point1YDelta = 0.0f;

            //right bottom
            this.point2XDelta = startCoord + divPie;
            this.point2YDelta = 0.0f;

            //left bottom
            this.point3XDelta = startCoord - divPie;
            this.point3YDelta = 0.0f;

        } else if (side.equals("leftTop")) {
            //left top
            this.point0X = startCoord;
            this.point0Y = endCoord;

            //right top
            this.point1XDelta = 0.0f;
            this.point1YDelta = 0.0f;

            //right bottom
            this.point2XDelta = 0.0f;
            this.point2YDelta = 0.0f;

            //left bottom
            this.point3XDelta = 0.0f;
            this.point3YDelta = 0.0f;

        } else if (side.equals("rightTop")) {
            //left top
            this.point0X = 0.0f;
            this.point0Y = 0.0f;

            //right top
            this.point1XDelta = startCoord;
            this.point1YDelta = endCoord;

            //right bottom
            this.point2XDelta = 0.0f;
            this.point2YDelta = 0.0f;

            //left bottom
            this.point3XDelta = 0.0f;
            this.point3YDelta = 0.0f;

        } else if (side.equals("leftBottom")) {
            //left top
            this.point0X = 0.0f;
            this.point0Y = 0.0f;

            //right top
            this.point1XDelta = 0.0f;
            this.point1YDelta = 0.0f;

            //right bottom
            this.point2XDelta = 0.0f;
            this.point2YDelta = 0.0f;

            //left bottom
            this.point3XDelta = startCoord;
            this.point3YDelta = endCoord;

        } else if (side.equals("rightBottom")) {
            //left top
            this.point0X = 0.0f;
            this.point0Y = 0.0f;

            //right top
            this.point1XDelta = 0.0f;
            this.point1YDelta = 0.0f;

            //right bottom
            this.point2XDelta = startCoord;
            this.point2YDelta = endCoord;

            //left bottom
            this.point3XDelta = 0.0f;
            this.point3YDelta = 0.0f;

        }

    }

    /**
     * Types 31 and 33 go from the plain rectangle at time 0 to the full offsets at time 1; all
     * other types run the reverse. Both arrays list corners as top-left, top-right, bottom-right,
     * bottom-left, and setPolyToPoly pairs them by position. Example: at time 0.5, a top-left
     * offset of (0, 40) puts that corner at (0, 20).
     */
    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        if (this.type == 31 || this.type == 33) {
            float[] src = {0, 0, this.width, 0, this.width, this.height, 0, this.height}; // 0,1, 2,3, 4,5, 6,7
            float[] dst = {point0X * interpolatedTime, point0Y * interpolatedTime, this.width + point1XDelta*interpolatedTime, point1YDelta*interpolatedTime,
                    this.width + point2XDelta*interpolatedTime, this.height + point2YDelta*interpolatedTime, point3XDelta*interpolatedTime, this.height + point3YDelta*interpolatedTime};

            t.getMatrix().setPolyToPoly(src, 0, dst, 0, 4);
        } else {
            float[] src = {0, 0, this.width, 0, this.width, this.height, 0, this.height}; // 0,1, 2,3, 4,5, 6,7
            float[] dst = {point0X * (1 - interpolatedTime), point0Y * (1 - interpolatedTime), this.width + point1XDelta*(1 - interpolatedTime), point1YDelta*(1 - interpolatedTime),
                    this.width + point2XDelta*(1 - interpolatedTime), this.height + point2YDelta*(1 - interpolatedTime), point3XDelta*(1 - interpolatedTime), this.height + point3YDelta*(1 - interpolatedTime)};

            t.getMatrix().setPolyToPoly(src, 0, dst, 0, 4);
        }
    }

    /**
     * width and height are stored before applySide, which reads them to centre the edge offsets. A
     * later initialize reads the point0X and point0Y values given to the constructor.
     */
    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        this.width = width;
        this.height = height;

        applySide(side, point0XSeed, point0YSeed);
    }

}
