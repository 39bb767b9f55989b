/*
 * A mutable record of one orientation entry: a name, a policy string and two lists. It also holds
 * the static name table, whose order must match the first two Orientation constants. The getters
 * return the stored lists themselves, so a caller that edits them edits the entry. The name is the
 * key that OrientationRegistry searches by, so setName changes how the entry is found.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

public final class OrientationEntry
{	
	public static final String orientationNames[] = {
		"portrait",
		"landscape"
	};
	
	private String name;	
	private String policy;	
	private ArrayList primaryList;	
	private ArrayList secondaryList;
	
	public OrientationEntry(String name, String policy, ArrayList primaryList, ArrayList secondaryList)
	{
		this.name = null;
		this.policy = null;
		this.primaryList = null;
		this.secondaryList = null;
		this.name = name;
		this.policy = policy;
		this.primaryList = primaryList;
		this.secondaryList = secondaryList;
	}
	
	public final String getName()
	{
		return name;		
	}
	
	public final void setName(String value)
	{
		name = value;
	}
	
	public final String getPolicy()
	{
		return policy;
	}
	
	public final void setPolicy(String value)
	{
		policy = value;
	}
	
	public final ArrayList getPrimaryList()
	{
		return primaryList;
	}
	
	public final ArrayList getSecondaryList()
	{
		return secondaryList;
	}
};
