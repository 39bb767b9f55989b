/*
 * The four sides of a rectangle, with no extra data or behavior.
 */
package org.fenmevex.moml.core.framework;

public enum Edge
{
	LEFT,
	TOP,
	RIGHT,
	BOTTOM;
	
	private Edge()
	{
    }
};
