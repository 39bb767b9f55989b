/*
 * Holds one parsed MOML element as a tree node: its name, string attributes, ordered children, a
 * parent link, and where it came from (document id, directory, file name, line and column). A
 * parser is expected to build trees with addElement and addAttr, then record the source with
 * setSrcFileInfo. Other code reads attributes with getAttrValue and walks children with
 * getItemSize and getItem. Attribute and child collections are raw HashMap and ArrayList, so every
 * read casts to String or MOMLElement.
 */
package org.fenmevex.moml.framework.core;

import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLElement {
	private String name = null;
	/**
	 * Index, document id, line and column all start at -1 until set, so -1 means the position was
	 * never recorded.
	 */
	private int elementIndex = -1;
	private int documentId = -1;
	private String uiFileName = "";
	private String relativePath = "";
	private int lineNumber = -1;
	private int columnNumber = -1;
	
	private MOMLElement parentElement = null;
	private HashMap attributes = new HashMap();
	private ArrayList childs = new ArrayList();
	
	public MOMLElement() {
	    
	}
	
	// shallow copy: the child list and the attribute map are shared with src
	public MOMLElement(MOMLElement src) {
	    if (src != null) {
	    	// Line and column numbers are not copied here, so the copy keeps -1 for both.
	    	setParentElement(src.getParentElement());
	    	setChilds(src.getChilds());
	    	setName(src.getName());
	    	setAttrs(src.getAttributes());
	    	setElementIndex(src.getElementIndex());
	    	setDocumentId(src.getDocumentId());
	    	setRelativePath(src.getRelativePath());
	    	setUiFileName(src.getUiFileName());
	    }
	}

	private void setUiFileName(String uiFileName) {
        // Depends on relativePath already being set, which is why setSrcFileInfo sets the path
        // first. If the directory contains a slash, only the text after the last slash of the
        // given name is kept, so "ui/main.xml" becomes "main.xml".
        if (relativePath != null) {
        	if (relativePath.contains("/") == false) {
                this.uiFileName = uiFileName;
        	} else {
        		this.uiFileName = uiFileName.substring(uiFileName.lastIndexOf("/") + 1);
        	}
        }
	}

	private void setRelativePath(String srcFile) {
        if (srcFile != null) {
            this.relativePath = MOMLMisc.getDirectoryOf(srcFile);
        }
	}
	
	public void addAttr(String axe, String sVal) { 
		attributes.put(axe, sVal); 
	}

	public void addElement(MOMLElement element) {
		// The parent link is set on the child, but the child is not removed from any earlier
		// parent's list.
		element.setParentElement(this);
		childs.add(element);
	}

	public String getAttrValue(String axe) { 
		// Returns null when the attribute is absent, and throws ClassCastException if a non-String
		// value was put into the map directly.
		return (String) attributes.get(axe); 
	}

	public String getAttrValue(String axe, String def_value) {
		String result = (String) attributes.get(axe);
		
		if (result == null) {
			result = def_value;
		}
		
		return result;
	}

	public HashMap getAttributes() {
		return attributes;
	}

	public ArrayList getChilds() {
		return childs;
	}

	public int getColumnNumber() {
		return columnNumber;
	}

	public int getDocumentId() {
		return documentId;
	}

	public int getElementIndex() {
		return elementIndex;
	}

	public String getFilePath() {
		// Joined with no separator added, so whether a slash appears between the two parts depends
		// on the directory form returned by getDirectoryOf.
		return getRelativePath() + getUiFileName();
	}
	
	public MOMLElement getItem(int i) {
		return (MOMLElement) childs.get(i);
	}

	public int getItemSize() {
		return childs.size();
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public String getName() {
		return name;
	}

	public MOMLElement getParentElement() {
		return parentElement;
	}

	public String getRelativePath() {
		return relativePath;
	}
	
	public String getUiFileName() {
		return uiFileName;
	}

	public void removeChild(MOMLElement child) {
		// The removed child keeps its parentElement reference.
		childs.remove(child);
	}

	public void removeChildAtIndex(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0..getItemSize()-1.
		childs.remove(index);
	}

	public void setAttrs(HashMap attrs) {
		// Stores the caller's map itself, so later changes on either side are visible to both.
		this.attributes = attrs;
	}

	public void setChilds(ArrayList childs) {
		this.childs = childs;
	}

	public void setDocumentId(int refIndex) {
		this.documentId = refIndex;
	}

	public void setElementIndex(int index) {
		this.elementIndex = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentElement(MOMLElement parentElement) {
		this.parentElement = parentElement;
	}

	public void setSrcFileInfo(String docKey, int lineNumber, int columnNumber) {
		this.setRelativePath(docKey);
		this.setUiFileName(docKey);
		this.lineNumber = lineNumber;
		this.columnNumber = columnNumber;
	}
	
}
