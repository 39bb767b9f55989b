/*
 * Turns high-level effect requests into Android animations that play together on one view. The add
 * methods turn a type id and coordinates into QueuedAnimationStep records, through buildAlpha and
 * buildTransform, and store them in a queue. startAnimations replays that queue through
 * applyAnimation, which builds each animation, configures it in configureAnimation and adds it to
 * the shared AnimationSet. Rotate steps go to the front of the queue and every other step to the
 * back. The queue and the set are created once, in the constructor, and each add call only appends
 * to the queue.
 */
package org.fenmevex.moml.core.framework;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.ScriptObject;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

/**
 * Queues animation requests as QueuedAnimationStep entries. startAnimations turns them into one
 * AnimationSet, started on the view of the last configured entry. All entries should therefore
 * target the same view.
 */
public final class AnimationBuilder {
    /**
     * Pivot used by every rotate step when applyAnimation builds it; addRotate overwrites it, so
     * all queued rotates turn around the pivot from the latest addRotate call.
     */
    private float pivotX;
    private float pivotY;
    /**
     * Raw list of QueuedAnimationStep records, replayed from index 0 by replayAnimations.
     */
    private ArrayList animations = null;
    /**
     * Built with shareInterpolator false, so each child keeps the interpolator that
     * configureAnimation gives it.
     */
    private AnimationSet animationSet = null;
    /**
     * Holds the last animation built for each kind; applyAnimation drops the previous one and
     * stores the new one here before adding it to the set.
     */
    private AlphaAnimation alphaAnimation = null;
    private TranslateAnimation translateAnimation = null;
    private ScaleAnimation scaleAnimation = null;
    private RotateAnimation rotateAnimation = null;
    private PositionAnimation polyAnimation = null;
    /**
     * View of the most recently configured step; startAnimations starts the whole set on it.
     */
    private View targetView = null;
    /**
     * Set-level listener only; the visibility and script work happens in each child's
     * VisibilityAnimationListener.
     */
    private Animation.AnimationListener listener = new NoOpAnimationListener();

    public AnimationBuilder() {
        // Creates the empty queue and set first; the clear calls that follow find null fields, so
        // they leave the state as it is.
        this.resetAnimationSet();
        this.resetAll();
        this.clearTarget();
    }

    /**
     * Applies one step's timing to the animation, attaches a VisibilityAnimationListener carrying
     * the step's type id and script, and adds it to the set. A null view or animation skips the
     * step without error. Each accepted step replaces targetView, so the last configured step
     * decides which view the set plays on.
     */
    private void configureAnimation(View targetView, int targetType, Animation animation, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        if (targetView != null && animation != null && this.animationSet != null) {
            this.targetView = targetView;
            // Duration is in milliseconds, widened from int.
            animation.setDuration((long) duration);
            animation.setRepeatCount(repeatCount);
            animation.setRepeatMode(repeatMode);
            animation.setInterpolator(interpolator);
            animation.setAnimationListener(new VisibilityAnimationListener(targetType, script, targetView));
            this.animationSet.addAnimation(animation);
        }
    }

