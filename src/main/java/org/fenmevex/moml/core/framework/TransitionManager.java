/*
 * Runs view-to-view transitions: startTransition marks both views, then either animates bitmap
 * snapshots of them in an overlay added to the given container or, for nine named effects, adds a
 * translucent GLSurfaceView driven by GLTransitionRenderer. Snapshot animations come from
 * createAnimations, keyed by the effect name and by '|'-separated tokens in the parameter string.
 * Two process-wide static lists hold the marked views, which findMarkedAncestor searches, and the
 * RemovalCallbacks registered per view. clearView unmarks a view and runs its callbacks, as
 * TransitionCleanup does for both views when a snapshot transition ends.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import org.fenmevex.moml.framework.util.MOMLMisc;

public final class TransitionManager {
    static String TAG = "MOMLTransitionManager";

    /**
     * Views currently in a transition; markView appends without checking, so a view marked twice
     * needs two clearView calls.
     */
    private static ArrayList markedViews = new ArrayList();
    /**
     * CallbackEntry items waiting for clearView on their view.
     */
    private static ArrayList pendingCallbacks = new ArrayList();

    /**
     * Returns null on any exception, such as createBitmap throwing when the measured size is zero.
     * If width or height is 0, the view is measured unbounded and its measured size is used for
     * both. The canvas is first moved by the negative scroll offset, so with scrollY 300, content
     * at y 300 lands on the bitmap's top row.
     */
    public static Bitmap captureView(View view, int width, int height) {
        Bitmap bitmap = null;
        try {
            if (width == 0 || height == 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight();
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int scrollX = view.getScrollX();
            int scrollY = view.getScrollY();
            if (!(scrollX == 0 && scrollY == 0)) {
                canvas.translate((float) (-scrollX), (float) (-scrollY));
            }
            view.draw(canvas);
            if (!(scrollX == 0 && scrollY == 0)) {
                canvas.translate((float) scrollX, (float) scrollY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Param must be non-null. A duration of 0 becomes 500 ms, and both animations get a 1.5
     * decelerate interpolator. "fade" cross-fades, while "slide" and any other name use
     * translations chosen by tokens.
     */
    private static AnimationPair createAnimations(String name, String param, int duration, int width, int height) {
        AnimationPair result = new AnimationPair();
        boolean back = param.contains("back");
        boolean right = name.equals("innerCube") && param.equals("right");
        if (name.equals("move") && param.equals("right")) {
        }
        if (duration == 0) {
            duration = 500;
        }
        // Wrapping in '|' lets containsToken match whole tokens only: "upIn|leftOut" becomes
        // "|upIn|leftOut|", which contains "|upIn|" but not "|up|".
        String params = "|" + param + "|";
        if (name.equals("fade")) {
            result.outAnimation = new AlphaAnimation(1.0f, 0.0f);
            result.inAnimation = new AlphaAnimation(0.0f, 1.0f);
        } else if (name.equals("slide")) {
            float startInX = 0.0f;
            float startInY = 0.0f;
            if (containsToken(params, "upIn")) {
                startInY = (float) height;
            } else if (containsToken(params, "downIn")) {
                startInY = (float) (-height);
            } else if (containsToken(params, "rightIn")) {
                startInX = (float) (-width);
            } else if (containsToken(params, "stayIn")) {
                result.fromFirst = false;
            } else if (containsToken(params, "back")) {
                result.fromFirst = false;
            } else {
                startInX = (float) width;
            }
            // With no out token the outgoing view stays put, so by default the new view slides
            // over it; "back" sends the outgoing view off to the right.
            float endOutX = 0.0f;
            float endOutY = 0.0f;
            if (containsToken(params, "upOut")) {
                endOutY = (float) (-height);
            } else if (containsToken(params, "downOut")) {
                endOutY = (float) height;
            } else if (containsToken(params, "rightOut") || containsToken(params, "back")) {
                endOutX = (float) width;
            } else if (containsToken(params, "leftOut")) {
                endOutX = (float) (-width);
            }
            result.outAnimation = new TranslateAnimation(0.0f, endOutX, 0.0f, endOutY);
            result.inAnimation = new TranslateAnimation(startInX, 0.0f, startInY, 0.0f);

        } else {
            float startInX = 0.0f;
            float startInY = 0.0f;
            float endOutX = 0.0f;
            float endOutY = 0.0f;
            if (containsToken(params, "up") || containsToken(params, "popup")) {
                startInY = (float) height;
                endOutY = (float) (-height);
            } else if (containsToken(params, "down") || containsToken(params, "close")) {
                startInY = (float) (-height);
                endOutY = (float) height;
            } else if (containsToken(params, "right") || containsToken(params, "back")) {
                endOutX = (float) width;
                startInX = (float) (-width);
            } else {
                endOutX = (float) (-width);
                startInX = (float) width;
            }
            result.outAnimation = new TranslateAnimation(0.0f, endOutX, 0.0f, endOutY);
            result.inAnimation = new TranslateAnimation(startInX, 0.0f, startInY, 0.0f);

        }
        result.outAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
        result.inAnimation.setInterpolator(new DecelerateInterpolator(1.5f));
        result.outAnimation.setDuration((long) duration);
        result.inAnimation.setDuration((long) duration);
        return result;
    }

    /**
     * Removes one mark, then runs and removes every callback whose entry holds this exact view.
     * Each entry leaves the list before onRemoved runs, and i-- revisits the index the next entry
     * shifted into.
     */
    public static void clearView(View view) {
        markedViews.remove(view);
        for (int i = 0; i < pendingCallbacks.size(); i++) {
            CallbackEntry entry = (CallbackEntry) pendingCallbacks.get(i);
            if (entry.view == view) {
                pendingCallbacks.remove(entry);
                entry.callback.onRemoved();
                i--;
            }
        }
    }

    public static void registerCallback(View container, RemovalCallback callback) {
        pendingCallbacks.add(new CallbackEntry(callback, container));
    }

    /**
     * Both snapshots fill a new FrameLayout sized to the source view, stacked per fromFirst with
     * the later-added one on top. They start INVISIBLE, but a parent still draws a child while it
     * has an animation, so they show only while animating. Only the out animation carries the
     * listener, so cleanup follows its end.
     */
    private static void runSnapshotTransition(String name, String param, View fromView, View toView, FrameLayout container, TransitionCallback callback, int width, int height) {
        Bitmap bm1 = captureView(fromView, width, height);
        Bitmap bm2 = captureView(toView, width, height);
        Context context = fromView.getContext();
        FrameLayout mainLayout = new FrameLayout(context);
        new FrameLayout.LayoutParams(width, height).gravity = Gravity.TOP | Gravity.LEFT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.height = -1;
        params.width = -1;
        ImageView image1 = new ImageView(context);
        image1.setImageBitmap(bm1);
        ImageView image2 = new ImageView(context);
        image2.setImageBitmap(bm2);
        AnimationPair animations = createAnimations(name, param, getDuration(param), width, height);
        Animation out = animations.outAnimation;
        Animation in = animations.inAnimation;
        if (animations.fromFirst) {
            mainLayout.addView(image1, params);
            mainLayout.addView(image2, params);
        } else {
            mainLayout.addView(image2, params);
            mainLayout.addView(image1, params);
        }
        image1.setVisibility(View.INVISIBLE);
        image2.setVisibility(View.INVISIBLE);
        TransitionAnimationListener animationListener = new TransitionAnimationListener();
        animationListener.configure(fromView, toView, mainLayout, image1, image2, callback);
        out.setAnimationListener(animationListener);
        container.addView(mainLayout, width, height);
        image1.startAnimation(out);
        image2.startAnimation(in);
    }

    /**
     * The surface asks for 8-bit RGBA with a 16-bit depth buffer and no stencil, and its
     * transparent background and translucent format let the layout beneath show through.
     */
    private static void runGLTransition(String name, String param, View fromView, View toView, FrameLayout container, TransitionCallback callback, FrameLayout parent, int width, int height) {
        Handler handler = new Handler();
        GLSurfaceView surfaceView = new GLSurfaceView(parent.getContext());
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        parent.getContext();
        GLTransitionRenderer renderer = new GLTransitionRenderer(name, param, handler, callback, surfaceView, fromView, toView);
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        surfaceView.setRenderer(renderer);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        container.addView(surfaceView, width, height);
        renderer.startTransition(getDuration(param));
    }

    /**
     * Does nothing when fromView has no parent, and throws IllegalArgumentException when that
     * parent is not a FrameLayout. Sizes come from fromView's current width and height.
     */
    public static void startTransition(String name, String paramString, FrameLayout container, View fromView, View toView, TransitionCallback callback) {
        ViewParent parent = fromView.getParent();
        if (parent != null) {
            markView(fromView);
            markView(toView);
            int width = fromView.getWidth();
            int height = fromView.getHeight();
            if (!(parent instanceof FrameLayout)) {
                throw new IllegalArgumentException();
            }
            FrameLayout parentLayout = (FrameLayout) parent;
            if (isGLTransition(name)) {
                runGLTransition(name, paramString, fromView, toView, container, callback, parentLayout, width, height);
            } else {
                runSnapshotTransition(name, paramString, fromView, toView, container, callback, width, height);
            }
        }
    }

    /**
     * Exactly these nine names take the GL path; every other name, fade and slide included, uses
     * snapshots.
     */
    private static boolean isGLTransition(String name) {
        return name.equals("flip") || name.equals("rotateScreen") || name.equals("innerCube") || name.equals("mosaic") || name.equals("door") || name.equals("zoom") || name.equals("blind") || name.equals("tornado") || name.equals("twirl");
    }

    private static boolean containsToken(String params, String token) {
        return params.contains("|" + token + "|");
    }

    /**
     * A parsed 0 makes createAnimations fall back to 500 ms, while the GL path gets the value
     * unchanged.
     */
    private static int getDuration(String param) {
        return MOMLMisc.parseInt(MOMLMisc.getParamValue(param, "duration", "0"));
    }

    /**
     * Checks the view itself, then each View parent in turn, and returns null on reaching a null
     * or non-View parent.
     */
    public static View findMarkedAncestor(View view) {
        View v = view;
        while (v != null) {
            if (isMarked(v)) {
                return v;
            }
            ViewParent parent = v.getParent();
            if (parent == null || !(parent instanceof View)) {
                return null;
            }
            v = (View) parent;
        }
        return null;
    }

    private static void markView(View view) {
        markedViews.add(view);
    }

    /**
     * Uses indexOf, so each check is a linear scan of the marked list.
     */
    private static boolean isMarked(View view) {
        return markedViews.indexOf(view) >= 0;
    }

}
