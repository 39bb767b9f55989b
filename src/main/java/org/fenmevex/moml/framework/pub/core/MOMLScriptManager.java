/*
 * Bridge to the native script engine. It evaluates expressions into double, long or string results
 * and saves and restores function parameters and local symbol tables through integer ids. Error
 * messages are sent to the MOML context that matches a context id.
 */
package org.fenmevex.moml.framework.pub.core;

public class MOMLScriptManager {
    public static final String TAG = "MOMLScriptManager";

    public native String parseKey(String key);

    public native double parserResultDouble(String contextId, CallContext callContext, String expression);

    public native long parserResultLong(String contextId, CallContext callContext, String expression);

    public native String parserResultStr(String contextId, CallContext callContext, String expression);

    public static native void setFunctionParameters(int parametersId);

    public static native void restoreFunctionParameters(int parametersId);

    public static native int saveFunctionParameters();

    public static native int createLocalSymbolTable();

    public static native int cloneLocalSymbolTable();

    /**
     * Takes an id from cloneLocalSymbolTable or createLocalSymbolTable; ScriptContext passes false
     * when it enters a saved context and true when it leaves it.
     */
    public static native int restoreLocalSymbolTable(int tableId, boolean release);

    public static native void releaseLocalSymbolTable();

    public static native int getLocalSymbolTableId();

    public static int setErrorMessage(String contextId, CallContext context, String type, String id, String message) {
        // Looks up the context by id and prefixes the message with the call's source file
        // information, then returns the native result.
        return MOMLContextManager.getInstance().getMomlContext(contextId).nativeShowErrorMessage(type, id, context.getSrcFileInfo() + " : " + message);
    }
}
