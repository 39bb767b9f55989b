/*
 * Four slide directions; SlideEffect compares against their ordinals, so the declaration order
 * matters.
 */
package org.fenmevex.moml.core.framework;

public enum Direction {
	LEFT, RIGHT, UP, DOWN
}
