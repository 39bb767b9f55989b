package org.fenmevex.moml.core.framework;

/** Told which tab index was tapped. */
public interface ViewMarker {
	void onUIClick(int viewId);
}
