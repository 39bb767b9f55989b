/*
 * Splits an effect spec of the form name:duration,direction into its parts and builds the matching
 * ViewEffect. EFFECT_NAMES is indexed by EffectType ordinals, and the parameters are indexed by
 * EffectParam ordinals, so both enums must stay in step with this array. Missing or invalid parts
 * fall back to defaults rather than throwing.
 */
package org.fenmevex.moml.core.framework;

public final class EffectParser {
    private static String[] EFFECT_NAMES = {"fade", "slide"};


    /**
     * Returns null for any name other than the two known ones, and the match is case-sensitive.
     */
    public static ViewEffect createEffect(String effectName) {
        ViewEffect result = null;

        if (EFFECT_NAMES[EffectType.fade.ordinal()].equals(effectName)) {
            result = new FadeEffect();
        } else if (EFFECT_NAMES[EffectType.slide.ordinal()].equals(effectName)) {
            result = new SlideEffect();
        }
        return result;
    }

    /**
     * A spec without a colon yields fade even when it names another effect: slide gives fade,
     * while slide:300 gives slide.
     */
    public static String getEffectName(String effectSpec) {
        String defaultName = EFFECT_NAMES[EffectType.fade.ordinal()];
        int index = effectSpec.indexOf(':');
        if (index != -1) {
            defaultName = effectSpec.substring(0, index);
        }

        return defaultName;
    }

    /**
     * Example: slide:500,left gives 500. A spec with no colon, nothing after the colon, or a
     * non-numeric first token gives the default of 1000.
     */
    public static int getDuration(String effectSpec) {
        // first token is duration
        int index = effectSpec.indexOf(':');
        int result = 1000;
        if (index != -1) {
            String temp = effectSpec.substring(index + 1);
            if ((temp == null) || (temp.length() == 0)) {
                //do nothing;
            } else {
                String[] tokens = temp.split(",");
                if ((tokens != null) && (EffectParam.duration.ordinal() < tokens.length)) {
                    try {
                        result = Integer.parseInt(tokens[EffectParam.duration.ordinal()]);
                    } catch (Exception e) {
                        //do nothing;
                    }
                }
            }
        }

        return result;
    }

    public static int getDirection(String effectSpec) {
        // first token is duration
        int index = effectSpec.indexOf(':');
        String effectName = "";
        String effectParam = "";
        String direction = "";

        int slideValue = 0;

        if (index != -1) {
            effectName = effectSpec.substring(0, index);
            // This substring keeps the colon, so for slide:500,left the first token reads :500,
            // while the direction token at index 1 is still left.
            effectParam = effectSpec.substring(index);
            if ((effectParam == null) || (effectParam.length() == 0)) {
                //do nothing;
            } else {
                String[] tokens = effectParam.split(",");
                if ((tokens != null) && (EffectParam.direction.ordinal() < tokens.length)) {
                    direction = tokens[EffectParam.direction.ordinal()];
                }
            }

            // Only slide specs get a parsed direction; every other effect, and any spec without a
            // colon, returns 0.
            if (EFFECT_NAMES[EffectType.slide.ordinal()].equals(effectName)) {
                slideValue = SlideEffect.parseDirection(direction);
            }
        }

        return slideValue;
    }
}
