/*
 * Holds one node of a depth-and-name tree kept beside the MOMLElement tree, linking an element to
 * a parent node and an ordered list of child nodes; every field is filled in from outside through
 * the setters.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

import org.fenmevex.moml.framework.core.MOMLElement;

/**
 * MOMLElement 트리와 별개로 element 의 depth, 이름, parent 및 children 관계를 보관하는 노드.
 */

public class ElementTreeNode {
	private int depth;
	private String name;
	private MOMLElement element;
	private ElementTreeNode parent;
	private ArrayList children;
	public static int initialLevel = 1;
	
	ElementTreeNode() {
		children = new ArrayList();
	}
	
	public final MOMLElement getElement() {
		return element;
	}

	public final void setDepth(int depth) {
		this.depth = depth;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setParent(ElementTreeNode parent) {
		this.parent = parent;
	}

	public final void setElement(MOMLElement element) {
		this.element = element;
	}
	
	public final String getName() {
		return name;
	}
	
	/**
	 * Only appends to this node's list; the child's parent and depth are left untouched, so
	 * callers set them separately.
	 */
	public final void addChild(ElementTreeNode newKid) {
		children.add(newKid);
	}
	
	/**
	 * Returns the live list, so changes made through it change this node's children.
	 */
	public final ArrayList getChildren() {
		return children;
	}

	public final void removeChild(ElementTreeNode aChild) {
		children.remove(aChild);
	}

	public final int getDepth() {
		return depth;
	}

	public final ElementTreeNode getParent() {
		return parent;
	}
}
