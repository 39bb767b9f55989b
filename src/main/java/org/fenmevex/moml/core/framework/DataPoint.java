package org.fenmevex.moml.core.framework;

/**
 * A single chart value; NaN values are skipped in ranges and fractions.
 */
final class DataPoint {
	public float value; // "Not a Number" if invalid
}
