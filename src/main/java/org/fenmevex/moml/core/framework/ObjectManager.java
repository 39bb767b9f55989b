/*
 * Exposes native MOML objects to Android web views as JavaScript objects, with one manager per
 * MOMLContext. On construction it reads an embedded objects.xml into a map from object name to
 * JavaScript name. registerWebView adds an AgateObject to a web view under the agate name and
 * copies the context's objects into this manager. injectScripts then defines one JavaScript
 * function per object API; each function passes the object name, function name and arguments as
 * strings to agate.exec. invokeMethod accepts such an array and calls the matching Java method by
 * reflection, and dispatchEvent runs listener functions in every registered web view.
 */
package org.fenmevex.moml.core.framework;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.ObjectEventFunction;
import org.fenmevex.moml.framework.pub.core.ObjectInterfaceEventManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApi;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIWebView;
import org.fenmevex.moml.framework.util.MOMLMisc;
import org.fenmevex.moml.webkit.pub.core.AgateObject;

public class ObjectManager{

	private MOMLContext momlContext;
	/**
	 * Maps object name to native object and is filled by registerWebView. It is a HashMap, so the
	 * order seen by getEntryAt and describeObjects is unspecified.
	 */
	private HashMap objects = new HashMap();
	private ObjectInterfaceEventManager eventManager;
	/**
	 * Maps object name to JavaScript name as read from objects.xml; it stays null if loading
	 * failed.
	 */
	private HashMap jsNames;
	/**
	 * Holds every AgateObject that registerWebView has created; dispatchEvent sends each event to
	 * all of their web views.
	 */
	private ArrayList agateObjects;

	/**
	 * Cache keyed by the context object itself; since the constructor is private, this map is the
	 * only place a manager is created.
	 */
	private static HashMap instances = new HashMap();

	private ObjectManager(MOMLContext context){
		momlContext = context;
		agateObjects = new ArrayList();
		this.eventManager = new ObjectInterfaceEventManager(this.momlContext);
		
		loadObjectDefinitions();
	}
	
	/**
	 * The first call for a context builds the manager and registers it with that context as
	 * webKitObjectManager; later calls return the cached one.
	 */
	public static ObjectManager getInstance(MOMLContext context){
		ObjectManager om = (ObjectManager)instances.get(context);
		if ( om == null){
			om = new ObjectManager(context);
			instances.put(context, om);
			context.registerManager("webKitObjectManager", om);
		}
		return (ObjectManager)instances.get(context);
	}

	/**
	 * For example, with objName agate.camera and funcName open, it defines agate.camera.open so
	 * that calling it with (3) returns agate.exec(['agate.camera', 'open', '3']).
	 */
	private static String buildJsProxy(String objName, String funcName){
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append(objName).append(".").append(funcName);
		sb.append(" = function() {var args = [];args.push('").append(objName).append("');");
		sb.append("args.push('").append(funcName).append("');");
		sb.append("for (var i = 0; i < arguments.length; i++) {args.push(arguments[i].toString());}");
		sb.append("return agate.exec(args); };");
		sb.append("}\n");

		return sb.toString();
	}

