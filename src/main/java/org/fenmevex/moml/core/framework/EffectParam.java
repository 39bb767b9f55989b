/*
 * Ordinals give the positions of the comma-separated parameters in an effect spec: duration first,
 * then direction.
 */
package org.fenmevex.moml.core.framework;

public enum EffectParam {
    duration, direction
}
