package org.fenmevex.moml.webkit.ui;

import android.webkit.JavascriptInterface;

import org.fenmevex.moml.core.framework.OverlayAddTask;
import org.fenmevex.moml.core.framework.OverlayUpdateTask;

public class MOMLWebViewOverlayController$OverlayLayoutScriptObject {
	private MOMLWebViewOverlayController controller;
	private MOMLWebViewOverlayController owner;
	
	public MOMLWebViewOverlayController$OverlayLayoutScriptObject(MOMLWebViewOverlayController controller,
			MOMLWebViewOverlayController owner) {
		this.controller = controller;
		this.owner = owner;
	}

	public void updateTest(String value) {
	}
	
	@JavascriptInterface
	public void updateLayout(String name, String id, String className, int xVal, int yVal, int widthVal, int heightVal) {
		if (MOMLWebViewOverlayController.getWebContainer(controller) != null && MOMLWebViewOverlayController.getWebContainer(controller).getHandler() != null) {
			MOMLWebViewOverlayController.getWebContainer(controller).getHandler().post(new OverlayUpdateTask(this).setArguments(name, id, className, xVal, yVal, widthVal, heightVal));
		}
	}
	
	@JavascriptInterface
	public void refresh() {
		owner.removeCommittedElements();
		owner.getOverlayElements2().clear();
		owner.injectLayoutScript();
		owner.startLayoutObserver();
	}
	
	@JavascriptInterface 
	public String getTargetClassNames() {
		return owner.buildTargetClassNames();
	}

	/** Add overlay UI component */
	@JavascriptInterface 
	public void addUICompoent(String element, String name) {
		if (MOMLWebViewOverlayController.getWebContainer(controller) != null && MOMLWebViewOverlayController.getWebContainer(controller).getHandler() != null &&
				name != null && !name.equals("")) {
			MOMLWebViewOverlayController.getWebContainer(controller).getHandler().post(new OverlayAddTask(this).setArguments(element, name));
		}
	}
	
	public static int randomValue() {
		int random = randomByte();
		return random;
	}

	private static int randomByte() {
		return (int)(255.0 * Math.random());
	}
	
	public static MOMLWebViewOverlayController getOwner(
			MOMLWebViewOverlayController$OverlayLayoutScriptObject scriptObject) {
		return scriptObject.owner;
	}

	public static MOMLWebViewOverlayController getController(
			MOMLWebViewOverlayController$OverlayLayoutScriptObject scriptObject) {
		return scriptObject.controller;
	}
}
