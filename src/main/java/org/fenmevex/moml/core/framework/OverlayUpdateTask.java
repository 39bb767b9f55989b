/*
 * Main-thread task that applies one overlay box reported by the page's layout script. setArguments
 * loads the overlay id, element id, class name and box. run then does one of two things. It moves
 * the overlay already registered under that id, re-attaching its view if it was detached while the
 * same page is shown. Otherwise it builds a new overlay from the first MOML element whose class
 * matches, searching overlay elements before other elements. A new overlay wraps the element's
 * children in a CONTAINER sized to the box and is added to the web view, the controller's layout
 * frames and its pending elements.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.webkit.pub.ui.MOMLUIAgateWebView;
import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController;
import org.fenmevex.moml.webkit.ui.MOMLWebViewOverlayController.OverlayLayoutScriptObject;

public final class OverlayUpdateTask implements Runnable {
    private String className;
    private int height;
    private int left;
    private OverlayLayoutScriptObject scriptObject;
    private int top;
    private int width;
    /**
     * run does nothing while this is null, so a task never given an element id makes no change.
     */
    private String elementId = null;
    private String overlayId = null;

    public OverlayUpdateTask(OverlayLayoutScriptObject owner) {
        this.scriptObject = owner;
    }

    /**
     * Returns the first element whose class attribute equals className, or null when none matches or
     * the list is empty.
     */
    private static ElementBuildInfo findElementByClass(ArrayList<OverlayElementHolder> elements, String className) {
        ElementBuildInfo elementBuildInfo;
        Iterator<OverlayElementHolder> it = elements.iterator();
        while (true) {
            if (!it.hasNext()) {
                elementBuildInfo = null;
                break;
            }
            elementBuildInfo = it.next().element;
            // className is the receiver, so a null class name throws here while elements lacking a
            // class simply do not match.
            if (className.equals(elementBuildInfo.getAttrValue(MOMLUIAgateWebView.ATTR_CLASS))) {
                break;
            }
        }
        return elementBuildInfo;
    }

    /**
     * Builds and registers the overlay for a matched element, using the box and ids from
     * setArguments.
     */
    private OverlayEntry createOverlay(ElementBuildInfo elementBuildInfo) {
        View view = new View(MOMLWebViewOverlayController.webViewOf(OverlayLayoutScriptObject.getController(this.scriptObject)).getContext());
        int red = OverlayLayoutScriptObject.randomValue();
        int green = OverlayLayoutScriptObject.randomValue();
        view.setBackgroundColor(Color.argb(80, red, green, OverlayLayoutScriptObject.randomValue()));
        // Only the first child is checked, so a matched element with no children throws
        // IndexOutOfBoundsException here.
        ArrayList<MOMLElement> childs = elementBuildInfo.getChilds();
        MOMLElement firstChild = childs.get(0);
        // A first child without a layout is stretched over the whole container through the
        // {parent.width} and {parent.height} placeholders.
        if (firstChild.getAttrValue("layout") == null) {
            firstChild.addAttr("layout", "0,0,{parent.width},{parent.height}");
        }
        // The matched children move under a new CONTAINER whose id is the reported element id and
        // whose layout is the box size at the origin. For example, width 300 and height 120 give
        // "0,0,300,120"; the box position is applied by OverlayEntry instead.
        ElementBuildInfo containerInfo = new ElementBuildInfo();
        containerInfo.setChilds(childs);
        containerInfo.setName("CONTAINER");
        containerInfo.addAttr("id", this.elementId);
        containerInfo.addAttr("layout", "0,0," + this.width + "," + this.height);
        containerInfo.addAttr("align", "relative:");
        containerInfo.setDocumentId(elementBuildInfo.getDocumentId());
        // Built in the web container's MOML context with no parent. The cast relies on a CONTAINER
        // element producing a MOMLUIContainer.
        MOMLUIContainer momlUIContainer = (MOMLUIContainer) containerInfo.createLayout(MOMLWebViewOverlayController.getWebContainer(OverlayLayoutScriptObject.getController(this.scriptObject)).getMomlContext(), null);
        momlUIContainer.setDefaultLayout(momlUIContainer.uiElement.getAttrValue("layout"));
        // The web container becomes the container's logical parent: it is set as superView and the
        // container joins its childViews.
        momlUIContainer.superView = MOMLWebViewOverlayController.getWebContainer(OverlayLayoutScriptObject.getController(this.scriptObject));
        MOMLWebViewOverlayController.getWebContainer(OverlayLayoutScriptObject.getController(this.scriptObject)).childViews.add(momlUIContainer);
        // The entry is keyed by overlayId, which findLayoutFrame looks up on later reports. It is
        // stamped with the controller's current class names, which run compares later to tell
        // whether the same page is still shown.
        OverlayEntry overlayEntry = new OverlayEntry(OverlayLayoutScriptObject.getController(this.scriptObject), this.overlayId, momlUIContainer, this.left, this.top, this.width, this.height, MOMLWebViewOverlayController.getClassNames(OverlayLayoutScriptObject.getController(this.scriptObject)));
        MOMLWebViewOverlayController.getLayoutFrames(OverlayLayoutScriptObject.getController(this.scriptObject)).add(overlayEntry);
        // The container is shown in the web view now and also queued as pending, so
        // commitPendingElements on the next page start can pick it up.
        MOMLWebViewOverlayController.webViewOf(OverlayLayoutScriptObject.getController(this.scriptObject)).addView(momlUIContainer);
        MOMLWebViewOverlayController.getPendingElements(OverlayLayoutScriptObject.getController(this.scriptObject)).add(overlayEntry);
        // Layout attributes and children are applied only when the container is also a
        // ControlView.
        if (momlUIContainer instanceof ControlView) {
            momlUIContainer.setLayoutAttrs(containerInfo.getAttributes());
            momlUIContainer.updateLayoutMOMLAttribute();
            momlUIContainer.setChildElement(containerInfo, null, -1);
        }
        return overlayEntry;
    }

    /**
     * Returns this so a caller can fill and post the task in one expression. The task holds a
     * single report, so refilling it before it runs overwrites the earlier one.
     */
    public final Runnable setArguments(String overlayId, String elementId, String className, int left, int top, int width, int height) {
        this.overlayId = overlayId;
        this.elementId = elementId;
        this.className = className;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        return this;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ElementBuildInfo element;
        if (this.elementId != null) {
            // An overlay already registered under this id is moved; otherwise a new one is built.
            OverlayEntry overlay = OverlayLayoutScriptObject.getController(this.scriptObject).findLayoutFrame(this.overlayId);
            if (overlay == null) {
                // Overlay elements win over other elements that carry the same class.
                ElementBuildInfo overlayMatch = findElementByClass(OverlayLayoutScriptObject.getOwner(this.scriptObject).getOverlayElements2(), this.className);
                if (overlayMatch == null) {
                    element = findElementByClass(OverlayLayoutScriptObject.getOwner(this.scriptObject).getOtherElements(), this.className);
                } else {
                    element = overlayMatch;
                }
                if (element != null) {
                    OverlayEntry createOverlay = createOverlay(element);
                    MOMLWebViewOverlayController.applyLayout(OverlayLayoutScriptObject.getController(this.scriptObject), createOverlay);
                    overlay = createOverlay;
                } else {
                    // No element has this class, so no overlay is created for the report.
                    return;
                }
            } else {
                // Re-attach an existing overlay that was detached while the same page is still shown.
                if (MOMLWebViewOverlayController.webViewOf(OverlayLayoutScriptObject.getController(this.scriptObject)).indexOfChild(overlay.view) == -1 && MOMLWebViewOverlayController.getClassNames(OverlayLayoutScriptObject.getController(this.scriptObject)).equals(overlay.url)) {
                    // The view is assumed to be the MOMLUIContainer that createOverlay made.
                    MOMLUIContainer momlUIContainer = (MOMLUIContainer) overlay.view;
                    MOMLUIFrameLayout parentView = momlUIContainer.getParentView();
                    // A view still inside another MOML container is taken out and made a child of
                    // the web container again; any other view is queued as pending once more.
                    if (parentView instanceof MOMLUIContainer) {
                        parentView.removeView(momlUIContainer);
                        momlUIContainer.superView = MOMLWebViewOverlayController.getWebContainer(OverlayLayoutScriptObject.getController(this.scriptObject));
                        MOMLWebViewOverlayController.getWebContainer(OverlayLayoutScriptObject.getController(this.scriptObject)).childViews.add(momlUIContainer);
                    } else {
                        MOMLWebViewOverlayController.getPendingElements(OverlayLayoutScriptObject.getController(this.scriptObject)).add(overlay);
                    }
                    MOMLWebViewOverlayController.webViewOf(OverlayLayoutScriptObject.getController(this.scriptObject)).addView(overlay.view);
                }
                // The new box is stored in page units and applied through the controller, whether
                // or not the view was re-attached.
                overlay.x = this.left;
                overlay.y = this.top;
                overlay.width = this.width;
                overlay.height = this.height;
                MOMLWebViewOverlayController.applyLayout(OverlayLayoutScriptObject.getController(this.scriptObject), overlay);
            }
        }
    }
}
