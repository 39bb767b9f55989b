/*
 * Keeps orientation entries unique by name and answers which orientation to use.
 * resolveOrientation turns to the other orientation when the preferred one has no entry or no
 * primary list. fixTemporaryEntries folds the "tmpportrait" and "tmplandscape" entries into real
 * ones. Each of these goes through findEntry, a linear search by exact name.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

public final class OrientationRegistry
{	
	private ArrayList entries = new ArrayList();
	
	private void updateEntry(String entryNameOld,
			String newName, String newPolicy)
	{
		OrientationEntry orientationEntry = findEntry(entryNameOld);
		if (orientationEntry != null)
		{
			orientationEntry.setPolicy(newPolicy);
			orientationEntry.setName(newName);			
		}
	}
	
	public final OrientationEntry findEntry(String entryName)
	{
		OrientationEntry orientationEntry = null;
		// The variable is reset to null after each mismatch, so the result is the first entry
		// whose name equals entryName, or null if none does.
		for (Iterator iterator = entries.iterator();iterator.hasNext();)
		{
			orientationEntry = (OrientationEntry)iterator.next();
			if (orientationEntry.getName().equals(entryName))
				break;
			orientationEntry = null;
		}		
		
		return orientationEntry;		
	}
	
	public final Orientation resolveOrientation(Orientation preferredOrientation)
	{
		OrientationEntry orientationEntry = 
				findEntry(OrientationEntry.orientationNames[preferredOrientation.ordinal()]);
		
		ArrayList primaryList = null;
		if (orientationEntry != null)
			primaryList = orientationEntry.getPrimaryList();
		
		// It falls back without checking the other orientation, e.g. LANDSCAPE with no "landscape"
		// primary list gives PORTRAIT.
		Orientation orientationRet = preferredOrientation;
		if (primaryList == null)
		{
			if (preferredOrientation == Orientation.PORTRAIT)
			{
				orientationRet = Orientation.LANDSCAPE;				
			}
			else
			{
				orientationRet = Orientation.PORTRAIT;
			}
		} 
		return orientationRet;		
	}
	
	public final void fixTemporaryEntries()
	{
		boolean bhasTmpPortrait = false;
		boolean bhasTmpLandscape = false;
		boolean bhasPortrait = false;
		boolean bhasLandscape = false;
		
		// All four lookups run before any change, so each decision below reflects the registry as
		// it was on entry.
		OrientationEntry tmpPortraitEntry = findEntry("tmpportrait");
		OrientationEntry tmpLandscapeEntry = findEntry("tmplandscape");
		OrientationEntry portraitEntry = findEntry("portrait");
		OrientationEntry landscapeEntry = findEntry("landscape");
		
		if (tmpPortraitEntry != null)
			bhasTmpPortrait = true;
		
		if (tmpLandscapeEntry != null)
			bhasTmpLandscape = true;
		
		if (portraitEntry != null)
			bhasPortrait = true;
		
		if (landscapeEntry != null)
			bhasLandscape = true;
		
		// A temporary entry is dropped when the real one exists; otherwise it is renamed to the
		// real name with policy "fixed,fixed".
		if ((bhasTmpPortrait) && (bhasPortrait))
		{
			entries.remove(tmpPortraitEntry);
		}
		
		if ((bhasTmpLandscape) && (bhasLandscape))
		{
			entries.remove(tmpLandscapeEntry);
		}
		
		if ((bhasTmpPortrait) && (!bhasPortrait))
		{
			updateEntry("tmpportrait", "portrait", "fixed,fixed");
		}
		
		if ((bhasTmpLandscape) && (!bhasLandscape))
		{
			updateEntry("tmplandscape", "landscape", "fixed,fixed");	
		}		
	}
	
	public final void addEntry(OrientationEntry orientationEntry)
	{
		// An entry whose name is already present is ignored, so the first entry added under a name
		// wins.
		if (findEntry(orientationEntry.getName()) == null)
		{
			entries.add(orientationEntry);
		}
	}
}
