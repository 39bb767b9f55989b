/*
 * Evaluates MOML attribute text: parts inside unescaped braces run as script through
 * MOMLScriptManager, and the rest stays literal with \{ and \} unescaped. Attribute values are
 * routed by prefix to navigation actions, asynchronous URL loads or script evaluation. Script
 * calls hold one static lock and set the thread's current CallContext only for their duration,
 * restoring the previous one afterwards. The class also parses MOML and theme XML from resources
 * with SAX and reports failures to the context's error manager.
 */
package org.fenmevex.moml.core.framework;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLScriptManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUINavigationWindow;
import org.fenmevex.moml.framework.util.MOMLMisc;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ExpressionEvaluator {
	
	private static boolean assertionsDisabled = !ExpressionEvaluator.class.desiredAssertionStatus();
	/**
	 * Holds each thread's CallContext while a script runs; getCurrentCallContext() reads it.
	 */
	private static final ThreadLocal callContextHolder = new ThreadLocal();
	/**
	 * Serializes the script-parser calls in evaluate and the eval* methods, including use of the
	 * shared scriptManager.
	 */
	private static Object lock = new Object();
	private static MOMLScriptManager scriptManager = null;
	
	private String basePath;
	private MOMLContext momlContext;
	private CallContext callContext;
	
	public ExpressionEvaluator(MOMLContext momlContext, CallContext call) {
		this.momlContext = momlContext;
		this.callContext = call;
	}

	public ExpressionEvaluator(MOMLContext momlContext, CallContext call, String path) {
		this.momlContext = momlContext;
		this.callContext = call;
		this.basePath = path;
	}
	
	/**
	 * Returns the index just after the next '{' when open is true, or the index of the next '}',
	 * searching from index; otherwise returns -1. A brace past index that directly follows a
	 * backslash counts as escaped unless that backslash is itself preceded by one. An escaped
	 * brace ends the search rather than being skipped. Example: for "x{y}", findBrace(s, -1, true)
	 * is 2 and findBrace(s, 2, false) is 3, so the expression is substring(2, 3), "y".
	 */
	private static int findBrace(String src, int index, boolean open) {
		if (index < 0) {
			index = 0;
		}
		int ret = src.indexOf((open ? '{' : '}'), index);
		// escape brace?
		if (ret >= 0) {
			if ((ret != index) && ((ret <= index) || (src.charAt(ret - 1) == '\\'))
					&& ((ret <= (index + 1)) || (src.charAt(ret - 2) != '\\'))) {
				ret = -1;
			} else {
				if (open) {
					ret += 1;
				}
			}
		}
		return ret;
	}
    
	/**
	 * Runs moml as one script in the caller's MOML context and returns its string result, or ""
	 * when moml is empty or call is null. Each call uses a fresh MOMLScriptManager, and the
	 * thread's CallContext is swapped to call only around the parse. With assertions on, a local
	 * symbol table must already be active, as evaluateTemplate arranges.
	 */
	public static String evaluate(CallContext call, String moml) {
		String ret = "";
		synchronized(lock) {
			if (!(assertionsDisabled || (MOMLScriptManager.getLocalSymbolTableId() != 0))) {
				throw new AssertionError();
			}
			if (0 < moml.length()) {
				MOMLScriptManager scriptManager = new MOMLScriptManager();
				if (null != call) {
					String contextId = call.getCaller().getMomlContext().getId();
					CallContext oldCall = swapCallContext(call);
					ret = scriptManager.parserResultStr(contextId, call, moml);
					swapCallContext(oldCall);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Expands embedded scripts with a temporary evaluator, then has the caller's layout updated.
	 * Text without a complete brace pair is only unescaped, and no layout update happens.
	 */
	public static String evaluateText(MOMLContext ctx, CallContext call, String text ) {
		String value = "";
		if(containsScript(text)) {
			ExpressionEvaluator exp = new ExpressionEvaluator( ctx, call, "" );
			
			value = exp.evaluateAttr(text);
			
			exp.updateLayout();
			
		} else {
			value = unescapeBraces(text);
		}
		return value;
	}
	
	public static CallContext getCurrentCallContext() {
		return (CallContext) callContextHolder.get();
	}
	
	private static CallContext swapCallContext(CallContext call) {
		CallContext oldCall = (CallContext) callContextHolder.get();
		callContextHolder.set(call);
		return oldCall;
	}
	
	/**
	 * handlerType 0 builds a MomlSaxHandler named after path, and 1 builds a ThemeSaxHandler.
	 * After an error the handler is still returned, and the error goes to the error manager
	 * instead of being thrown. The resource is opened before the handler is created, so if opening
	 * fails the result is null.
	 */
	DefaultHandler parseXml(int handlerType, String path) {
		SAXParserFactory spf;
		DefaultHandler handler = null;
		spf = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName, which MomlSaxHandler matches
		// element names against.
		spf.setNamespaceAware(true);
				
		try {
			InputStream stream = openResource(path);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
				// the parser does not offer these features
			}
			if(0 == handlerType){
				MomlSaxHandler saxHandler = new MomlSaxHandler();
				saxHandler.setSourceName(path);
				handler = saxHandler;
			} else if(1 == handlerType) {
				handler = new ThemeSaxHandler();
			}
			
			xr.setContentHandler(handler);
			xr.parse(new InputSource(stream));
		} catch (ParserConfigurationException e) {
			String errorMessage = e.getMessage();
			ErrorInfo err = new ErrorInfo("unknown", errorMessage);
			momlContext.getErrorManager().setError(err);
			e.printStackTrace();
		} catch (SAXParseException e) {
			String errorMessage = path + ", " + e.getMessage();
			ErrorInfo err = new ErrorInfo("xml.parse", errorMessage);
			momlContext.getErrorManager().setError(err);
			
		} catch (SAXException e) {
			String errorMessage = path + ", " + e.getMessage();
			ErrorInfo err = new ErrorInfo("xml.fileNotFound", errorMessage);
			momlContext.getErrorManager().setError(err);
			e.printStackTrace();
		} catch (IOException e) {
			String errorMessage = e.getMessage();
			ErrorInfo err = new ErrorInfo("xml.fileNotFound", errorMessage);
			momlContext.getErrorManager().setError(err);
			e.printStackTrace();
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		}
		return handler;
	}
	
	public static void applyParameters(int index) {
		MOMLScriptManager.setFunctionParameters(index);
	}

	/**
	 * Starts an InputStreamThread that reads url and reports to callback through a
	 * UiXmlLoadListener, then returns at once. The Handler binds to the calling thread's Looper,
	 * so the calling thread must have one.
	 */
	public static void loadUrlAsync(CallContext call, String url, String basePath, ResultCallback callback) {
		MOMLContext momlContext = call.getMomlContext();
		UiXmlLoadListener listener = new UiXmlLoadListener(callback, momlContext);

		InputStreamThread thread = new InputStreamThread(momlContext, call, url, basePath, listener, new Handler());
		thread.start();
	}
	
	/**
	 * Evaluates code as a double in the parent layout's MOML context, or in the caller's when
	 * there is no parent. It uses the shared script manager under the lock.
	 */
	public static double evalDoubleInContext(CallContext call, String code) {
		MOMLUIFrameLayout lo = call.getParent();
		MOMLContext ctx = (lo != null) ? lo.getMomlContext() : call.getCaller().getMomlContext();
		double result;
		synchronized (lock) {
			CallContext oldCall = swapCallContext(call);
			result = getScriptManager().parserResultDouble(ctx.getId(), call, code);
			swapCallContext(oldCall);
		}
		return result;
	}
	
	public static void restoreParameters(int index) {
		MOMLScriptManager.restoreFunctionParameters(index);
	}

	/**
	 * Acts only on attr that starts with "url:" and has at least one more character. The whole
	 * attr is template-expanded first, then the prefix is dropped and the rest resolved against
	 * basePath. E.g. "url:{d}/a.xml", with d giving "x", becomes "x/a.xml" before resolving.
	 */
	private void loadUrl(String basePath, String attr, ResultCallback callback) {
		String urlTag = "url:";
		int tagLen = urlTag.length();
		if ((attr != null) && (attr.length() >= tagLen + 1) && attr.startsWith(urlTag)) {
			String expr = evaluateTemplate(attr);
			String url = MOMLMisc.resolveUrl(basePath, expr.substring(tagLen, expr.length()));
			loadUrlAsync(callContext, url, this.basePath, callback);
		}
	}
	
	public static int saveParameters() {
		return MOMLScriptManager.saveFunctionParameters();
	}
	
	/**
	 * Returns 0 for null or empty code. When every character passes the digit check, the value is
	 * built directly, e.g. "120" gives 120 without the script engine. Otherwise, code starting
	 * with '{' is cut to the text before the first '}' ("{a+1}" becomes "a+1") and evaluated as a
	 * long in the parent's or caller's context under the lock.
	 */
	public static long evalLongInContext(CallContext call, String code) {
		long result = 0;
		if (code != null) {
			int length = code.length();
			if (length != 0) {
				int i = 0;
				while (i < length) {
					int c = code.charAt(i);
					if ((c < '0') || (c >= '9')) {
						break;
					}
					i += 1;
					result = (result * 10) + (c - '0');
				}
				if (i != length) {
					String expr = code;
					if (code.charAt(0) == '{') {
						expr = code.substring(1, code.indexOf("}"));
					}
						
					MOMLUIFrameLayout lo = call.getParent();
					MOMLContext ctx = (lo != null) ? lo.getMomlContext() : call.getCaller().getMomlContext();
					synchronized (lock) {
						CallContext oldCall = swapCallContext(call);
						result = getScriptManager().parserResultLong(ctx.getId(), call, expr);
						swapCallContext(oldCall);
					}
					return result;
				}
			}
		}
		return result;
	}
	
	/**
	 * True only when an unescaped '{' is followed later by a '}': "a{b}" is true, while "a\{b}"
	 * and "{" are false.
	 */
	public static boolean containsScript(String str) {
		boolean ret = false;
		if ((str != null) && (str.indexOf('{') >= 0)) {
			int i = ExpressionEvaluator.findBrace(str, -1, true);
			if (i >= 0) {
				i = ExpressionEvaluator.findBrace(str, i, false);
				if (i >= 0) {
					ret = true;
				}
			}
		}
		return ret;
	}
	
	private static MOMLScriptManager getScriptManager() {
		if (scriptManager == null) {
			scriptManager = new MOMLScriptManager();
		}
		return scriptManager;
	}
	
	private String evaluateOnMain(String path, String urlArg) {
		XmlSourceProvider supplier = new XmlSourceProvider( this, urlArg, path );
		return (String) MOMLMisc.runOnNewThreadAndWait(supplier);
	}
		
	/**
	 * Handles "action:close()", "action:go(window,item)" and "action:back(window)"; other text is
	 * ignored. Each argument is either a script, evaluated with evaluateAttr, or a literal taken
	 * from between its first and last single quote. Exceptions are printed and swallowed, and only
	 * go() reports a missing window, as a "script" error.
	 */
	private void handleAction(String str) {
		String actionTag = "action:";
		if (str.startsWith(actionTag)) {
			String actionName = str.substring(actionTag.length());
			if (actionName.equals("close()")) {
				MOMLUIFrameLayout lo = callContext.getCaller();
				if ((lo != null) && (lo instanceof MOMLUIContainer)) {
					((MOMLUIContainer) lo).momlClose();
				}
			} else {
				if (actionName.indexOf("go(") == 0) {
					try {
						int suffixIndex = "'suffix'".length();
						int paramIndex = actionName.indexOf(",");
						int index = actionName.indexOf(")");
						// Requires a comma after "go(" and a ')' beyond index 6, the length of
						// "go(88,". E.g. in "go('w','i')" the comma is at 6 and ')' at 10, so s1
						// is "'w'" and s2 is "'i'", giving window "w" and item "i".
						if ((paramIndex > "go(".length()) && (index > ("go(" + suffixIndex + suffixIndex + ",").length())) {
							String s1 = actionName.substring("go(".length(), paramIndex);
							String s2 = actionName.substring(paramIndex + 1, index);
							String windowId = null;
							String itemId = null;
							if(ExpressionEvaluator.containsScript(s1)) {
								windowId = evaluateAttr(s1);
							} else {
								windowId = s1.substring(s1.indexOf("'") + 1, s1.lastIndexOf("'"));
							}
							if(ExpressionEvaluator.containsScript(s2)) {
								itemId = evaluateAttr(s2);
							} else {
								itemId = s2.substring(s2.indexOf("'") + 1, s2.lastIndexOf("'"));
							}
							momlContext.getUIManager();
							MOMLUINavigationWindow navWindow = (MOMLUINavigationWindow)LayoutResolver.findCallerUIView(callContext, windowId, false);
							if(navWindow != null) {
								try {
									navWindow.setSelectViewItem(callContext, itemId);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								String errorMsg = "can't find \"" + windowId + "\"";
								momlContext.setError("script", errorMsg, str);
								
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
					
				} else {
					if (actionName.indexOf("back(") == 0) {
						try {
							int index = actionName.indexOf(")");
							if (index > "back(".length()) {
								String s1 = actionName.substring("back(".length(), index);
								String windowId = null;
								if(ExpressionEvaluator.containsScript(s1)) {
									windowId = evaluateAttr(s1);
								} else {
									windowId = s1.substring(s1.indexOf("'") + 1, s1.lastIndexOf("'"));
								}
								momlContext.getUIManager();
								MOMLUINavigationWindow navWindow = (MOMLUINavigationWindow)LayoutResolver.findCallerUIView(callContext, windowId, false);
								if(navWindow != null) {
									try {
										navWindow.back(callContext);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} 
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			}
		}
	}
	
	/**
	 * A value beginning with '{' loses that brace and its last '}', wherever that is, and is then
	 * unescaped: "{a+1}" runs "a+1", while "{a} tail" runs only "a". Any other value runs whole
	 * and is not unescaped.
	 */
	private String evaluateRequest(String expr) {
		String exp = expr;
		int index = expr.indexOf("{");
		if (index == 0) {
			int lastIndex = expr.lastIndexOf("}");
			if (lastIndex == (exp.length() - 1)) {
				exp = exp.substring(index + 1, lastIndex);
			} else {
				if (lastIndex > 0) {
					exp = exp.substring(index + 1, lastIndex);
				} else {
					exp = exp.substring(index + 1);
				}
			}
			exp = unescapeBraces(exp);
		}
		
		return evaluate(this.callContext, exp);
	}

	/**
	 * Returns null for null; otherwise turns each \{ into { and each \} into }, e.g. "a\{b"
	 * becomes "a{b".
	 */
	private static String unescapeBraces(String text) {
		String str = null;
		if (text == null) {
			text = str;
		} else {
			if ((text.indexOf('\\') >= 0) && (text.contains("\\{") || text.contains("\\}"))) {
				text = text.replace("\\{", "{").replace("\\}", "}");
			}
		}
		return text;
	}
	
	/**
	 * Copies literal text and replaces each {expr} with evaluate()'s result. All of this runs
	 * inside one local symbol table, created before the loop and restored after it, as evaluate's
	 * assertion expects. E.g. "w={x}px" appends "w=", evaluates "x", then appends "px". An escaped
	 * brace found while searching stops the scan, and the rest is copied as literal text.
	 */
	private String evaluateTemplate(String text) {
		if (text != null) {
			if(containsScript(text)) {
				int symbolTableId = MOMLScriptManager.createLocalSymbolTable();
				int begin;
				int end;
				StringBuilder buff = new StringBuilder();
				int length = text.length();
				for (int i = 0; i < length; i = end + 1) {
					begin = findBrace(text, i, true);
					if (begin < 0) {
						buff.append(unescapeBraces(text.substring(i)));
						break;
					} else {
						buff.append(unescapeBraces(text.substring(i, begin - 1)));
						end = findBrace(text, begin, false);
						if (end < begin) {
							buff.append(unescapeBraces(text.substring(begin)));
							break;
						} else {
							String expr = unescapeBraces(text.substring(begin, end));
							buff.append(evaluate(this.callContext, expr));
						}
					}
				}
				MOMLScriptManager.restoreLocalSymbolTable(symbolTableId, true);
				text = buff.toString();

			} else {
				text = unescapeBraces(text);
			}
			
		}
		return text;
	}

	public final ArrayList parseElements(String basePath, String url) {
		ValueSupplier supplier = new ElementListSupplier(this, MOMLMisc.resolveUrl(basePath, url));
		return (ArrayList) MOMLMisc.runOnNewThreadAndWait(supplier);
	}
	
	
	public final String evaluateAttr(String inputValue) {
		return evaluateTemplate(inputValue);
	}
	
	public final String processAttr(String basePath, String attr) {
		return processAttrWithCallback(basePath, attr, null);
	}
	
	/**
	 * Returns "" for empty input and for "action:" and "url:" values, whose effects are side
	 * effects or arrive later through callback. Any other value is evaluated as a script.
	 */
	public final String processAttrWithCallback(String basePath, String attr, ResultCallback callback) {
		String ret = "";
		if (MOMLMisc.isNotEmpty(attr)) {
			if (attr.startsWith("action:")) {
				handleAction(attr);
			} else if (attr.startsWith("url:")) {
				loadUrl(basePath, attr, callback);
			} else {
				ret = evaluateRequest(attr);
			}
		}
		return ret;
	}
	
	/**
	 * moml must be non-empty, since its first character is read. Unlike evalDoubleInContext, this
	 * uses a fresh MOMLScriptManager and this evaluator's own context id. "{a*2}" is cut to "a*2"
	 * before evaluating.
	 */
	public final double evalDouble(String moml) {
		synchronized (lock) {
			double value;
			if (!(assertionsDisabled || (MOMLScriptManager.getLocalSymbolTableId() != 0))) {
				throw new AssertionError();
			}
			
			String str = moml.substring(0, 1);
			MOMLScriptManager scriptManager = new MOMLScriptManager();
			CallContext oldCall = swapCallContext(callContext);
			if (str.equals("{")) {
				moml = moml.substring(1, moml.indexOf("}"));
				value = scriptManager.parserResultDouble(momlContext.getId(), callContext, moml);
			} else {
				value = scriptManager.parserResultDouble(momlContext.getId(), callContext, moml);
			}
			swapCallContext(oldCall);
			return value;
		}
	}
	
	/**
	 * Callers end each use with this; the evaluator owns no engine resources, so nothing is freed.
	 */
	public final void release() {
	}

	public final String evaluateInCall(String uri, String base) {
		return evaluateOnMain(uri, base);
	}
	
	public final void updateLayout() {
		if(null != callContext) {
			momlContext.updateLayout(callContext.getCaller());
		}
	}

	/**
	 * The path may contain {expr} parts, which are expanded before the resource lookup.
	 */
	public final InputStream openResource(String path) {
		String url = evaluateTemplate(path);
		return momlContext.getResFileManager().getResource(url);
	}

	public final ThemeElements parseObject(String basePath, String url) {
		ValueSupplier supplier = new ThemeValueProvider(this, MOMLMisc.resolveUrl(basePath, url));
		return (ThemeElements) MOMLMisc.runOnNewThreadAndWait(supplier);
	}
	
}
