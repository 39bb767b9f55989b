/*
 * Lazily built singleton map from error codes to short English descriptions.
 * ErrorManager.translateError uses it when an error has no description of its own. A code that is
 * not listed maps to null, and the caller then shows the code itself.
 */
package org.fenmevex.moml.core.framework;

import java.util.HashMap;

public final class ErrorMessages extends HashMap {
    private static ErrorMessages instance = null;
    /**
     * The table is filled once, on the first call; it is a mutable HashMap, so any later put
     * through this instance changes the lookups for all callers.
     */
    public static ErrorMessages getInstance() {
        if (instance == null) {
            instance = new ErrorMessages();
            instance.put("unknown", "Unknown error");
            instance.put("deprecated", "Deprecated API");
            instance.put("invalidValue", "invalid value");
            instance.put("script", "script analyze error");
            instance.put("script.syntax", "script syntax error");
            instance.put("xml.parse", "XML parsing error");
            instance.put("script.unknownObject", "unregistered script object");
            instance.put("script.syntax.missingRightBrace", "missing right brace");
            instance.put("script.syntax.missingRightParenthesis", "missing right parenthesis");
            instance.put("script.invalidCompareType", "invalid compare type");
            instance.put("script.invalidValueType", "invalid value type");
            instance.put("script.invalidArray", "not a array or wrong array dimension");
            instance.put("script.invalidArrayIndex", "invalid array index");
            instance.put("script.missingParameter", "missing parameter");
            instance.put("script.functionNotFound", "can't find function");
            instance.put("script.methodNotFound", "can't find method");
            instance.put("script.exceptionInFunction", "error in function call");
            instance.put("xml.validation", "xml validation error");
            instance.put("xpath.notFound", "can't find XPATH element or attribute");
            instance.put("ui.layout.invalidFormat", "invalid layout format");
            instance.put("xml.fileNotFound", "can't find XML file");
            instance.put("ui.invalidTarget", "invalid target");
            instance.put("moml.unsupportedVersion", "unsupported MOML version");
            instance.put("xml.invalidURL", "invalid url");
            instance.put("res.fileNotFound", "can't find resource file. check if network is available or resource exists");
            instance.put("network", "network error");
            instance.put("datasource", "dataSource error");
        }
        return instance;
    }
}
