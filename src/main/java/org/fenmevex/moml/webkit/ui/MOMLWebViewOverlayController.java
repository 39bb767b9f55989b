/*
 * Lays native overlay views over a WebView page and keeps them aligned with page elements. The
 * constructor registers a script object as "mwoverlay". The injected JavaScript hides each script
 * block of type xml/momloverlay and passes its markup and parent class to addUICompoent. It also
 * reports element positions through updateLayout, and both calls post OverlayAddTask or
 * OverlayUpdateTask to the container's handler. Class names from the overlay and other element
 * lists form the comma-separated target list that the page polls. Native frames live in
 * layoutFrames, and removal runs pendingElements, then commitPendingElements, then
 * removeCommittedElements.
 */
package org.fenmevex.moml.webkit.ui;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.LayoutEngine;
import org.fenmevex.moml.core.framework.OverlayAddTask;
import org.fenmevex.moml.core.framework.OverlayElementHolder;
import org.fenmevex.moml.core.framework.OverlayEntry;
import org.fenmevex.moml.core.framework.OverlayUpdateTask;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;

public final class MOMLWebViewOverlayController {

	/**
	 * Supplies the WebView and the handler that bridge callbacks post their tasks to.
	 */
	private MOMLUIWebView webContainer;
	/**
	 * Only stored by setClassNames and read by getClassNames; buildTargetClassNames does not use
	 * it.
	 */
	private String classNames;
	/**
	 * Elements whose class names always lead the target list and mask equal names among
	 * otherElements.
	 */
	private ArrayList overlayElements = new ArrayList();		// ArrayList<OverlayElementHolder>
	/**
	 * Native overlay frames currently shown; layoutAll walks them in order and findLayoutFrame
	 * searches them by name.
	 */
	private ArrayList layoutFrames = new ArrayList();		// ArrayList<OverlayEntry>
	/**
	 * Further elements whose classes are tracked, minus any class already in overlayElements.
	 */
	private ArrayList otherElements = new ArrayList();			// ArrayList<OverlayElementHolder>
	// use 2-stage queue for post-commit removal
	private ArrayList elementsToRemove;
	/**
	 * First stage of removal: entries stay here until commitPendingElements moves them into
	 * elementsToRemove.
	 */
	private ArrayList pendingElements = new ArrayList(); // ArrayList<OverlayEntry>

	public MOMLWebViewOverlayController(MOMLUIWebView webContainer) {
		this.webContainer = webContainer;
		
		// The same instance is passed as both controller and owner, and "mwoverlay" is the name
		// every injected script calls.
		getWebView().addJavascriptInterface(new OverlayLayoutScriptObject(this, this), "mwoverlay");
	}

	/**
	 * Each class is followed by a comma, so the result is empty or comma-terminated; with overlay
	 * class "a" and other classes "a","b" it returns "b,".
	 */
	private String joinOtherClassNames() {
		StringBuilder sbClassName= new StringBuilder();
		final int size = otherElements.size();
		for (int i = 0; i < size; i++) {
			final ElementBuildInfo element = ((OverlayElementHolder) otherElements.get(i)).element;
			String className = element.getAttrValue(MOMLUIAgateWebView.ATTR_CLASS);
			if (! this.isOverlayClass(className)) {
				sbClassName.append(className);
				sbClassName.append(",");
			}
		}
		return sbClassName.toString();
	}

	private WebView getWebView() {
		return this.webContainer.getWebView();
	}

