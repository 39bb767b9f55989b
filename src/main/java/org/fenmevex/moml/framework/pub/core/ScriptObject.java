/*
 * Script text that captures the calling function's context when it is built. runScript later
 * evaluates the text inside that context and updates the layout.
 */
package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class ScriptObject extends ScriptContext {
    private String script;

    public ScriptObject(CallContext parent, String script) {
        super(parent);
        // An empty script saves nothing, and runScript then does nothing.
        if (MOMLMisc.isNotEmpty(script)) {
            this.script = script;
            saveFunctionContext();
        }
    }

    public String getScript() {
        return this.script;
    }

    public void runScript() {
        if (MOMLMisc.isNotEmpty(this.script)) {
            // The first run goes from SAVED to USE and then NONE; a later run finds NONE, so the
            // text is evaluated without the saved context.
            begin();
            ExpressionEvaluator evaluator = new ExpressionEvaluator(getMomlContext(), this, "");
            evaluator.processAttr("", this.script);
            evaluator.updateLayout();
            end();
        }
    }
}