    private void applyAnimation(QueuedAnimationStep params) {
        // Picks the animation class from the step's type string; a type that matches none of the
        // five branches is ignored.
        if (params.type.equals("alpha")) {
            this.clearAlpha();
            this.alphaAnimation = new AlphaAnimation(params.fromA, params.toA);
            this.configureAnimation(params.view, params.targetType, this.alphaAnimation, params.repeatCount, params.repeatMode, params.interpolator, params.duration, params.script);
        } else if (params.type.equals("scale")) {
            this.clearScale();
            // Types 13 and 14 carry only one from/to pair from flipScaleValues, so that pair
            // scales both axes.
            if (params.targetType == 14 || params.targetType == 13) {
                this.scaleAnimation = new ScaleAnimation(params.fromA, params.toA, params.fromA, params.toA);
            } else {
                this.scaleAnimation = new ScaleAnimation(params.fromA, params.toA, params.fromB, params.toB);
            }
            this.configureAnimation(params.view, params.targetType, this.scaleAnimation, params.repeatCount, params.repeatMode, params.interpolator, params.duration, params.script);
        } else if (params.type.equals("translate")) {
            this.clearTranslate();
            this.translateAnimation = new TranslateAnimation(params.fromA, params.toA, params.fromB, params.toB);
            this.configureAnimation(params.view, params.targetType, this.translateAnimation, params.repeatCount, params.repeatMode, params.interpolator, params.duration, params.script);
        } else if (params.type.equals("rotate")) {
            this.clearRotate();
            // Turns from 0 to angle degrees around the shared pivot, given in pixels.
            this.rotateAnimation = new RotateAnimation(0.0F, params.angle, this.pivotX, this.pivotY);
            this.configureAnimation(params.view, params.targetType, this.rotateAnimation, params.repeatCount, params.repeatMode, params.interpolator, params.duration, params.script);
        } else if (params.type.equals("poly")) {
            this.clearPoly();
            this.polyAnimation = new PositionAnimation(params.targetType, params.side, params.point0X, params.point0Y, params.point1XDelta, params.point1YDelta, params.point3XDelta, params.point3YDelta, params.point2XDelta, params.point2YDelta);
            this.configureAnimation(params.view, params.targetType, this.polyAnimation, params.repeatCount, params.repeatMode, params.interpolator, params.duration, params.script);
        }
    }

    /**
     * Returns a {from, to} scale pair and treats the factor as a percentage: type 13 with 50 gives
     * {1.0, 0.5}, and type 14 with 50 gives {0.5, 1.0}. A factor of exactly 1.0, or any other
     * type, returns null, and the caller then queues no scale step.
     */
    private static float[] flipScaleValues(int targetType, float scaleFactor) {
        float[] scaleValues = null;
        if (scaleFactor != 1.0F) {
            switch (targetType) {
                case 13:
                    scaleValues = new float[]{1.0F, 0.01F * scaleFactor};
                    break;
                case 14:
                    scaleValues = new float[]{0.01F * scaleFactor, 1.0F};
                    break;
            }
        }

        return scaleValues;
    }

    /**
     * Returns {fromX, toX, fromY, toY} as ratios between the current and target sizes. For types
     * 11 and 15 the view starts at full size: current 200x100 and target 100x50 give {1, 0.5, 1,
     * 0.5}. For 12 and 16 it ends at full size: current 100x50 and target 200x100 give {0.5, 1,
     * 0.5, 1}. Any other type, or both ratios equal to 1, returns null. A zero divisor yields an
     * infinite or NaN float rather than an exception.
     */
    private static float[] computeScaleValues(int targetType, float currentWidth, float currentHeight, float targetWidth, float targetHeight) {
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        float[] scaleValues = null;
        switch (targetType) {
            case 11:
            case 15:
                scaleX = targetWidth / currentWidth;
                scaleY = targetHeight / currentHeight;
                scaleValues = new float[]{1.0F, scaleX, 1.0F, scaleY};
                break;
            case 12:
            case 16:
                scaleX = currentWidth / targetWidth;
                scaleY = currentHeight / targetHeight;
                scaleValues = new float[]{scaleX, 1.0F, scaleY, 1.0F};
                break;
        }

        if (scaleX == 1.0F && scaleY == 1.0F) {
            scaleValues = null;
        }

        return scaleValues;
    }

    /**
     * Replaces the queue and the set with empty ones and attaches the no-op listener to the new
     * set.
     */
    private void resetAnimationSet() {
        if (this.animationSet != null) {
            this.animationSet = null;
            this.animations = null;
        }

        this.animations = new ArrayList();
        this.animationSet = new AnimationSet(false);
        this.animationSet.setAnimationListener(this.listener);
    }

    /**
     * Rotate steps go to index 0, so they are added to the set before other kinds; when there are
     * several rotates, the newest ends up first.
     */
    private void addPending(QueuedAnimationStep params) {
        if (params.type.equals("rotate")) {
            this.animations.add(0, params);
        } else {
            this.animations.add(params);
        }

    }