	/**
	 * Linear scan with name.equals, so name must be non-null.
	 */
	private boolean isOverlayClass(String name) {
		boolean ret = false;
		final int size = overlayElements.size();
		for (int i = 0; i < size; i++) {
			final ElementBuildInfo element = ((OverlayElementHolder) overlayElements.get(i)).element;
			String className = element.getAttrValue(MOMLUIAgateWebView.ATTR_CLASS);
			if (name.equals(className)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	//----------------------------------------------------------------
	// public interfaces
	//----------------------------------------------------------------	
	public final void addOtherElement(ElementBuildInfo element) {
		OverlayElementHolder holder = new OverlayElementHolder();
		holder.element = element;
		otherElements.add(holder);
	}
	
	public final void addOverlayElement2(ElementBuildInfo element) {
		OverlayElementHolder holder = new OverlayElementHolder();
		holder.element = element;
		overlayElements.add(holder);
	}

	public final void setClassNames(String classNames) {
		this.classNames = classNames;
	}
	
	/**
	 * Returns the live list, so callers' changes alter the controller's state.
	 */
	public final ArrayList getOtherElements() {
		return this.otherElements;
	}
	
	/**
	 * Live list as well; refresh clears overlay elements through this getter.
	 */
	public final ArrayList getOverlayElements2() {
		return this.overlayElements;
	}
	
	public final void injectLayoutScript() {
		// Defines the helper functions, then runs addOverlayElement, snapshots the target elements
		// and starts a one-second interval that reports only elements whose visibility or offsets
		// changed. getElementOffset sums offsetLeft and offsetTop up the offsetParent chain to get
		// page coordinates. The name sent to updateLayout is id + className + index, so id "m",
		// class "ad" at index 0 gives "mad0".
		getWebView().loadUrl("javascript:{function getElementOffset(element) {"
				+ "\tvar offset = new Object();"
				+ "\toffset.width = element.offsetWidth;"
				+ "\toffset.height = element.offsetHeight;"
				+ "\tvar absoluteLeft=0; "
				+ "\tvar absoluteTop=0;"
				+ "\tvar layoutElement = element;"
				+ "\twhile(layoutElement) {"
				+ "\t\tabsoluteLeft+= layoutElement.offsetLeft;"
				+ "\t\tabsoluteTop+= layoutElement.offsetTop;"
				+ "\t\tlayoutElement = layoutElement.offsetParent;"
				+ "\t}"
				+ "\toffset.left = absoluteLeft;"
				+ "\toffset.top = absoluteTop;"
				+ "\treturn offset;"
				+ "}"
				+ "function updateLayout() {"
				+ "\tvar scElements = getOverlayElements();"
				+ "\tfor(var i = 0; i < scElements.length; i++) {"
				+ "\t\tvar element = scElements[i];"
				+ "\t\tvar offset = getElementOffset(element);"
				+ "\t\tmwoverlay.updateLayout(element.id + element.className+i, element.id, element.className, offset.left, offset.top, offset.width, offset.height);"
				+ "\t}"
				+ "}"
				+ "function getOverlayElements() {"
				+ "\tvar elementList = new Array();"
				+ "\tvar classNames = mwoverlay.getTargetClassNames();"
				+ "\tvar htmlArray = new Array();"
				+ "\tif (undefined != classNames) {"
				+ "\t\thtmlArray = classNames.split(',');"
				+ "\t}"
				+ "\tfor (var i = 0; i < htmlArray.length; i++) {"
				+ "\t\tvar elements = document.getElementsByClassName(htmlArray[i]);"
				+ "\t\tfor (var j=0; j<elements.length; j++) {"
				+ "\t\t\telementList.push(elements[j]);"
				+ "\t\t}"
				+ "\t}"
				+ "\treturn elementList;"
				+ "}"
				
				/** Element Info */
				+ "function OverlayViewInfo() {"
				+ "\tthis.id;"
				+ "\tthis.className;"
				+ "\tthis.tagName;"
				+ "\tthis.visibility;"
				+ "\tthis.offsetLeft;"
				+ "\tthis.offsetTop;"
				+ "\tthis.offsetWidth;"
				+ "\tthis.offsetHeight;"
				+ "\tthis.parentNode;"
				+ "}"
				/** Add overlay UI Compoent */
				+ "function addOverlayElement() {"
				+ "\tvar scElements = document.getElementsByTagName('script');"
				+ "\tfor (var i = 0; i < scElements.length; i++) {"
				+ "\t\tvar scElement = scElements[i];"
				+ "\t\tif ('xml/momloverlay' == scElement.getAttribute('type')) {"
				+ "\t\t\tscElement.parentNode.style.visibility='hidden';"
				+ "\t\t\tmwoverlay.addUICompoent(scElement.innerHTML, scElement.parentNode.className);"
				+ "\t\t}"
				+ "\t}"
				+ "}"
				/** Get Element List */
				+ "function getCopyElementList(elementList) {"
				+ "\tvar copyElementList = new Array();"
				+ "\tfor (var i = 0, item; item = elementList[i]; i++) {"
				+ "\t\tvar downElement = copyElementValue(item);"
				+ "\t\tvar parentElement = item.parentNode;"
				+ "\t\tvar parentCopyElement = downElement;"
				+ "\t\twhile (parentElement) {"
				+ "\t\t\tif (parentElement.tagName == 'BODY') {"
				+ "\t\t\t\tbreak;"
				+ "\t\t\t}"
				+ "\t\t\tvar copyElement = copyElementValue(parentElement);"
				+ "\t\t\tparentCopyElement.parentNode = copyElement;"
				+ "\t\t\tparentCopyElement = copyElement;"
				+ "\t\t\tparentElement = parentElement.parentNode;"
				+ "\t\t}"
				+ "\tcopyElementList.push(downElement);"
				+ "\t}"
				+ "\treturn copyElementList;"
				+ "}"
				/** Set Copy Element Info */
				+ "function copyElementValue(element) {"
				+ "\tvar copyElement = new OverlayViewInfo;"
				+ "\tcopyElement.id = element.id;"
				+ "\tcopyElement.className = element.idName;"
				+ "\tcopyElement.tagName = element.tagName;"
				+ "\tcopyElement.visibility = element.style.visibility;"
				+ "\tcopyElement.offsetLeft = element.offsetLeft;"
				+ "\tcopyElement.offsetTop = element.offsetTop;"
				+ "\tcopyElement.offsetWidth = element.offsetWidth;"
				+ "\tcopyElement.offsetHeight = element.offsetHeight;"
				+ "\treturn copyElement;"
				+ "}"
				/** Check Element value */
				+ "function checkElementValue(elementList, copyElementList) {"
				+ "\tfor (var i = 0, item; item = elementList[i]; i++) {"
				+ "\t\tvar copyElement = copyElementList[i];"
				+ "\t\tif (checkValues(item, copyElement)) {"
				+ "\t\t\tvar offset = getElementOffset(item);"
				+ "\t\t\tmwoverlay.updateLayout(item.id + item.className+i, item.id, item.className, offset.left, offset.top, offset.width, offset.height);"
				+ "\t\t}"
				+ "\t}"
				+ "}"
				+ "function checkValues(element, copyElement) {"
				+ "\tif (copyElement && !element || !copyElement && element) return 1;"
				+ "\tif (copyElement.visibility != element.style.visibility || copyElement.offsetLeft != element.offsetLeft || copyElement.offsetTop != element.offsetTop || copyElement.offsetWidth != element.offsetWidth || copyElement.offsetHeight != element.offsetHeight) {"
				+ "\t\tcopyElement.visibility = element.style.visibility;"
				+ "\t\tcopyElement.offsetLeft = element.offsetLeft;"
				+ "\t\tcopyElement.offsetTop = element.offsetTop;"
				+ "\t\tcopyElement.offsetWidth = element.offsetWidth;"
				+ "\t\tcopyElement.offsetHeight = element.offsetHeight;"
				+ "\t\treturn 1;"
				+ "\t}"
				+ "\treturn 0;"
				+ "}"
				/** Element Layout Update Check */
				+ "function checkUpdateLayout(copyElementList) {"
				+ "\tvar elementList = getOverlayElements();"
				+ "\tcheckElementValue(elementList, copyElementList);"
				+ "}"
				+ "addOverlayElement();"
				+ "var elementList = getOverlayElements();"
				+ "var copyElementList = getCopyElementList(elementList);"
				+ "setInterval('checkUpdateLayout(copyElementList)', 1000);}");		
		}
	
	/**
	 * Calls functions that injectLayoutScript defines, so it must run after it. It starts another
	 * polling interval and then reports every target element once, whether it changed or not.
	 */
	public final void startLayoutObserver() {
			getWebView().loadUrl("javascript:{"
					+ "var elementList = getOverlayElements();"
					+ "var copyElementList = getCopyElementList(elementList);"
					+ "setInterval('checkUpdateLayout(copyElementList)', 1000);"
					+ "updateLayout();}");
	}
	
	public final void refreshLayout() {
		// HTML 레이아웃 스크립트 재호출
		// refresh only when there are one or more overlay or other elements
		
		if (getOtherElements().size() != 0 || getOverlayElements2().size() != 0) {
			// Makes the page report every target element again. It is skipped when both lists are
			// empty, because the target list would then be null and match nothing.
			getWebView().loadUrl("javascript:{updateLayout();}");
		}
	}
	
	public final void layoutAll() {
		// Re-lays out every frame in list order, using each frame's current width and height.
		final int size = layoutFrames.size();
		for (int i = 0; i < size; i++) {
			OverlayEntry frame = (OverlayEntry) layoutFrames.get(i);
			layoutElement(frame);
		}
	}

	public final void commitPendingElements() {
		// An empty queue leaves the batch untouched. Otherwise a copy becomes the new batch,
		// replacing any batch not yet removed, and the queue is cleared so later additions start a
		// fresh batch.
		if (!pendingElements.isEmpty()) {
			elementsToRemove = new ArrayList(pendingElements);
			pendingElements.clear();
		}
	}

	public final void removeCommittedElements() {
		// For each committed frame, the view is detached from the WebView, dropped from
		// layoutFrames, closed if it is a MOMLUIFrameLayout and cleared. Nulling the batch
		// afterwards makes a second call do nothing.
		if (elementsToRemove != null) {
			final int size = elementsToRemove.size();
			for (int i = 0; i < size; i++) {
				OverlayEntry frame = (OverlayEntry) elementsToRemove.get(i);
				getWebView().removeView(frame.view);
				layoutFrames.remove(frame);
				if (frame.view instanceof MOMLUIFrameLayout) {
					((MOMLUIFrameLayout)frame.view).momlClose();
				}
				frame.view = null;
			}
			elementsToRemove = null;
		}
	}
	
	/**
	 * Static accessors expose private state and behaviour to code holding only the controller
	 * reference.
	 */
	public static WebView webViewOf(MOMLWebViewOverlayController owner) {
		return owner.getWebView();
	}

	public static String getClassNames(MOMLWebViewOverlayController owner) {
		return owner.classNames;
	}

	public static void applyLayout(MOMLWebViewOverlayController owner, OverlayEntry frame) {
		owner.layoutElement(frame);
	}

	/**
	 * Only container views with no detached ancestor are laid out. The container is sized
	 * "0,0,width,height" from the frame and given the WebView scale as both ratios so it follows
	 * page zoom, then it is laid out, updated and initialised. Any exception is printed and
	 * swallowed, so frame.updateLayout still runs.
	 */
	private void layoutElement(OverlayEntry frame) {
		if ((frame.view instanceof MOMLUIContainer) && !hasDetachedAncestor((MOMLUIFrameLayout) frame.view)) {
			final MOMLUIContainer container = (MOMLUIContainer) frame.view;
			container.setLayoutValue("0,0,"+frame.width+","+frame.height);
			
			container.loadContainers(container);
			container.mHeightRatio = container.mWidthRatio = getWebView().getScale();
			
			try {
				LayoutEngine engine = new LayoutEngine(container.getMomlContext());
				engine.layout(container);
				
				engine.updateAll(container);
				
				container.initialUpdate();
				
				container.setPreVisibility(container, container.getVisibility(), container.getVisibility(), container.getVisibility());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs for every frame, including those skipped above.
		frame.updateLayout();
	}
	
	/**
	 * Walks the superView chain starting with the view itself; any link whose uiElement is null
	 * counts as detached, and a null view returns false.
	 */
	private static boolean hasDetachedAncestor(MOMLUIFrameLayout view) {
		for (MOMLUIFrameLayout ancestor = view; ancestor != null; ancestor = ancestor.superView) {
			if (ancestor.uiElement == null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @param owner
	 * @return the webContainer
	 */
	public static MOMLUIWebView getWebContainer(
			MOMLWebViewOverlayController owner) {
		return owner.webContainer;
	}

	/**
	 * Overlay classes each get a comma, then joinOtherClassNames is appended and the final comma
	 * cut. With overlay "a" and others "a","b" this gives "a,b". With both lists empty it returns
	 * null, which the script's loose "undefined !=" check treats as no classes.
	 */
	public String buildTargetClassNames() {
		StringBuilder sbClassName = new StringBuilder();
		final int size = overlayElements.size();
		for (int i = 0; i < size; i++) {
			final ElementBuildInfo element = ((OverlayElementHolder) overlayElements.get(i)).element;
			sbClassName.append(element.getAttrValue(MOMLUIAgateWebView.ATTR_CLASS));
			sbClassName.append(",");
		}
		sbClassName.append(joinOtherClassNames());
		if (sbClassName.length() > 0) {
			String classNames = sbClassName.toString();
			classNames = classNames.substring(0, classNames.length() - 1);
			return classNames;
		}
		return null;
	}

	public static ArrayList getPendingElements(
			MOMLWebViewOverlayController owner) {
		return owner.pendingElements;
	}
	
	public static ArrayList getLayoutFrames(
			MOMLWebViewOverlayController owner) {
		return owner.layoutFrames;
	}

	/**
	 * Returns the first frame whose name equals elementId, or null if none does; elementId must be
	 * non-null.
	 */
	public final OverlayEntry findLayoutFrame(String elementId) {
		OverlayEntry ret = null;
		final int size = layoutFrames.size();
		for (int i = 0; i < size; i++) {
			if (elementId.equals(((OverlayEntry) layoutFrames.get(i)).name)) {
				ret = (OverlayEntry) layoutFrames.get(i);
				break;
			}
		}
		return ret;
	}

	/**
	 * Object exposed to page JavaScript; it holds no state beyond the controller references.
	 */
	public static class OverlayLayoutScriptObject {
		private MOMLWebViewOverlayController controller;
		private MOMLWebViewOverlayController owner;
	
		public OverlayLayoutScriptObject(MOMLWebViewOverlayController controller,
				MOMLWebViewOverlayController owner) {
			this.controller = controller;
			this.owner = owner;
		}

		public void updateTest(String value) {
		}
	
		/**
		 * Bridge calls arrive on a thread other than the UI thread, so the work is posted to the
		 * container's handler. Calls are dropped when the container or its handler is null.
		 */
		@JavascriptInterface
		public void updateLayout(String name, String id, String className, int xVal, int yVal, int widthVal, int heightVal) {
			if (MOMLWebViewOverlayController.getWebContainer(controller) != null && MOMLWebViewOverlayController.getWebContainer(controller).getHandler() != null) {
				MOMLWebViewOverlayController.getWebContainer(controller).getHandler().post(new OverlayUpdateTask(this).setArguments(name, id, className, xVal, yVal, widthVal, heightVal));
			}
		}
	
		/**
		 * Runs the sequence on the WebView's thread: remove committed frames, clear overlay
		 * elements, re-inject the script and restart observation, in that order.
		 */
		@JavascriptInterface
		public void refresh() {
			owner.getWebView().post(new Runnable() {
				public void run() {
					owner.removeCommittedElements();
					owner.getOverlayElements2().clear();
					owner.injectLayoutScript();
					owner.startLayoutObserver();
				}
			});
		}
	
		/**
		 * Called by getOverlayElements in the page on every poll, so it reflects the lists'
		 * current contents.
		 */
		@JavascriptInterface 
		public String getTargetClassNames() {
			return owner.buildTargetClassNames();
		}

		/** Add overlay UI component */
		@JavascriptInterface 
		public void addUICompoent(String element, String name) {
			// element is the script block's inner markup and name is its parent's class. Calls
			// with a null or empty class are ignored.
			if (MOMLWebViewOverlayController.getWebContainer(controller) != null && MOMLWebViewOverlayController.getWebContainer(controller).getHandler() != null &&
					name != null && !name.equals("")) {
				MOMLWebViewOverlayController.getWebContainer(controller).getHandler().post(new OverlayAddTask(this).setArguments(element, name));
			}
		}
	
		/**
		 * Yields an integer from 0 to 254, since 255.0 times a value below 1 is truncated.
		 */
		public static int randomValue() {
			int random = randomByte();
			return random;
		}

		private static int randomByte() {
			return (int)(255.0 * Math.random());
		}
	
		/**
		 * Accessors let posted tasks reach the owner and controller behind the private fields.
		 */
		public static MOMLWebViewOverlayController getOwner(
				OverlayLayoutScriptObject scriptObject) {
			return scriptObject.owner;
		}

		public static MOMLWebViewOverlayController getController(
				OverlayLayoutScriptObject scriptObject) {
			return scriptObject.controller;
		}
	}
}
