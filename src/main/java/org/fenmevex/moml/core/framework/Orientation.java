/*
 * The two screen orientations plus MAX. OrientationRegistry uses their ordinals to index
 * OrientationEntry.orientationNames.
 */
package org.fenmevex.moml.core.framework;

public enum Orientation
{
	PORTRAIT,
	LANDSCAPE,
	MAX;
	
	private Orientation()
	{
    }
};
