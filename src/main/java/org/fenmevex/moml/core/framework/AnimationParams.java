package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.ScriptObject;

/**
 * Mutable holder for one queued animation. Only the fields written by the setter that was called
 * are meaningful; the rest keep Java defaults (0 or null), and direction keeps 1. The
 * package-private point fields are read directly by AnimationController.
 */
public final class AnimationParams {
    int type;
    String side;
    int startX;
    int startY;
    int endX;
    int endY;
    int controlX;
    int controlY;
    int cornerX;
    int cornerY;
    private String name;
    private int offsetX;
    private int offsetY;
    private float ratioX;
    private float ratioY;
    private int count;
    private float scaleX;
    private float scaleY;
    private String interpolatorName;
    private int duration;
    private ScriptObject scriptObject;
    private int mode;
    /**
     * Defaults to 1. applyDirection switches it to 2 only, so a reused instance keeps 2 once set.
     */
    private int direction = 1;

    /**
     * Null or any name other than "reverse" leaves direction unchanged. It is null-safe because
     * the literal is the receiver.
     */
    private void applyDirection(String dirName) {
        if ( "reverse".equals(dirName) == true )
            direction = 2;
    }

    /**
     * Shared by all three setters. Only these fields are overwritten, so a second setter on the
     * same object leaves the first setter's extra fields in place.
     */
    private void init(String name, int type, String interpolatorName,
                      int duration, ScriptObject scriptObject) {
        this.name = name;
        this.type = type;
        this.interpolatorName = interpolatorName;
        this.duration = duration;
        this.scriptObject = scriptObject;
    }

    public final String getName() {
        return name;
    }

    public final void setScaleParams(String name, int type, int count,
                                     float scaleX, float scaleY,
                                     String interpolatorName, int duration,
                                     ScriptObject scriptObject) {
        this.init(name, type, interpolatorName, duration, scriptObject);
        this.count = count;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public final void setOffsets(String name, int type,
                      int offsetX, int offsetY, float ratioX, float ratioY,
                      int mode, String direction,
                      String interpolatorName, int duration,
                      ScriptObject scriptObject) {
        init(name, type, interpolatorName, duration, scriptObject);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.mode = mode;
        applyDirection(direction);
    }

    /**
     * Used for types 31 to 34. side must be non-null, because AnimationController and
     * PositionAnimation call side.equals on it.
     */
    public final void setPoints(String name, int type, String side,
                                int startPointX, int startPointY,
                                int endPointX, int endPointY,
                                int controlPointX, int controlPointY,
                                int cornerPointX, int cornerPointY,
                                String interpolatorName, int duration, ScriptObject scriptObject) {
        init(name, type, interpolatorName, duration, scriptObject);
        this.side = side;
        this.startX = startPointX;
        this.startY = startPointY;
        this.endX = endPointX;
        this.endY = endPointY;
        this.controlX = controlPointX;
        this.controlY = controlPointY;
        this.cornerX = cornerPointX;
        this.cornerY = cornerPointY;
    }

    public final int getType() {
        return type;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }

    public final float getRatioX() {
        return ratioX;
    }

    public final float getRatioY() {
        return ratioY;
    }

    public final int getCount() {
        return count;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final String getInterpolatorName() {
        return interpolatorName;
    }

    public final int getDuration() {
        return duration;
    }

    public final ScriptObject getScriptObject() {
        return scriptObject;
    }

    public final int getMode() {
        return mode;
    }

    public final int getDirection() {
        return direction;
    }

} // class AnimationParams
