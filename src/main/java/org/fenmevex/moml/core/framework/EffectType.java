/*
 * Ordinals index EffectParser.EFFECT_NAMES, so the order here must match that array.
 */
package org.fenmevex.moml.core.framework;

public enum EffectType {
    fade, slide
}
