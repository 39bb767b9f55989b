/*
 * Builds a press-aware StateListDrawable from a default drawable, an optional pressed drawable, up
 * to five overlay specs with insets, a border style, corner radii, a shape and a shadow flag. Each
 * setter saves its raw input and rebuilds its entry in the drawables map at the current size.
 * createDrawable replays all setters when the size changes, stacks the entries with collectLayers,
 * and builds normal and pressed layers in buildStateDrawable. Radii, shape and scale are read from
 * shared fields when each entry is made, so setter order matters.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class StateDrawableBuilder {
    /**
     * Overlay stacking order used by collectLayers.
     */
    private static String[] overlayKeys = new String[]{"overlay1", "overlay2", "overlay3", "overlay4", "overlay5"};
    /**
     * Eight radius slots shared by all entries and set by setCornerRadius.
     */
    private float[] cornerRadii;
    /**
     * Raw default drawable as last passed in, kept so a resize can wrap it again, while the map
     * holds the wrapped one; pressedDrawable works the same way.
     */
    private Drawable defaultDrawable;
    /**
     * Built entries keyed "default", "pressed", "overlay1" to "overlay5" and "border"; values may
     * be null.
     */
    private HashMap drawables;
    /**
     * Inset strings keyed by overlay name.
     */
    private HashMap insets;
    private MOMLUIFrameLayout layout;
    /**
     * Overlay specs as last set, kept for replay on resize.
     */
    private String overlay1;
    private String overlay2;
    private String overlay3;
    private String overlay4;
    private String overlay5;
    private String borderStyle;
    private String cornerRadius;
    private String shadowEnabled;
    private Drawable shadowDrawable;
    private String shape;
    /**
     * Size and scale of the last createDrawable call that changed size; all three start at 0.
     */
    private int width;
    private int height;
    private float scale;
    private Drawable pressedDrawable;

    /**
     * Shape starts as "rect" and all radii start at zero.
     */
    public StateDrawableBuilder(MOMLUIFrameLayout layout) {
        this.layout = layout;
        this.cornerRadii = new float[8];
        this.drawables = new HashMap();
        this.insets = new HashMap();
        this.shape = "rect";
    }


    /**
     * Returns null for a null spec, a non-positive size or an unknown prefix. Only "gradation"
     * gets the text after the first colon, so "gradation:abc" passes "abc"; color and image get
     * the whole spec.
     */
    private Drawable createOverlayDrawable(String overlaySpecs, int width, int height) {
        Drawable result = null;
        if (overlaySpecs != null && width > 0 && height > 0) {
            String image = null;
            int separatorIndex = overlaySpecs.indexOf(':');
            if (separatorIndex > 0) {
                image = overlaySpecs.substring(separatorIndex + 1);
            } else {
                image = "";
            }
            if (overlaySpecs.startsWith("gradation")) {
                result = ActionHistoryManager.createLinearGradientDrawable(image, this.shape, this.cornerRadii, width, height, this.scale);
            } else if (overlaySpecs.startsWith("color")) {
                result = ActionHistoryManager.createColorDrawable(overlaySpecs, this.shape, this.cornerRadii, width, height, this.scale);
            } else if (overlaySpecs.startsWith("image")) {
                result = ActionHistoryManager.createImageDrawable(this.layout.getMomlContext(), overlaySpecs, this.layout.uiElement.getRelativePath(), this.shape, this.cornerRadii, width, height, this.scale);
            }
        }
        return result;
    }

    /**
     * The normal state is the collected layers. For the pressed state, with no pressed entry it
     * adds a dimmed layer on top of those layers. With a pressed entry but no default, pressed
     * goes beneath everything and each overlay index moves up by one. With both, pressed replaces
     * the default at index 0.
     */
    private Drawable buildStateDrawable(ArrayList layerList, ArrayList layerInsets, int width, int height, Rect padding) {
        int layerCount = layerList.size();
        int[] borderStyleParams = parseBorder(this.borderStyle);
        Drawable[] layers = new Drawable[layerCount];
        for (int i3 = 0; i3 < layerCount; i3++) {
            layers[i3] = (Drawable) layerList.get(i3);
        }
        LayerDrawable stateOn = new LayerDrawable(layers);
        applyBorderInsets(borderStyleParams, layerInsets, stateOn);
        Drawable pressedState1 = (Drawable) this.drawables.get("pressed");
        LayerDrawable pressedDrawable;
        boolean shiftInsets = false;
        if (pressedState1 == null) {
            Drawable[] pressedLayers = new Drawable[(layerCount + 1)];
            for (int i4 = 0; i4 < layerCount; i4++) {
                pressedLayers[i4] = layers[i4];
            }
            pressedLayers[layerCount] = ActionHistoryManager.createDimmedDrawable(this.cornerRadii, this.shape, width, height, this.scale);
            pressedDrawable = new LayerDrawable(pressedLayers);
        } else {
            Drawable defaultDrawable = (Drawable) this.drawables.get("default");
            if (defaultDrawable == null) {
                Drawable[] pressedLayers2 = new Drawable[(layerCount + 1)];
                for (int i6 = 0; i6 < layerCount; i6++) {
                    pressedLayers2[i6 + 1] = layers[i6];
                }
                pressedLayers2[0] = pressedState1;
                pressedDrawable = new LayerDrawable(pressedLayers2);
                shiftInsets = true;
            } else {
                // collectLayers puts the default at index 0 whenever it exists, so this swaps
                // exactly that layer.
                layers[0] = pressedState1;
                pressedDrawable = new LayerDrawable(layers);
            }
        }
        // A shifted stack gets its overlay insets below at index + 1 instead.
        applyPressedBorderInsets(borderStyleParams, shiftInsets ? new ArrayList() : layerInsets, pressedDrawable);
        if (shiftInsets) {
            Iterator it = layerInsets.iterator();
            while (it.hasNext()) {
                LayerInset layerInset = (LayerInset) it.next();
                pressedDrawable.setLayerInset(layerInset.layerIndex + 1, layerInset.left, layerInset.top, layerInset.right, layerInset.bottom);
            }
        }
        StateListDrawable stateListDrawable = new PaddedStateDrawable(padding);
        // state_pressed negated and plain selects the not-pressed and pressed states.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed}, stateOn);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        return stateListDrawable;
    }

    /**
     * Later calls win per index, so these overlay insets replace border insets on the same layer.
     */
    private static void applyInsets(ArrayList insets, LayerDrawable layerDrawable) {
        Iterator it = insets.iterator();
        while (it.hasNext()) {
            LayerInset layerInset = (LayerInset) it.next();
            layerDrawable.setLayerInset(layerInset.layerIndex, layerInset.left, layerInset.top, layerInset.right, layerInset.bottom);
        }
    }

    /**
     * Insets layer 0 and the top layer by half the border width, rounded. A width of 5 gives a
     * margin of 3, while a width of 1 gives 0.5 and no inset.
     */
    private static void applyBorderInsets(int[] params, ArrayList insets, LayerDrawable layerDrawable) {
        if (params != null) {
            float borderWidth = ((float) params[1]) / 2.0f;
            if (borderWidth >= 1.0f) {
                int margin = (int) (borderWidth + 0.5f);
                layerDrawable.setLayerInset(0, margin, margin, margin, margin);
                layerDrawable.setLayerInset(layerDrawable.getNumberOfLayers() - 1, margin, margin, margin, margin);
            }
        }
        applyInsets(insets, layerDrawable);
    }

    /**
     * While the pressedDrawable field is null, the layer under the top is also inset; in the
     * dimmed stack, that is the layer just below the dim layer.
     */
    private void applyPressedBorderInsets(int[] params, ArrayList insets, LayerDrawable layerDrawable) {
        if (params != null) {
            float borderWidth = ((float) params[1]) / 2.0f;
            if (borderWidth >= 1.0f) {
                int margin = (int) (borderWidth + 0.5f);
                layerDrawable.setLayerInset(0, margin, margin, margin, margin);
                if (this.pressedDrawable == null) {
                    layerDrawable.setLayerInset(layerDrawable.getNumberOfLayers() - 2, margin, margin, margin, margin);
                }
                layerDrawable.setLayerInset(layerDrawable.getNumberOfLayers() - 1, margin, margin, margin, margin);
            }
        }
        applyInsets(insets, layerDrawable);
    }

    /**
     * Reaches entries built before the radii changed; entries built later read the field.
     */
    private void applyCornerRadii() {
        Iterator it = this.drawables.values().iterator();
        while (it.hasNext()) {
            Drawable drawable = (Drawable) it.next();
            float[] fArr = this.cornerRadii;
            ActionHistoryManager.applyCornerRadii(drawable, fArr);
        }
    }

    /**
     * Reshapes existing entries with the current size and scale; entries built later read the
     * shape field.
     */
    private void applyShape() {
        Iterator it = this.drawables.values().iterator();
        while (it.hasNext()) {
            ActionHistoryManager.applyShape((Drawable) it.next(), this.shape, this.width, this.height, this.scale);
        }
    }

    /**
     * Returns {layers, insets}, ordered bottom to top: default, present overlays in key order,
     * shadow, border. An inset's index counts only layers already added, so with no default and no
     * overlay1, overlay2 gets index 0.
     */
    private ArrayList[] collectLayers() {
        ArrayList layers = new ArrayList();
        ArrayList insets = new ArrayList();
        Drawable defaultDrawable = (Drawable) this.drawables.get("default");
        if (defaultDrawable != null) {
            layers.add(defaultDrawable);
        }
        String[] overlayKeys = StateDrawableBuilder.overlayKeys;
        int length = overlayKeys.length;
        for (int i = 0; i < length; i++) {
            String key = overlayKeys[i];
            Drawable drawable = (Drawable) this.drawables.get(key);
            if (drawable != null) {
                String inset = (String) this.insets.get(key);
                if (inset != null) {
                    LayerInset layerInset = new LayerInset();
                    layerInset.parseInsets(layers.size(), inset, this.layout);
                    insets.add(layerInset);
                }
                layers.add(drawable);
            }
        }
        if (this.shadowDrawable != null) {
            layers.add(this.shadowDrawable);
        }
        Drawable borderDrawable = (Drawable) this.drawables.get("border");
        if (borderDrawable != null) {
            layers.add(borderDrawable);
        }
        return new ArrayList[]{layers, insets};
    }

    /**
     * A solid style stores a stroke drawable as "border". Any other style, null included, stores
     * null there and goes to applyMaskFilter for the default (or overlay1 if there is none) and
     * for the pressed entry.
     */
    private void updateBorder(String style) {
        int[] params = parseBorder(style);
        Drawable borderDrawable = null;
        if (params != null) {
            borderDrawable = ActionHistoryManager.createStrokeDrawable(params, this.shape, this.cornerRadii, this.width, this.height, this.scale);
        } else {
            Drawable defaultDrawable = (Drawable) this.drawables.get("default");
            if (defaultDrawable == null) {
                ActionHistoryManager.applyMaskFilter(style, (Drawable) this.drawables.get("overlay1"));
            } else {
                ActionHistoryManager.applyMaskFilter(style, defaultDrawable);
            }
            ActionHistoryManager.applyMaskFilter(style, (Drawable) this.drawables.get("pressed"));
        }
        this.drawables.put("border", borderDrawable);
    }

    /**
     * Returns null unless the text starts with "solid"; otherwise it returns {color, width}. After
     * the first colon, '|' parts starting with '#' set the color and all others set the width,
     * with later parts winning. The width is scaled by the smaller parent ratio and truncated, so
     * "solid:#FF0000|3" with ratios 1.5 and 2 gives 4. Bad values throw from Color.parseColor or
     * Integer.parseInt.
     */
    private int[] parseBorder(String paramString) {
        if (paramString == null || !paramString.startsWith("solid")) {
            return null;
        }
        int[] params = new int[2];
        int index = paramString.indexOf(":");
        String color = "#80000000";
        String width = "1";
        if (index > 0 && index + 1 < paramString.length()) {
            String[] strs = paramString.substring(index + 1, paramString.length()).split("\\|");
            for (int i = 0; i < strs.length; i++) {
                if (strs[i].startsWith("#")) {
                    color = strs[i];
                } else {
                    width = strs[i];
                }
            }
        }
        float ratio = Math.min(this.layout.getParentWidthRatio(), this.layout.getParentHeightRatio());
        params[0] = Color.parseColor(color);
        params[1] = (int) (((float) Integer.parseInt(width)) * ratio);
        return params;
    }

    /**
     * Only a change in width or height stores the new size and scale and replays every setter,
     * radii first so later entries use them. With an unchanged size the passed scale is ignored,
     * and a first call at 0 by 0 replays nothing. Layers are restacked on every call.
     */
    public final Drawable createDrawable(int width, int height, float scale, Rect padding) {
        if (!(width == this.width && height == this.height)) {
            this.width = width;
            this.height = height;
            this.scale = scale;
            setCornerRadius(this.cornerRadius);
            setDefaultDrawable(this.defaultDrawable);
            setPressedDrawable(this.pressedDrawable);
            setOverlay1(this.overlay1);
            setOverlay2(this.overlay2);
            setOverlay3(this.overlay3);
            setOverlay4(this.overlay4);
            setOverlay5(this.overlay5);
            setBorderStyle(this.borderStyle);
            setShadowEnabled(this.shadowEnabled);
        }

        ArrayList[] collected = collectLayers();
        return buildStateDrawable(collected[0], collected[1], width, height, padding);
    }

    public final String getOverlay1() {
        return this.overlay1;
    }

    /**
     * The map gets the wrapped form; setBorderStyle then redoes the border and the mask filter for
     * the new entry.
     */
    public final void setDefaultDrawable(Drawable drawable) {
        this.drawables.put("default", ActionHistoryManager.wrapDrawableWithShape(drawable, this.cornerRadii, this.shape, this.width, this.height, this.scale));
        setBorderStyle(this.borderStyle);
        this.defaultDrawable = drawable;
    }

    /**
     * Built at the current size, so the entry stays null until a sized createDrawable; setOverlay2
     * to setOverlay5 behave the same way.
     */
    public final void setOverlay1(String overlay) {
        this.overlay1 = overlay;
        this.drawables.put("overlay1", createOverlayDrawable(overlay, width, height));
    }

    public final String getOverlay2() {
        return this.overlay2;
    }

    /**
     * Same pattern for "pressed", which replaces the dimmed overlay in buildStateDrawable.
     */
    public final void setPressedDrawable(Drawable drawable) {
        this.drawables.put("pressed", ActionHistoryManager.wrapDrawableWithShape(drawable, this.cornerRadii, this.shape, this.width, this.height, this.scale));
        setBorderStyle(this.borderStyle);
        this.pressedDrawable = drawable;
    }

    public final void setOverlay2(String overlay) {
        this.overlay2 = overlay;
        this.drawables.put("overlay2", createOverlayDrawable(overlay, width, height));
    }

    public final String getOverlay3() {
        return this.overlay3;
    }

    public final void setOverlay3(String overlay) {
        this.overlay3 = overlay;
        this.drawables.put("overlay3", createOverlayDrawable(overlay, width, height));
    }

    public final String getOverlay4() {
        return this.overlay4;
    }

    public final void setOverlay4(String overlay) {
        this.overlay4 = overlay;
        this.drawables.put("overlay4", createOverlayDrawable(overlay, width, height));
    }

    public final String getOverlay5() {
        return this.overlay5;
    }

    public final void setOverlay5(String overlay) {
        this.overlay5 = overlay;
        this.drawables.put("overlay5", createOverlayDrawable(overlay, width, height));
    }

    public final String getBorderStyle() {
        return this.borderStyle;
    }


    /**
     * Parsed only by collectLayers, so it takes effect at the next createDrawable without a
     * rebuild; the other inset setters behave the same way.
     */
    public final void setOverlay1Inset(String overlays) {
        this.insets.put("overlay1", overlays);
    }

    public final String getCornerRadius() {
        return this.cornerRadius;
    }


    public final void setOverlay2Inset(String overlay) {
        this.insets.put("overlay2", overlay);
    }

    public final String getShadowEnabled() {
        return this.shadowEnabled;
    }


    public final void setOverlay3Inset(String overlay) {
        this.insets.put("overlay3", overlay);
    }

    public final String getShape() {
        return this.shape;
    }


    public final void setOverlay4Inset(String overlay) {
        this.insets.put("overlay4", overlay);
    }


    public final void setOverlay5Inset(String overlay) {
        this.insets.put("overlay5", overlay);
    }

    public final void setBorderStyle(String borderStyle) {
        this.borderStyle = borderStyle;
        updateBorder(borderStyle);
    }

    /**
     * Ignored if MOMLMisc.isNotEmpty rejects it. Takes 1, 2, 4 or 8 values, each multiplied by the
     * scale field: one fills all eight slots, two alternate (a,b,a,b...), four fill pairs
     * (a,a,b,b...), and eight map directly. Any other count returns with nothing changed. Scale is
     * 0 until a sized createDrawable replays this call, after which "4" at scale 2 gives 8 in
     * every slot.
     */
    public final void setCornerRadius(String ratios) {
        if (MOMLMisc.isNotEmpty(ratios)) {
            String[] ratioStrs = ratios.trim().split(",");
            if (ratioStrs.length == 1) {
                float radius = MOMLMisc.parseFloat(ratioStrs[0]) * scale;
                for (int i = 0; i < 8; i++) {
                    this.cornerRadii[i] = radius;
                }
            } else if (ratioStrs.length == 2) {
                float[] radii = new float[]{MOMLMisc.parseFloat(ratioStrs[0]) * scale, MOMLMisc.parseFloat(ratioStrs[1]) * scale};
                for (int i = 0; i < 8; i++) {
                    this.cornerRadii[i] = radii[i % 2];
                }
            } else if (ratioStrs.length == 4) {
                float[] radii = new float[]{MOMLMisc.parseFloat(ratioStrs[0]) * scale, MOMLMisc.parseFloat(ratioStrs[1]) * scale, MOMLMisc.parseFloat(ratioStrs[2]) * scale, MOMLMisc.parseFloat(ratioStrs[3]) * scale};
                for (int i = 0; i < 8; i++) {
                    this.cornerRadii[i] = radii[i / 2];
                }
            } else {
                if (ratioStrs.length != 8) {
                    return;
                }
                for (int i = 0; i < 8; i++) {
                    this.cornerRadii[i] = MOMLMisc.parseFloat(ratioStrs[i]) * scale;
                }
            }
            // Saved only after a valid count; the shadow is then rebuilt as well.
            this.cornerRadius = ratios;
            applyCornerRadii();
            setShadowEnabled(this.shadowEnabled);
        }
    }

    /**
     * Null keeps the old setting. Text other than "true" or "false" (in any case) is stored but
     * leaves the shadow unchanged.
     */
    public final void setShadowEnabled(String enabled) {
        if (enabled != null) {
            this.shadowEnabled = enabled;
            if (this.shadowEnabled.equalsIgnoreCase("true")) {
                this.shadowDrawable = ActionHistoryManager.createGradientDrawable(this.height, this.shape, this.scale);
            } else if (this.shadowEnabled.equalsIgnoreCase("false")) {
                this.shadowDrawable = null;
            }
        }
    }

    public final void setShape(String shape) {
        this.shape = shape;
        applyShape();
    }
}
