/*
 * Resolves and runs script functions for a MOML context. Function paths are mapped to the
 * containers whose FunctionList holds them, and single items are run through an
 * ExpressionEvaluator. onDestroy sets a disabled flag that makes later calls to
 * functionItemExecute return "".
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;

public class FunctionResolver {
    public MOMLContext momlContext;
    private boolean disabled;
    /**
     * Directory part of the last path given to setRelativePath; "" until then.
     */
    private String relativePath = "";

    public FunctionResolver(MOMLContext momlContext) {
    	this.momlContext = momlContext;
    }

    /**
     * Each call builds a fresh evaluator targeted at the item's "target" attribute and releases it
     * once processAttr has produced the result.
     */
    private String runItem(CallContext callContext, MOMLElement item, String funcFullId) {
    	String retVal = null;
        ExpressionEvaluator evaluator = new ExpressionEvaluator(momlContext, callContext, item.getAttrValue("target"));
        retVal = evaluator.processAttr(item.getRelativePath(), funcFullId);
        evaluator.release();
        return retVal;
    }

    /**
     * Returns "" without running anything after onDestroy. It also returns "" when the caller's
     * parent is a non-root frame with no superView.
     */
    public final String functionItemExecute(CallContext callContext, ContextElement item, String funcFullId) {
    	if (disabled) {
    		return "";
    	}
        MOMLUIFrameLayout parent = callContext.getParent();
        if (parent != null && !parent.id.equals("root") && parent.superView == null) {
            return "";
        }
        return runItem(callContext, item, funcFullId);
    }

    /**
     * Prefixes the name with the enclosing document container's full id, e.g. "main.panel" and
     * "init" give "main.panel.init". With no container the name is returned unchanged.
     */
    public String getFunctionContainerFullPath(CallContext callContext, String functionName) {
        MOMLUIContainer container = ControlView.findDocumentContainer(callContext.getParent());
        if (container == null) {
            return functionName;
        }
        return String.format("%s.%s", new Object[]{ container.getFullId(), functionName });
    }

    /**
     * For "function.main.panel.init", the 9-character "function." prefix is stripped, leaving
     * container path "main.panel" and function "init". That view is then looked up from the
     * caller. A name without '.' uses the caller's own parent. Returns null when the view, its
     * container or the container's function list is missing.
     */
    public FunctionTable getFunctions(CallContext callContext, String fullPath) {
        MOMLUIFrameLayout parent = callContext.getParent();
        String funcId = fullPath;
        String containerPath = null;
        if (funcId.startsWith("function.")) {
            funcId = funcId.substring(9);
        }
        int idx = funcId.lastIndexOf(".");
        if (idx != -1) {
        	containerPath = funcId.substring(0, idx);
        	funcId = funcId.substring(idx+1);
        	momlContext.getUIManager();
            parent = LayoutResolver.findCallerUIView(callContext, containerPath, false);
            if (parent == null) {
            	return null;
            }
        }
        MOMLUIContainer container = ControlView.findDocumentContainer(parent);
        if (container != null) {
            FunctionList functions = container.getFunctions();
            if (functions != null) {
                return functions.setUiFileName(funcId);
            }
        }
        return null;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void onDestroy() {
        disabled = true;
    }
    
    /**
     * Keeps the part before the last '/', e.g. "pages/home/index.xml" gives "pages/home". A value
     * with no '/' is kept whole, and null leaves the current path unchanged.
     */
    public void setRelativePath(String thePath) {
    	if (thePath != null) {
    		if (!thePath.contains("/")) {
    			this.relativePath = thePath;
    		} else {
    			this.relativePath = thePath.substring(0, thePath.lastIndexOf("/"));
    		}
    	}
    }
}