    private void resetAll() {
        this.clearAlpha();
        this.clearTranslate();
        this.clearScale();
        this.clearRotate();
    }

    /**
     * Queues an optional scale step and then a translate step for a move or resize effect. For ids
     * 11 to 14 the view must be a MOMLUIFrameLayout, because root stays null otherwise and its
     * momlRect is read. Ids 11, 13 and 15 move away from the current place by (fromX, fromY); ids
     * 12, 14 and 16 start offset by (fromX, fromY) and come back. Any other id queues a translate
     * from 0 to 0.
     */
    private void buildTransform(View view, int id, float fromX, float fromY, float toX, float toY, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        MOMLUIFrameLayout root = null;
        float currentWidth = 0.0F;
        float currentHeight = 0.0F;
        float targetWidth = 0.0F;
        float targetHeight = 0.0F;
        float fromXDelta = 0.0F;
        float fromYDelta = 0.0F;
        float toXDelta = 0.0F;
        float toYDelta = 0.0F;
        if (view instanceof MOMLUIFrameLayout) {
            root = (MOMLUIFrameLayout) view;
        }

        switch (id) {
            case 11:
            case 13:
                // momlRect entries 2 and 3 act as the current size; toX and toY are the size to
                // end at.
                currentWidth = root.momlRect[2];
                currentHeight = root.momlRect[3];
                targetWidth = toX;
                targetHeight = toY;
                toXDelta = fromX;
                toYDelta = fromY;
                break;
            case 12:
            case 14:
                // Makes a ControlView visible before its appearing animation starts.
                if (view instanceof ControlView) {
                    ControlView controlView = (ControlView) view;
                    controlView.setMomlVisibility("visible");
                }

                // Here the stored rect is the size to end at, and toX and toY are the size to
                // start from.
                targetWidth = root.momlRect[2];
                targetHeight = root.momlRect[3];
                currentWidth = toX;
                currentHeight = toY;
                fromXDelta = fromX;
                fromYDelta = fromY;
                break;
            case 15:
                toXDelta = fromX;
                toYDelta = fromY;
                break;
            case 16:
                fromXDelta = fromX;
                fromYDelta = fromY;
                break;
            default:
                break;
        }

        float[] scaleValues;
        if (id == 14 || id == 13) {
            // For these ids toX is the percentage handed to flipScaleValues; fromX and fromY feed
            // only the translate step.
            scaleValues = flipScaleValues(id, toX);
            if (scaleValues != null) {
                // The scale step gets a null script, so only the listener of the translate step,
                // which is always queued, hides the view and runs the script.
                this.addPending(new QueuedAnimationStep("scale", 0.0F, scaleValues[0], scaleValues[1], 0.0F, 0.0F, view, id, repeatCount, repeatMode, interpolator, duration, (ScriptObject) null));
            }
        } else if (id == 12 || id == 11) {
            scaleValues = computeScaleValues(id, currentWidth, currentHeight, targetWidth, targetHeight);
            if (scaleValues != null) {
                this.addPending(new QueuedAnimationStep("scale", 0.0F, scaleValues[0], scaleValues[1], scaleValues[2], scaleValues[3], view, id, repeatCount, repeatMode, interpolator, duration, (ScriptObject) null));
            }
        }

        this.addPending(new QueuedAnimationStep("translate", 0.0F, fromXDelta, toXDelta, fromYDelta, toYDelta, view, id, repeatCount, repeatMode, interpolator, duration, script));
    }

    /**
     * Queues one alpha step. Ids 1 and 3 fade from opaque to transparent, id 2 fades in, and any
     * other id keeps alpha at 0 for the whole run.
     */
    private void buildAlpha(View view, int id, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        float fromAlpha = 0.0F;
        float toAlpha = 0.0F;
        switch (id) {
            case 1:
                fromAlpha = 1.0F;
                toAlpha = 0.0F;
                break;
            case 2:
                fromAlpha = 0.0F;
                toAlpha = 1.0F;
                break;
            case 3:
                fromAlpha = 1.0F;
                toAlpha = 0.0F;
        }

        this.addPending(new QueuedAnimationStep("alpha", 0.0F, fromAlpha, toAlpha, 0.0F, 0.0F, view, id, repeatCount, repeatMode, interpolator, duration, script));
    }

