/*
 * Plays a transition on a view by animating a captured image of it in a temporary layer.
 * playEffect inserts a transparent full-size FrameLayout into the parent, places an ImageView
 * snapshot of the target in it at the target's margins, and hands the snapshot to the ViewEffect
 * chosen by name, with an EffectSession as listener. When the animation ends, the session removes
 * the layer through removeOverlay and then notifies the caller. A separate static list records
 * tracked views for isTracked.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLView;

public final class ViewEffectEngine {

    private static String TAG = "ViewEffectEngine";

    private static ArrayList trackedViews = new ArrayList();

    /**
     * The snapshot is sized from the target's layout params, which must be
     * FrameLayout.LayoutParams. Only the left and top margins are copied, with top-left gravity,
     * so the image lines up with a target laid out the same way.
     */
    private static View createOverlay(Context context, FrameLayout parent, View target) {
        Bitmap temp = TransitionManager.captureView(target,
                target.getLayoutParams().width,
                target.getLayoutParams().height);
        ImageView result = new ImageView(context);
        result.setImageBitmap(temp);
        FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) target.getLayoutParams();
        FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(target.getLayoutParams().width,
                target.getLayoutParams().height, Gravity.TOP | Gravity.LEFT);

        newParams.leftMargin = params.leftMargin;
        newParams.topMargin = params.topMargin;

        parent.addView(result, newParams);

        return result;
    }

    /**
     * Returns null for a null parent. The new layer is inserted at the target's child index, which
     * moves the target one place later in the parent's order; a target that is not a child leaves
     * the layer appended at the end.
     */
    private static FrameLayout wrapInLayout(FrameLayout parent, View target) {
        FrameLayout result = null;

        if (parent == null) {
            result = null;
        } else {


            result = new FrameLayout(parent.getContext());
            result.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            int index = parent.indexOfChild(target);
            if (index != -1) {
                parent.addView(result, index);
            } else {
                parent.addView(result);
            }
            result.setBackgroundColor(Color.TRANSPARENT);


        }

        return result;
    }

    /**
     * When view, parent or target is null, nothing happens and the listener is not called.
     * Otherwise onStart fires before the animation begins, and onEnd only after the layer is
     * removed. effectName must be one that EffectParser.createEffect recognizes.
     */
    public static void playEffect(Context context, MOMLView view, FrameLayout parent, View target,
                                  boolean isEnter, String effectName, int duration, int direction, EffectListener l) {
        if ((view == null) || (parent == null) || (target == null)) {
            //do nothing
        } else {
            FrameLayout c = wrapInLayout(parent, target);
            EffectListener session = new EffectSession().setup(parent, c, l);
            View overlay = createOverlay(context, c, target);
            ViewEffect engine = EffectParser.createEffect(effectName);
            session.onStart();
            engine.play(overlay, isEnter, duration, direction, session);
        }
    }

    /**
     * The list keeps duplicates and untrack removes one occurrence at a time, so a view tracked
     * twice stays tracked after one untrack.
     */
    public static void track(View v) {
        trackedViews.add(v);
    }

    public static void untrack(View v) {
        trackedViews.remove(v);
    }

    /**
     * Empties the layer before detaching it, so the snapshot goes with it; a null parent makes
     * this a no-op.
     */
    static void removeOverlay(FrameLayout parent, FrameLayout overlayToRemove) {
        if (parent != null) {
            overlayToRemove.removeAllViews();
            parent.removeView(overlayToRemove);
        }
    }

    public static boolean isTracked(View v) {
        int index = trackedViews.indexOf(v);
        boolean result = index >= 0;
        return result;
    }
}
