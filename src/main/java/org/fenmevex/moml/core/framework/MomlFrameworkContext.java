/*
 * Holds the per-screen framework state and the reflection helpers that script calls go through.
 * The constructor registers the context under its hash-based id and builds the helper managers in
 * a fixed order. The static helpers turn a script-level name and argument count into a Java
 * method: findMethod resolves and caches it, castParametersToProperTypes or
 * componentCastParametersToProperTypes shape the arguments, and setRetValue packs the result. The
 * WebKit bridge methods act only once a manager has been stored under "webKitObjectManager"
 * through registerManager.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.os.Handler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.LicenseManager;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLFuncManager;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.core.ResourceManager;
import org.fenmevex.moml.framework.pub.object.MOMLApplication;
import org.fenmevex.moml.framework.pub.object.MOMLObjectComponent;
import org.fenmevex.moml.framework.pub.object.MOMLObjectManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponentWindow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.pub.ui.MOMLUISurfaceManger;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MomlFrameworkContext {
	/**
	 * Runs once per class load and loads both native libraries. A load failure is only printed, so
	 * the class still loads and later native calls are where it shows up.
	 */
	static
	{
		try {
	        System.loadLibrary("jni-moml");
	        System.loadLibrary("jni-moml-libxml"); 

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private boolean updateFlag;
	
	/**
	 * Extra managers keyed by name, filled by registerManager; the WebKit bridge methods look up
	 * "webKitObjectManager" here.
	 */
	private HashMap managers = new HashMap();
	/**
	 * Set from hashCode when the object is created, before the constructor body runs, so getId
	 * works even if the constructor returns early. It is the key under which this context is
	 * stored in MOMLContextManager.
	 */
	private String id = "" + hashCode();

	private MomlViewHolder momlViewInternal;
	private LayoutResolver uiManager;
	private ActionHistoryManager actionHistoryManager;
	private PendingActionQueue busyCounter;
	private RadioButtonGroups radioManager;
	private ErrorManager errorManager;
	public MOMLUISurfaceManger surfaceManager;
	public MOMLFuncManager funcManager;
	public MOMLObjectManager objectManager;
	private Logger activityEventManager;
	private ResourceManager resFileManager;
	private DeviceInfo deviceInfo;  
	private ThemeManager themeManager;  
	private LicenseManager licenseManager;
	private MOMLApplication applicationInfo;
	private CookieHelper cookieManager;
	private FontManager fontManager;
	
	/**
	 * When checkDevice returns 0 the constructor stops at once, so every manager field, the
	 * handler and the holder stay null. The cast to MOMLContext means this class is only built as
	 * part of a MOMLContext instance.
	 */
	public MomlFrameworkContext(Context context, MomlViewHolder holder)
	{
		if (MOMLContext.checkDevice(context) == 0) return;
		MOMLContext thisInstance = (MOMLContext) this;
		
		// Handler() binds to the calling thread's Looper, so this constructor must run on a thread
		// that has one. That thread is kept as mainUIThread.
		mainUIHandler = new Handler();
		mainUIThread = Thread.currentThread();
		momlViewInternal = holder;

		// Registration happens before any manager is built, so a manager that looks the context up
		// by id during its own construction can find it.
		MOMLContextManager.getInstance().putMomlContext(id, thisInstance);
		
		// Each manager gets the context while construction is still going on. Managers created
		// later in this list are still null when earlier ones are constructed, so the order must
		// be kept.
		uiManager = new LayoutResolver(thisInstance);
		actionHistoryManager = new ActionHistoryManager(thisInstance);
		busyCounter = new PendingActionQueue();
		errorManager = new ErrorManager(thisInstance);
		radioManager = new RadioButtonGroups();
		objectManager = new MOMLObjectManager(thisInstance);
		// Needs objectManager to exist first; the "application" object is fetched once and kept
		// for getApplicationInfo.
		applicationInfo = (MOMLApplication) objectManager.findObject("application");
		resFileManager = new ResourceManager(thisInstance);
		themeManager = new ThemeManager();
		funcManager = new MOMLFuncManager(thisInstance);
		surfaceManager = new MOMLUISurfaceManger(thisInstance);
		activityEventManager = new Logger();
		cookieManager = CookieHelper.getInstance(thisInstance);
		deviceInfo = new DeviceInfo(thisInstance);
	    licenseManager = new LicenseManager(thisInstance);
	    fontManager = new FontManager(thisInstance);
	    
	    initResizeRatios();
	}
	
	/**
	 * Shared by every context in the process, so generated ids keep counting across screens.
	 */
	private static int generatedIdCounter = 0;
	
	/**
	 * Four factors, all starting at 1.0, meaning no scaling until setResizeRatios replaces the
	 * array.
	 */
	private void initResizeRatios()
	{
		resizeRatios = new float[4];
		resizeRatios[0] = resizeRatios[2] = 1.f;
		resizeRatios[1] = resizeRatios[3] = 1.f;
	}
		
	/**
	 * Pre-increments the shared counter. The first call with prefix "btn" returns "__btn1", and
	 * the next call with any prefix uses 2.
	 */
	public String getGeneratedId(String prefix)
    {
    	++generatedIdCounter;
    	return "__" + prefix + generatedIdCounter;
    }
	
	public Handler mainUIHandler;
	public Thread mainUIThread;
		
	/**
	 * Returns the class where findMethod's hierarchy walk stops, and the class whose API-info
	 * lookup getObjectApiInfo uses. Any other object gives null.
	 */
	private static Class findViewClass(Object obj)
	{
		if (obj instanceof MOMLUIFrameLayout) {
			return MOMLUIFrameLayout.class;
		} else if (obj instanceof EventDispatcher) {
			return EventDispatcher.class;
		} else {
			return null;
		}
	}
	
	/**
	 * Only these five names count; byte, short and char are not treated as primitives here.
	 */
	private static boolean isPrimitiveType(Class targetClass) {
		String className = targetClass.getName();
		if (className.equals("int") || className.equals("long")
			|| className.equals("float") || className.equals("double")
			|| className.equals("boolean"))
		{
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * Converts one script value to the Java type a reflected method expects, going by the type
	 * names. Null becomes "" for String and a boxed 0 or false for the listed primitives. Whenever
	 * no rule applies, the value is returned unchanged.
	 */
	public static Object castParameter(Class targetClass, Object param) {
		Object castedParam = null;
		String targetClassName = targetClass.getName();
		
		if (param == null) {
			if (targetClassName.equals("java.lang.String")) {
				// Null becomes "" for String, boxed 0 (false for boolean) for the listed
				// primitives, and stays null otherwise.
				param = "";
			} else if (isPrimitiveType(targetClass)) {
				param = targetClassName.equals("boolean") ? (Object) Boolean.FALSE : (Object) 0;
			} else {
				param = null;
			}
			castedParam = param;
		} else {
			String paramClassName = param.getClass().getName();
			// Script numbers arrive as Double. For example, 2.7 cast to int gives 2, and for
			// boolean 1.9 gives intValue 1, so it becomes true.
			if (paramClassName.equals("java.lang.Double")) {
				if (targetClassName.equals("int")) {
					castedParam = ((Double) param).intValue();
				} else if (targetClassName.equals("long")) {
					castedParam = ((Double) param).longValue();
				} else if (targetClassName.equals("float")) {
					castedParam = (float)((Double) param).doubleValue();
				} else if (targetClassName.equals("double")) {
					castedParam = ((Double) param).doubleValue();
				} else if (targetClassName.equals("boolean")) {
					castedParam = (1 == ((Double) param).intValue()?true:false);
				} else if (targetClassName.equals("java.lang.String")) {
					// Whole numbers print without a fraction: 3.0 becomes "3", while 3.5 stays
					// "3.5".
					int intVal = ((Double) param).intValue();
					if (intVal == ((Double) param).doubleValue()) {
						castedParam = Integer.toString(intVal);
					} else {
						castedParam = param.toString();
					}
				}
			}
            // The string is reduced to its leading number first. For boolean, either the exact
            // text "true" or a parsed value of 1 gives true.
            if (paramClassName.equals("java.lang.String") && !targetClassName.equals("java.lang.String")) {
                String s = param.toString(); 
            	double d = MOMLMisc.parseLeadingDouble(s);
            	
                if (targetClassName.equals("int")) {
                    castedParam = (int)d;
                } else if (targetClassName.equals("long")) {
                    castedParam = (long)d;
                } else if (targetClassName.equals("float")) {
                    castedParam = (float)d;
                } else if (targetClassName.equals("double")) {
                    castedParam = d;
                } else if (targetClassName.equals("boolean")) {
                	castedParam = (s.equals("true") || d == 1.f)?true:false;
                }
            }

        	// Covers targets with no matching rule, such as a Double or String passed to an object
        	// type.
        	if (castedParam == null) {
        		castedParam = param;
        	}
            
			// TODO: byte, short, char 처리하기
		} 
		
		return castedParam;
	}
	
	/**
	 * Returns null if m or params is null. A single Object[] method gets the whole array wrapped
	 * as its one argument. When the counts match, each element is converted in place, so the
	 * caller's array is changed and returned. Otherwise params is returned untouched.
	 */
	public static Object[] castParametersToProperTypes(Method m, Object[] params) {
		Object[] castedParams = null;
		
		if (m != null && params != null) {
			Class[] paramTypes = m.getParameterTypes();
			castedParams = params;
			if (isVariableMethod(m)) {
				castedParams = new Object[1];
				castedParams[0] = params;
			} else if (paramTypes.length == params.length) {
				for (int i = 0; i < params.length; i++) {
					params[i] = castParameter(paramTypes[i], params[i]);
				}
			}
		}
		
		return castedParams;
	}
	
	/**
	 * Always builds a two-slot array: the component id first, then an ArrayList copy of params in
	 * their original order.
	 */
	public static Object[] componentCastParametersToProperTypes(Method m, Object[] params, String id) {
		
		Object[] castedParams = new Object[2];
		
		Class[] paramTypes = m.getParameterTypes();

		ArrayList func_params = new ArrayList();
		castedParams[0] = id;	// component id 호출을 위한 component member func 의 첫번째 param	
		castedParams[1] = func_params;
		for (int i = 0; i < params.length; i++) {
			func_params.add(params[i]);
		} 
		
		return castedParams;
	}
	
	
	/**
	 * Checks MethodCache first; the notExistsMethod sentinel means an earlier search already
	 * failed. On a miss, the internal name comes from objectApiInfo, and the declared methods are
	 * scanned from the runtime class up through its superclasses. The scan stops after viewClass,
	 * or after Object when viewClass is null or not an ancestor. Whatever is found, including
	 * null, is then cached under the class, name and count.
	 */
	public static Method findMethod(Object obj, String localName, ObjectApiInfo objectApiInfo, int paramCount) {
		Method m = null;
		Class objClass = obj.getClass();
		
		m = MethodCache.getCachedMethod(objClass, localName, paramCount);
		
		if (m == MethodCache.notExistsMethod()) {
			// MethodCache 에서 MethodCache.notExistsMethod() 리턴한 경우
			m = null;
		} else if (m == null) {
			// MethodCache 에 method 없는 경우 : 메소드 target 찾아서 클래스별로 검사 실시
			
			if (objectApiInfo != null) {
				try {
					String internalFuncName = objectApiInfo.getInternalFuncName(localName, paramCount);
					boolean isVarArgsExcetution = false;

		    	    Class viewClass = findViewClass(obj);

		    	    Class startClass = objClass;

		    	    // 상속 구조를 따라 viewClass 까지(없으면 최상위 클래스까지) 순회한다.
		    	LOOP_CLASS:
	    	    	while (startClass != null && m == null) {
		    	    	Method[] methods = startClass.getDeclaredMethods();
		    	    	int methodsCount = methods.length;
		    	    	
		    	    	for (int i = 0; i < methodsCount; i++) {
		    	    		if (methods[i].getName().equals(internalFuncName)) {
		    	    			// Method Match 확인:
		    	    			// 1. method 의 이름은 .api 에 가상이름과 별개로 내부 실제 이름 필드가 있기 때문에 일치여부를 이름만으로 판단가능
		    	    			// 2. parameter 개수는 .api 의 parameter 개수 와 일치시에 OK
		    	    			
		    	    			isVarArgsExcetution = MomlFrameworkContext.isVariableMethod(methods[i]);
		    	    			if (isVarArgsExcetution) {
		    	    				m = methods[i];
		    	    			} else {
			    	    			// Parameter 타입종류, 개수에 따른 method 선택 : method 의 type 결정시, CallContext에 대한 처리 확인 

			    	    			int paramCountToCompare = paramCount;
			    	    			Class[] paramTypes = methods[i].getParameterTypes();
			    	    			// A leading CallContext parameter is supplied by the
			    	    			// framework, not by the script. For paramCount 2, a method
			    	    			// (CallContext, String, int) has three parameter types,
			    	    			// compares against 2+1, and matches.
			    	    			if (paramTypes.length > 0 && paramTypes[0] == CallContext.class) {
			    	    				paramCountToCompare++;
			    	    			}

			    	    			if (paramTypes.length == paramCountToCompare) {
			    	    				m = methods[i];
			    	    			}
		    	    			}

		    	    			// The first match in the most-derived class wins, so a subclass
		    	    			// method hides a superclass one with the same name and arity.
		    	    			if (m != null) {
		    	    				break LOOP_CLASS;  // exit while statement
		    	    			}
		    	    		}
		    	    	}

		    	    	if (startClass == viewClass) startClass = null;
		    	    	else startClass = startClass.getSuperclass();
		    	    }

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Runs even when objectApiInfo was null or an exception was caught, so the failed
			// lookup is cached too.
			MethodCache.putCachedMethod(objClass, localName, paramCount, m);
		}
		
		return m;
	}
	
	/**
	 * Returns null for null, for objects outside the two view classes, or when the lookup or call
	 * fails.
	 */
	public static ObjectApiInfo getObjectApiInfo(Object obj) {
		Object retObj = null;
		ObjectApiInfo objectApiInfo = null;
		
		if (obj != null) {
			Class objClass = obj.getClass();
			Class viewClass = findViewClass(obj);
			
			String staticMethodName = "getObjectApiInfo";
			// Component objects supply their API info per instance, so the method is called on
			// obj. Other objects use a static method invoked with a null receiver.
			if (obj instanceof MOMLUIComponentWindow || obj instanceof MOMLObjectComponent) {
				staticMethodName = "getComponentObjectApiInfo";
			}
			
			if (viewClass != null) {
				Method getObjectApiInfoMethod = MethodCache.getMethod(objClass, viewClass, staticMethodName,
						new Class[] {});
				
				if (getObjectApiInfoMethod != null) {
					try {
						if (obj instanceof MOMLUIComponentWindow || obj instanceof MOMLObjectComponent) {
							retObj = getObjectApiInfoMethod.invoke(obj);
						} else {
							retObj = getObjectApiInfoMethod.invoke(null);
						}
						objectApiInfo = (ObjectApiInfo) retObj;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return objectApiInfo;
	}
	
	/**
	 * "[Ljava.lang.Object;" is the JVM name for Object[], so this is true only for a method with
	 * exactly one Object[] parameter.
	 */
	public static boolean isVariableMethod(Method m) {
		boolean ret = false;
		
		Class[] paramTypes = m.getParameterTypes();
		if (paramTypes.length == 1) {
			if (paramTypes[0].getName().equals("[Ljava.lang.Object;")) {
				ret = true;
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * With one index it takes result.get(i), and with two it takes result.get(i).get(j). For
	 * indices [1] and result [a, b, c] the picked value is b; any other index count keeps result
	 * itself. Slot 0 always gets the marker value, but the class-name and value slots are written
	 * only when the picked value is non-null.
	 */
	public static void setRetValue(Object[] retVal, Object result, Object[] indices) {
		Object retObj = result;
		if (1 == indices.length) {
			int index1 = (Integer) indices[0];
			if (result != null) {
				retObj = ((ArrayList) result).get(index1);
			}
		} else if (2 == indices.length) {
			int index1 = (Integer) indices[0];
			int index2 = (Integer) indices[1];
			if (result != null) {
				ArrayList inner = (ArrayList) ((ArrayList) result).get(index1);
				if (inner != null) {
					retObj = inner.get(index2);
				}
			}
		}
		retVal[0] = UrlSchemePrefixes.valueFour;
		if (retObj != null) {
			retVal[UrlSchemePrefixes.valueOne] = retObj.getClass().getName();
			retVal[UrlSchemePrefixes.valueTwo] = retObj;
		}
	}

	/**
	 * Does nothing when no WebKit manager is registered. The three-String addEventListener method
	 * is looked up each call, and any failure is printed, not thrown.
	 */
	public void addEventListenerToWebKit(String event, String componentId, String funcName) {
		Object webKitManager = managers.get("webKitObjectManager");
		if (webKitManager != null) {
			try {
				Method addEventListenerMethod = MethodCache.getMethod(webKitManager.getClass(), null, "addEventListener",
						new Class[] { java.lang.String.class, java.lang.String.class, java.lang.String.class } );
				addEventListenerMethod.invoke(webKitManager, event, componentId, funcName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Forwards the event and its argument list to the registered WebKit manager's dispatchEvent.
	 * Nothing happens when none is registered, and errors are only printed.
	 */
	public void dispatchEventToWebKit(String event, String componentId, ArrayList list) {
		Object webKitManager = managers.get("webKitObjectManager");
		if (webKitManager != null) {
			try {
				Method dispathEventMethod = MethodCache.getMethod(webKitManager.getClass(), null, "dispatchEvent",
						new Class[] { java.lang.String.class, java.lang.String.class, java.util.ArrayList.class } );
				dispathEventMethod.invoke(webKitManager, event, componentId, list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Mirrors addEventListenerToWebKit with the same three-String signature.
	 */
	public void removeEventListenerFromWebKit(String event, String componentId, String funcName) {
		Object webKitManager = managers.get("webKitObjectManager");
		if (webKitManager != null) {
			try {
				Method removeEventListenerMethod = MethodCache.getMethod(webKitManager.getClass(), null, "removeEventListener",
						new Class[] { java.lang.String.class, java.lang.String.class, java.lang.String.class } );
				removeEventListenerMethod.invoke(webKitManager, event, componentId, funcName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public ActionHistoryManager getActionHistoryManager() { 
		return actionHistoryManager;
	}

	public Logger getActivityEventManager() { 
		return activityEventManager;
	}

	public MOMLApplication getApplicationInfo() {
		return applicationInfo;
	}
	
	public PendingActionQueue getBusyCounter() {
		return busyCounter;
	}

	public CookieHelper getCookieManager() {
		return cookieManager;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	
	public ErrorManager getErrorManager() {
		return errorManager;
	}
	
	public FontManager getFontManager() {
		return fontManager;
	}
	
	public MOMLFuncManager getFuncManager() { 
		return funcManager;
	}

	public String getId() {
		return id;
	}
	
	public  LicenseManager getLicenseManager() { 
		return licenseManager;
	}

	/**
	 * Delegates to the holder passed to the constructor.
	 */
	public MOMLView getMomlView() { 
		return momlViewInternal.getView();
	}

	public MomlViewHolder getMomlViewInternal() { 
		return momlViewInternal;
	}
	
	public MOMLObjectManager getObjectManager() {
		return objectManager;
	}
	
	public RadioButtonGroups getRadioManager() {
		return radioManager;
	}
	
	public ResourceManager getResFileManager() { 
		return resFileManager;
	}

	private float[] resizeRatios;
	
	/**
	 * Returns the live array, so changing it changes this context's ratios.
	 */
	public float[] getResizeRatios() {
		return resizeRatios;
	}

	public ThemeManager getThemeManager() {
		return themeManager;
	}
	
	public LayoutResolver getUIManager() {
		return uiManager;
	}

	public boolean isUpdate() { 
		return updateFlag;
	}
	
	public void registerManager(String key, Object value)
	{
		managers.put(key, value);
	} 

	/**
	 * Stores the caller's array by reference, replacing the one built by initResizeRatios.
	 */
	public void setResizeRatios(float resizeRatios[]) {
		this.resizeRatios = resizeRatios;
	}
	

	/**
	 * Kept apart from updateFlag; each has its own setter and getter, and neither sets the other.
	 */
	private boolean updateCompleted;

	public void setUpdateCompleted(boolean isUpdate) {
		this.updateCompleted = isUpdate;
	}
	

	public void setUpdateFlag(boolean isUpdate) {
		this.updateFlag = isUpdate;
	} 

	/**
	 * Removing "webKitObjectManager" turns the three WebKit bridge methods back into no-ops.
	 */
	public void unregisterManager(String key)
	{
		managers.remove(key);
	}
	
	public boolean updateCompleted() {
		return updateCompleted;
	}
}