    private void clearTarget() {
        // Stops any animation still running on the last configured view.
        if (this.targetView != null) {
            this.targetView.clearAnimation();
        }

    }

    private void clearAlpha() {
        if (this.alphaAnimation != null) {
            this.alphaAnimation = null;
        }

    }

    private void clearTranslate() {
        if (this.translateAnimation != null) {
            this.translateAnimation = null;
        }

    }

    private void clearScale() {
        if (this.scaleAnimation != null) {
            this.scaleAnimation = null;
        }

    }

    private void clearRotate() {
        if (this.rotateAnimation != null) {
            this.rotateAnimation = null;
        }

    }

    private void clearPoly() {
        if (this.polyAnimation != null) {
            this.polyAnimation = null;
        }

    }

    private void replayAnimations() {
        // Rebuilds every queued step in order and adds it to the set; the queue itself is left
        // unchanged.
        if (this.animations != null) {
            int count = this.animations.size();

            for (int i = 0; i < count; ++i) {
                QueuedAnimationStep item = (QueuedAnimationStep) this.animations.get(i);
                this.applyAnimation(item);
            }
        }

    }

    public final void startAnimations() {
        this.replayAnimations();
        // Nothing starts unless some step was configured and its view is attached to a parent. The
        // parent is invalidated first so that its area is redrawn.
        if (this.animationSet != null && this.targetView != null && this.targetView.getParent() != null) {
            View parent = (View) this.targetView.getParent();
            parent.invalidate();
            this.targetView.startAnimation(this.animationSet);
        }
    }

    /**
     * Public entry for move and resize effects; buildTransform shows how the id picks the steps.
     */
    public final void addTransform(View view, int id, float fromX, float fromY, float toX, float toY, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        this.buildTransform(view, id, fromX, fromY, toX, toY, repeatCount, repeatMode, interpolator, duration, script);
    }

    public final void addRotate(View view, int id, int angle, float x, float y, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        // A null view queues nothing and keeps the previous pivot.
        if (view != null) {
            this.pivotX = x;
            this.pivotY = y;
            this.addPending(new QueuedAnimationStep("rotate", angle, 0.0F, 0.0F, 0.0F, 0.0F, view, id, repeatCount, repeatMode, interpolator, duration, script));
        }

    }

    public final void addAlpha(View view, int id, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        // Makes a ControlView visible first, so a fade-in on a hidden control can be seen.
        if (view instanceof ControlView) {
            ControlView controlView = (ControlView) view;
            controlView.setMomlVisibility("visible");
        }

        this.buildAlpha(view, id, repeatCount, repeatMode, interpolator, duration, script);
    }

    public final void addPoly(View view, int id, String side, float point0X, float point0Y, float point1XDelta, float point1YDelta, float point2XDelta, float point2YDelta, float point3XDelta, float point3YDelta, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        // Queued as given; a null view is not rejected here, but configureAnimation skips the step
        // at replay.
        this.addPending(new QueuedAnimationStep("poly", point0X, point0Y, point1XDelta, point1YDelta, point2XDelta, point2YDelta, point3XDelta, point3YDelta, side, view, id, repeatCount, repeatMode, interpolator, duration, script));
    }

    /**
     * Queues exactly the steps that addTransform would; nothing here delays them.
     */
    public final void addTransformDelayed(View view, int id, float fromX, float fromY, float toX, float toY, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        this.buildTransform(view, id, fromX, fromY, toX, toY, repeatCount, repeatMode, interpolator, duration, script);
    }

    public final void addAlphaVisible(View view, int id, int repeatCount, int repeatMode, Interpolator interpolator, int duration, ScriptObject script) {
        // Same visibility change and alpha step as addAlpha.
        if (view instanceof ControlView) {
            ControlView controlView = (ControlView) view;
            controlView.setMomlVisibility("visible");
        }

        this.buildAlpha(view, id, repeatCount, repeatMode, interpolator, duration, script);
    }
}
