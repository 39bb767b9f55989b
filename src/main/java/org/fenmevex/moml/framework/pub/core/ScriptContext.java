/*
 * Saves a function's parameters and local symbol table so they can be applied later. The state
 * goes NONE to SAVED in saveFunctionContext, SAVED to USE in begin, and USE back to NONE in end.
 * Each call does nothing when the state does not match.
 */
package org.fenmevex.moml.framework.pub.core;

import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.core.framework.SaveMode;

public class ScriptContext extends CallContext {
    private SaveMode state = SaveMode.NONE;
    private int symbolTableId;
    private int savedFunctionId;
    private int savedSymbolTableId;

    public ScriptContext(CallContext parent) {
        super(parent);
    }

    /**
     * Acts only from SAVED; the table id it gets back is kept so that end can restore it.
     */
    public void begin() {
        if (state == SaveMode.SAVED) {
            state = SaveMode.USE;
            ExpressionEvaluator.applyParameters(savedFunctionId);
            symbolTableId = MOMLScriptManager.restoreLocalSymbolTable(savedSymbolTableId, false);
        }
    }

    /**
     * From SAVED it applies and then undoes the saved context, leaving NONE; from USE it only
     * ends; from NONE it does nothing.
     */
    public void clear() {
        begin();
        end();
    }

    /**
     * Leaves NONE, so saveFunctionContext must run again before the next begin can apply anything.
     */
    public void end() {
        if (state == SaveMode.USE) {
            state = SaveMode.NONE;
            ExpressionEvaluator.restoreParameters(savedFunctionId);
            MOMLScriptManager.restoreLocalSymbolTable(symbolTableId, true);
        }
    }

    public void saveFunctionContext() {
        // A second save while already SAVED or in USE is ignored, so the first snapshot is kept.
        if (state == SaveMode.NONE) {
            state = SaveMode.SAVED;
            savedFunctionId = ExpressionEvaluator.saveParameters();
            savedSymbolTableId = MOMLScriptManager.cloneLocalSymbolTable();
        }
    }
}
