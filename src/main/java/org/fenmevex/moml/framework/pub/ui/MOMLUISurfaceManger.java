/*
 * Keeps a registry of GLSurfaceViews so callers can pause or resume all of them at once. The list
 * and the state flag are static, so every instance shares them, and the constructor ignores its
 * argument. Views are matched by identity, and addSurfaceView ignores a view that is already
 * registered.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import org.fenmevex.moml.framework.pub.core.MOMLContext;


public class MOMLUISurfaceManger {
	
	private static boolean surfaceViewState = false;
	private static ArrayList surfaceViews = new ArrayList();
	
	public MOMLUISurfaceManger(MOMLContext momlContext) {
	}
	
	public void onPause(){
		
		for (int i = 0; i < surfaceViews.size(); i++) {		
			GLSurfaceView surfaceView = (GLSurfaceView)surfaceViews.get(i);
			surfaceView.onPause();
		}
		
	}
	
	public void onResume(){

		int surfaceSize = surfaceViews.size();
		
		for (int i = 0; i < surfaceSize; i++) {
			GLSurfaceView surfaceView = (GLSurfaceView)surfaceViews.get(i);
			surfaceView.onResume();
		}

	}
	
	public void addSurfaceView(GLSurfaceView newSurfaceView){
		
		for (int i = 0; i < surfaceViews.size(); i++) {
			
			if(newSurfaceView == (GLSurfaceView)surfaceViews.get(i)){
				return;
			}
			
		}
		
		surfaceViews.add(newSurfaceView);
		
	}
	
	/**
	 * Replaces the old view in place, keeping list order; an unregistered old view leads to the
	 * new one being appended. The new view is returned either way.
	 */
	public GLSurfaceView changeSurfaceView(GLSurfaceView oldSurfaceView, GLSurfaceView newSurfaceView){
		
		for (int i = 0; i < surfaceViews.size(); i++) {
			
			if(surfaceViews.get(i) == oldSurfaceView){
				surfaceViews.set(i, newSurfaceView);
				return (GLSurfaceView)surfaceViews.get(i);
			}
		}
			
		// old view not registered: add the new one
		surfaceViews.add(newSurfaceView);
		
		return newSurfaceView;
	}
	
	/**
	 * Returns the argument itself when it is registered and null otherwise, so it works as a
	 * membership test.
	 */
	public GLSurfaceView getSurface(GLSurfaceView oldSurfaceView){

		for (int i = 0; i < surfaceViews.size(); i++) {
			
			if(surfaceViews.get(i)== oldSurfaceView){
				return (GLSurfaceView)surfaceViews.get(i);
			}
		}
		
		return null;
		
	}
	
	public void removeSurfaceView(GLSurfaceView surfaceView){

		for (int i = 0; i < surfaceViews.size(); i++) {
			
			if(surfaceView == (GLSurfaceView)surfaceViews.get(i)){
				surfaceViews.remove(i);				
			}
		}
		
	}
	
	/**
	 * The flag is only stored and returned here; nothing in this class reads it.
	 */
	public void setSurfaceViewState(boolean state){
		MOMLUISurfaceManger.surfaceViewState = state;
	}
	
	public boolean getSurfaceViewState(){
		return surfaceViewState;
	}
	
}