	// Escapes a value so it stays inside a double-quoted JavaScript string literal.
	private static String escapeJs(String value){
		if ( value == null){
			return null;
		}
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Reads the list as name, value, name, value. For example, [x, 1, y, 2] gives {"x" : "1", "y"
	 * : "2"}. An odd trailing item is dropped because count is size / 2, and a null item is
	 * written as "null".
	 */
	private static String toJsObject(ArrayList<String> nameValuePairs){

		StringBuffer sb = new StringBuffer();
		sb.append("{");
		int count = (nameValuePairs.size() > 0) ? (nameValuePairs.size() / 2) : 0;
		for ( int i = 0; i < count; i++){
			if ( i != 0){
				sb.append(", ");
			}
			sb.append("\"").append(escapeJs(nameValuePairs.get(i * 2))).append("\"");
			sb.append(" : ");
			sb.append("\"").append(escapeJs(nameValuePairs.get((i*2) + 1))).append("\"");
		}

		sb.append("}");

		return sb.toString();
	}

	private void putObject(String name, Object obj){
		this.objects.put(name, obj);
	}
	
	/**
	 * A non-empty entry in objects.xml wins. Otherwise agate keeps its own name and any other name
	 * gets the agate. prefix, so camera becomes agate.camera.
	 */
	private String resolveJsName(String name){
		String jsName = null;
		if ( jsNames != null){
			jsName = (String)jsNames.get(name);
		}

		if ( MOMLMisc.isNotEmpty(jsName) == false ){
			if ( MOMLMisc.equalsNullSafe(name, "agate")){
				jsName = "agate";
			} else {
				jsName = "agate" + "." + name;
			}
		}

		return jsName;
	}

	/**
	 * Needs the context's MOML view and its root container when the manager is first built. Any
	 * failure is printed and leaves jsNames null, so both name resolvers fall back to the prefix
	 * rule.
	 */
	private void loadObjectDefinitions(){
		try{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			CallContext context = new CallContext(momlContext.getMomlView().getRootContainer());
			ExpressionEvaluator ee = new ExpressionEvaluator(momlContext, context);
			InputStream eins = ee.openResource("embed:/org_fenmevex_moml_framework/agate/objects.xml");
			ObjectDefinitionParser handler = new ObjectDefinitionParser();
			parser.parse(eins, handler);
			this.jsNames = handler.getDefinitions();
		} catch (Exception e){
			e.printStackTrace();
		}		
	}

	private int getObjectCount(){
		return this.objects.size();
	}

	/**
	 * Walks the entry set from the start on each call and returns null when the index is out of
	 * range; indexes stay consistent only while the map is unchanged.
	 */
	private Map.Entry getEntryAt(int index){
		int count = 0;
		Iterator entries = this.objects.entrySet().iterator();
		while ( entries.hasNext()){
			Map.Entry entry = (Map.Entry)entries.next();
			if (count == index){
				return entry;
			}
			count++;
		}

		return null;
	}

	/**
	 * Inverse of resolveJsName. It first takes the first objects.xml entry whose JavaScript name
	 * matches. Failing that, agate stays agate, agate.camera becomes camera by cutting the
	 * six-character agate. prefix, and any other name is used as it is.
	 */
	private String resolveObjectName(String jsName){
		String objName = null;
		if ( this.jsNames != null){
			Iterator entries = this.jsNames.entrySet().iterator();
			while (entries.hasNext() ){
				Map.Entry entry = (Map.Entry)entries.next();
				if ( ((String)entry.getValue()).equals(jsName)){
					objName = (String)entry.getKey();
					break;
				}
			}
		}

		if ( MOMLMisc.isNotEmpty(objName) == false){
			if ( MOMLMisc.equalsNullSafe(jsName, "agate")){
				objName = "agate";
			} else if ( jsName.startsWith("agate.")){
				objName = jsName.substring(6);
			} else {
				objName = jsName;
			}
		}

		return objName;
	}

	private Object getObject(String name){
		return this.objects.get(name);
	}

	/**
	 * The window.__onAgateReady_fired flag makes the page's onAgateReady run at most once per
	 * window, even when scripts are injected more than once.
	 */
	private static String getReadyScript(){
		StringBuffer sb = new StringBuffer();
		sb.append("if (typeof(window.__onAgateReady_fired) == 'undefined') {");
		sb.append("window.__onAgateReady_fired=true;");
		sb.append("if(typeof(onAgateReady)=='function') {onAgateReady();}} ");
		return sb.toString();
	}

	/**
	 * Gives the object addEventListener and removeEventListener functions that pass its JavaScript
	 * name, the event name and the function name on to the matching agate method.
	 */
	private static String getListenerScript(String name){
		StringBuffer sb = new StringBuffer();
		sb.append("javascript:{");
		sb.append(name).append(".addEventListener = function(eventName, jsFunctionName) { agate.addEventListener('").append(name).append("', eventName, jsFunctionName);}; ");
		sb.append(name).append(".removeEventListener = function(eventName, jsFunctionName) { agate.removeEventListener('").append(name).append("', eventName, jsFunctionName);}; ");
		sb.append("}");

		return sb.toString();
	}
	
	/**
	 * For example, with one object, camera, and no mapping, the result is [agate, agate], [camera,
	 * agate.camera].
	 */
	public final String describeObjects(){
		StringBuffer sb = new StringBuffer();
		sb.append(String.format("[agate, %s]", this.resolveJsName("agate")));
		Iterator names = this.objects.keySet().iterator();
		while ( names.hasNext() ){
			String name = (String)names.next();
			sb.append(String.format(", [%s, %s]", name, this.resolveJsName(name)));
		}

		return sb.toString();
	}

	/**
	 * Returns the object's API names as an unquoted list such as [open, close]. The result stays
	 * [] when there is no ObjectApiInfo, or when lookup or reflection throws, which includes a
	 * missing object.
	 */
	public final String getObjectApis(String jsName){

		String result = "[]";
		
		Object obj = getObject(resolveObjectName(jsName));

		try{
			Method m = ObjectApiInfo.getObjectApiInfoMethod(obj.getClass());
			// The info method is invoked as a static method with no arguments.
			Object ret = m.invoke(null);

			List objectApis = null;
			if ( ret instanceof ObjectApiInfo){
				ObjectApiInfo mai = (ObjectApiInfo)ret;
				objectApis = mai.getAllObjectApis();
			}

			if ( objectApis != null){

				StringBuffer sb = new StringBuffer();
				sb.append("[");

				Iterator i = objectApis.iterator();
				int cnt = 0;
				while ( i.hasNext()){
					ObjectApi api = (ObjectApi)i.next();
					if ( cnt++ != 0){
						sb.append(", ");
					}
					sb.append(api.getName());
				}
				sb.append("]");
				result = sb.toString();
			}
			

		} catch (Exception e){
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Evaluates a script against the AgateObject's web view on the main UI thread. From any other
	 * thread, it posts a UiScriptTask and checks every 10 ms for the done flag, then returns the
	 * stored result. On the UI thread it evaluates directly, because waiting there would block the
	 * very thread that has to run the task.
	 */
	public final String runScriptOnUi(AgateObject aob, String script){
		String result = null;
		MOMLUIWebView webView = aob.getWebView();
		CallContext webViewContext = new CallContext(webView);
		
		long mainThreadTid = momlContext.mainUIThread.getId();
		if ( Thread.currentThread().getId() != mainThreadTid){

			final boolean[] finished = new boolean[1];
			final String[] o = new String[1];
			finished[0] = false;
			o[0] = null;
			UiScriptTask ust = new UiScriptTask(o, webViewContext, script, finished);
			momlContext.mainUIHandler.post(ust);
			// Block until the UI thread has evaluated the script.
			while ( finished[0] != true ){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			result = o[0];

		} else {
			result = ExpressionEvaluator.evaluate(webViewContext, script);
		}

		return result;
	}

	/**
	 * Expects args in ScriptArgIndex order: the JavaScript object name, the method name, then the
	 * parameters as strings. For example, ['agate.camera', 'open', '5'] looks for open with one
	 * script parameter on the camera object.
	 */
	public final String invokeMethod(AgateObject aob, String... args){

		Object result = null;
		String jsName = args[ScriptArgIndex.OBJNAME.ordinal()];

		Object obj = getObject(resolveObjectName(jsName));
		MOMLUIWebView webView = aob.getWebView();
		CallContext webViewContext = new CallContext(webView);

		try {
			// Only the script parameters are counted; with just an object name and a method name
			// the count is 0, and objParams stays null.
			int objParamCount = args.length - ScriptArgIndex.PARAMS.ordinal();

			ObjectApiInfo moai = MOMLContext.getObjectApiInfo(obj);

			String methodName = args[ScriptArgIndex.METHODNAME.ordinal()];
			Method m = MOMLContext.findMethod(obj, methodName, moai, objParamCount);
			if ( m != null){

				Object[] objParams = null;
				if (objParamCount > 0){
					objParams = new Object[objParamCount];
					for ( int i = 0; i < objParamCount; i++){
						objParams[i] = args[ScriptArgIndex.PARAMS.ordinal() + i];
					}
				}
				boolean needContext = false;
				// A method whose first declared parameter is CallContext gets one built from the
				// calling web view, placed ahead of the script parameters.
				if ( m.getParameterTypes().length > 0 && m.getParameterTypes()[0] == CallContext.class){
					needContext = true;

				}
				Object[] params = objParams;
				if ( needContext){
					params = MOMLContext.getParametersWithCallContext(momlContext, webViewContext, objParams);
				}

				params = MOMLContext.castParametersToProperTypes(m, params);

				result = m.invoke(obj, params);

				// Whole-number floats and doubles lose their fraction, so 3.0 returns "3" while
				// 2.5 returns "2.5". Integer and Boolean use their plain string forms, and any
				// other type uses toString.
				if (result != null){
					if ( result.getClass() == Integer.class){
						result = (Object)Integer.toString((Integer)result);
					} else if ( result.getClass() == Float.class){
						float value = (Float)result;
						if (value == (int)value){
							result = Integer.toString((int)value);
						} else {
							result = Float.toString(value);
						}
					} else if ( result.getClass() == Double.class){
						double value = (Double)result;
						if ( value == (int)value){
							result = Integer.toString((int)value);
						} else {
							result = Double.toString(value);
						}
					}  else if ( result.getClass() == Boolean.class){
						result = Boolean.toString((Boolean)result);
					} else {
						result = result.toString();
					}
				} else {
					result = null;
				}
			} else {
				result = null;
			}


		} catch (Exception e){
			// A method that is not found, or any exception, gives null to the caller rather than
			// an error.
			result = null;
			e.printStackTrace();
		}

		String ret = (result != null) ? result.toString() : null;

		return ret;
	}

	/**
	 * Adds an empty Object to the web view under each context object's JavaScript name;
	 * injectScripts later defines the functions for those names.
	 */
	public final AgateObject registerWebView(MOMLUIWebView webView){
		AgateObject aob = new AgateObject(this, webView);
		this.agateObjects.add(aob);
		webView.getWebView().addJavascriptInterface(aob, this.resolveJsName("agate"));

		Set objectNames = momlContext.getObjectManager().getObjectNames();
		if ( objectNames != null){
			Iterator i = objectNames.iterator();
			while ( i.hasNext() ){
				String name = (String)i.next();
				ObjectManager mom = ObjectManager.getInstance(momlContext);
				mom.putObject(name, momlContext.getObjectManager().findObject(name));

				Object dwv = new Object();
				webView.getWebView().addJavascriptInterface(dwv, resolveJsName(name));
			}
		}

		return aob;
	}

	/**
	 * The listener is keyed by object name, which is resolved back from the JavaScript name the
	 * page passed in.
	 */
	public final void removeEventListener(String jsName, String eventName, String funcName){
		this.eventManager.removeEventListener(resolveObjectName(jsName), eventName, funcName);
	}

	public final void addEventListener(AgateObject aob, String jsName, String eventName, String funcName){
		MOMLUIWebView webView = aob.getWebView();
		CallContext webViewContext = new CallContext(webView);
		this.eventManager.addEventListener(webViewContext, resolveObjectName(jsName), eventName, funcName);
	}

	// For listeners that MOML objects and overlay controls add (MomlFrameworkContext.addEventListenerToWebKit).
	public final void addEventListener(String objName, String eventName, String funcName){
		// Registers with a null call context, unlike the overload called from pages, which passes
		// the web view's context.
		this.eventManager.addEventListener(null, objName, eventName, funcName);
	}

	/**
	 * For each object with API info, it builds one script that first creates any missing level of
	 * the JavaScript name. For agate.camera, it sets agate = {} and then agate.camera = {} where
	 * they are undefined, and adds one agate.exec function per API. The ready script runs after
	 * the loop, so onAgateReady sees every object.
	 */
	public final void injectScripts(MOMLUIWebView webView){
		int cnt = ObjectManager.getInstance(momlContext).getObjectCount();
		for ( int i = 0; i < cnt; i++){

			// Each object has its own try, so a failure skips only that object's scripts.
			try {
				Map.Entry entry = ObjectManager.getInstance(momlContext).getEntryAt(i);
				String objName = (String)entry.getKey();

				Method m = ObjectApiInfo.getObjectApiInfoMethod(entry.getValue().getClass());
				Object ret = m.invoke(null);

				List objectApis = null;
				if ( ret instanceof ObjectApiInfo){
					ObjectApiInfo mai = (ObjectApiInfo)ret;
					objectApis = mai.getAllObjectApis();
				}
				if ( objectApis == null){
					continue;
				}

				String jsName = ObjectManager.getInstance(momlContext).resolveJsName(objName);

				String[] stacks = jsName.split("\\.");
				StringBuffer sb = new StringBuffer();
				StringBuffer curName = new StringBuffer();

				for ( int j = 0; j < stacks.length; j++){

					if ( j != 0){
						curName.append(".");
					}
					curName.append(stacks[j]);
					
					sb.append("if (typeof(").append(curName).append(") == 'undefined')");
					sb.append(curName).append(" = {};\n");
				}

				Iterator j = objectApis.iterator();
				while ( j.hasNext() ){
					ObjectApi api = (ObjectApi)j.next();
					String funcName = api.getName();
					api.getParameterCount();
					sb.append(ObjectManager.buildJsProxy(jsName, funcName));
				}
				String script = sb.toString();
				webView.getWebView().loadUrl("javascript:" + "{" + script + "}");

				String listenerScript = ObjectManager.getListenerScript(jsName);
				if ( listenerScript != null){
					webView.getWebView().loadUrl(listenerScript);
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		String script = ObjectManager.getReadyScript();
		webView.getWebView().loadUrl("javascript:" + script);
	}

	public void dispatchEvent(String objName, String eventName, ArrayList eventArgs){
		Iterator i = this.agateObjects.iterator();
		while ( i.hasNext()){
			AgateObject aob = (AgateObject)i.next();
			MOMLUIWebView webView = aob.getWebView();
			CallContext co = new CallContext(webView);

			// Reads the function list from getCloneFuncNames and checks that each function is
			// still registered before calling it, so a listener removed in the meantime is not
			// called.
			List funcNames = this.eventManager.getCloneFuncNames(objName, eventName);
			if ( funcNames != null){
				int count2 = funcNames.size();
				String evtArgs = toJsObject(eventArgs);

				for ( int j = 0; j < count2; j++){
					if ( this.eventManager.existsObjectEventFunction(objName, eventName, (ObjectEventFunction)funcNames.get(j))){

						// For example, a listener onShot with arguments [path, a.jpg] runs
						// onShot({"path" : "a.jpg"}).
						String script = "javascript:{" + ((ObjectEventFunction)funcNames.get(j)).getFuncName() + "(" + evtArgs + ");}";
						webView.getWebView().loadUrl(script);
					}
				}
			}
		}
	}

}
