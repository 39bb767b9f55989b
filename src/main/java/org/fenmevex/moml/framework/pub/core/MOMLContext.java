/*
 * Extends the framework context with the reflection paths that script calls take into UI and
 * object components. callObjectFunctionForJni marks a ControlView as natively called. callObject
 * then tries the object's own callObjectFunction, then a component's callFunction for functions
 * listed in its ObjectApiInfo, then a method found by name and parameter count, and finally a
 * set/get attribute accessor. Failures inside these calls are logged and reported to the error
 * manager of the context registered under this context's id instead of being thrown. The class
 * also offers resource string lookup, error reporting helpers, deferred layout updates and view
 * lookup by id.
 */
package org.fenmevex.moml.framework.pub.core;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ErrorInfo;
import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.core.framework.LayoutResolver;
import org.fenmevex.moml.core.framework.MomlViewHolder;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.LayoutUpdateRunnable;
import org.fenmevex.moml.core.framework.ActionHistoryManager;
import org.fenmevex.moml.core.framework.UrlSchemePrefixes;
import org.fenmevex.moml.core.framework.MomlFrameworkContext;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.MethodCache;
import org.fenmevex.moml.framework.pub.object.MOMLObjectComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponentWindow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLContext extends MomlFrameworkContext {

	private Context context;

	public MOMLContext(Context context, MomlViewHolder momlViewHolder) {
		super(context, momlViewHolder);
		this.context = context;
	}

	/**
	 * Looks up callFunction(String, ArrayList) on the component and invokes it with arguments cast
	 * against that method and the script function name. Returns null if the method is missing or
	 * the call fails.
	 */
	private Object invokeComponentFunction(Object mc, String funcName, Object[] argsArray) {
        Class cls = mc.getClass(); 
        Method m = null;
        try {
            m = MethodCache.getMethod(cls,  null, "callFunction", new Class [] {String.class, ArrayList.class });
            
            if (m != null) {
	            Object[] tmpargsArray = MOMLContext.componentCastParametersToProperTypes(m, argsArray, funcName);
    	        return m.invoke(mc, tmpargsArray);
            }
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
			// The target exception carries the component's own message; the message of ite is used
			// only when there is no target.
			Throwable t = ite.getTargetException();
        	
        	String errorDesc = ite.getMessage();
			if (t != null) {
				errorDesc = t.getMessage();
			}
			
			
			// Example: a call to open with 2 arguments produces the detail 'object: <name>.open(2
			// parameters)' followed by an error line.
			String desc = "object: " + findViewClass(mc) + "." + funcName + "(" + argsArray.length + " parameters)" + "\n" + "error: " + errorDesc;
			
			ErrorInfo errorInfo = new ErrorInfo("script.exceptionInFunction", desc);
			MOMLContextManager mgr = MOMLContextManager.getInstance();
			mgr.getMomlContext(this.getId()).getErrorManager().setError(errorInfo);
        } catch (Exception e) {
        	e.printStackTrace();
        	
			String desc = "object: " + findViewClass(mc) + "." + funcName + "(" + argsArray.length + " parameters)" + "\n" + "error: " + e.getMessage();
			
			ErrorInfo errorInfo = new ErrorInfo("script.exceptionInFunction", desc);
			MOMLContextManager mgr = MOMLContextManager.getInstance();
			mgr.getMomlContext(this.getId()).getErrorManager().setError(errorInfo);
        }
        return null;
	}

	/**
	 * Builds a readable name for error messages: the dispatcher name, a UI element name with its
	 * full id, or else the Java class name.
	 */
	private static String findViewClass(Object mc) {
		String strViewClass;
		
		if (mc instanceof EventDispatcher) {
			strViewClass = ((EventDispatcher) mc).getName();
		}
		else if (mc instanceof MOMLUIFrameLayout) {
			MOMLUIFrameLayout frameLayout = ((MOMLUIFrameLayout) mc);
			strViewClass = frameLayout.uiElement.getName() + "(" + frameLayout.getFullId() + ")" ;
		}
		else {
			strViewClass = mc.getClass().getName();
		}
		return strViewClass;
	}

	/**
	 * Handles script calls that match no method. 'setX' with one parameter and no args becomes
	 * setAttrValue("x", value) with the value cast to String; a call with no parameters becomes
	 * getAttrValue(funcName). Returns false when neither form applies, when the accessor is
	 * missing, or when it throws; thrown errors are also reported.
	 */
	private boolean invokeAttrAccessor(Object base, String funcName, Object [] arg, Object [] params, Object [] retVal) {
        Object tmpRet = null;
        boolean ret = true;
        Class cls = base.getClass(); 
        Method m = null;
        try {
	        if (funcName.startsWith("set") && params.length == 1 && arg.length == 0) {
	            m = MethodCache.getMethod(cls, null, "setAttrValue", new Class [] {String.class, String.class });
	        }
	        else if (params.length == 0 && arg.length == 0){
	            m = MethodCache.getMethod(cls, null, "getAttrValue", new Class [] {String.class });
	        }
        } catch (Exception e) {
        }
        
        if (m != null) {
            try {
                if (funcName.startsWith("set")) {
                	// Example: setVisible gives 'visible' by lowercasing the fourth character and
                	// keeping the rest. A funcName of exactly 'set' makes substring throw, which
                	// the catch below reports.
                	String name = funcName.substring(3, 4).toLowerCase() + funcName.substring(4, funcName.length());
                    tmpRet = m.invoke(base, name, castParameter(String.class, params[0]));
                }
                else {
                     tmpRet = m.invoke(base, funcName);
                }
                setRetValue(retVal, tmpRet, arg);
            }  catch (Exception e) {
            	e.printStackTrace();
    			String desc = "object: " + findViewClass(base) + "." + funcName + "(" + params.length + " parameters)" + "\n" + "error: " + e.getLocalizedMessage();
    			ErrorInfo errorInfo = new ErrorInfo("script.exceptionInFunction", desc);
    			MOMLContextManager mgr = MOMLContextManager.getInstance();
    			mgr.getMomlContext(this.getId()).getErrorManager().setError(errorInfo);
    			ret = false;
            }
        }
        else {
        	ret = false;
        }
        return ret;
	}

	/**
	 * Returns the result array filled by setRetValue. Slot 0 starts at 0, and the array keeps that
	 * state if every path fails, since exceptions here are only logged.
	 */
	private Object[] callObject(CallContext caller, Object base, String funcName, Object[] argsArray, Object[] paramValues) {
        Object tmpRet = null;
        Object[] retVal = new Object[UrlSchemePrefixes.valueThree];
        retVal[0] = 0;
        boolean handled = false;
        
        try {
           	// An object that defines callObjectFunction gets the first chance; its boolean result
           	// says whether it handled the call, and the value comes back through fret.
           	Method m = MethodCache.getMethod(base.getClass(), null, "callObjectFunction", new Class[] {String.class, FunctionHandler.Return.class, Object[].class});
           	if (m != null) {
           		FunctionHandler.Return fret = new FunctionHandler.Return();
	           	handled = (Boolean) m.invoke(base, funcName, fret, paramValues);
	           	setRetValue(retVal, fret.value, argsArray);
           	}

           	if (!handled) {
	            // look up function table first.
	            ObjectApiInfo oapiInfo = getObjectApiInfo(base);
	            
	            // Components go through callFunction only when their API table maps the script
	            // name and argument count to an internal name.
	            if ((base instanceof MOMLUIComponentWindow || base instanceof MOMLObjectComponent) 
	            		&& oapiInfo.getInternalFuncName(funcName, paramValues.length) != null) {
	            	// custom component
	            	tmpRet = invokeComponentFunction(base, funcName, paramValues);
	            	setRetValue(retVal, tmpRet, argsArray);
	            }
	            else {
	            	Method m2 = findMethod(base, funcName, oapiInfo, paramValues.length);
	            	retVal = invokeMethod(caller, base, funcName, argsArray, paramValues, m2);
	            }
           	}
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retVal;
	}

	/**
	 * Runs a resolved method, or falls back to attribute access when no method was found, and
	 * reports methodNotFound if that also fails.
	 */
	private Object[] invokeMethod(CallContext caller, Object base, String funcName, Object[] argsArray, Object[] paramValues, Method m) {

		Object[] retVal = new Object[UrlSchemePrefixes.valueThree];
        retVal[0] = 0;

		if (m != null) {
	        Object tmpRet = null;
        	try {
	        	Object[] paramValues2 = null;
	        	// A method whose first parameter is CallContext receives the caller prepended to
	        	// the script arguments.
	        	Class<?> notationArg = m.getParameterTypes().length > 0 ? m.getParameterTypes()[0] : Object.class;
	        	if (m.getParameterTypes().length > 0 && notationArg == CallContext.class) {
	        		paramValues2 = MOMLContext.getParametersWithCallContext(this, caller, paramValues);
	        	}
	        	else {
	        		paramValues2 = paramValues;
	        	}
	        	
	            Object[] tmpargsArray = MOMLContext.castParametersToProperTypes(m, paramValues2);
	            // A failure of the call itself is reported with the caller's source location;
	            // tmpRet stays null and is still stored as the result.
	            try {
	            	tmpRet = m.invoke(base, tmpargsArray);
	            } catch (Exception e) {
	            	String desc = caller.getSrcFileInfo() + ": ";
	            	desc += findViewClass(base) + "." + funcName + "(" + tmpargsArray.length + " parameters)" + "\n" + "error: " + e.getLocalizedMessage();
					ErrorInfo errorInfo = new ErrorInfo("script.exceptionInFunction", desc);
					MOMLContextManager mgr = MOMLContextManager.getInstance();
					mgr.getMomlContext(this.getId()).getErrorManager().setError(errorInfo);
	            }
	            setRetValue(retVal, tmpRet, argsArray);
	        } catch (Exception e) {
	        	e.printStackTrace();
            }
        }
        else {
        	// might be attribute get/set
        	try {
		    	if (!invokeAttrAccessor(base, funcName, argsArray, paramValues, retVal)) {
		    		// attr not found
		    		String desc = caller.getSrcFileInfo() + ": ";
            		desc += findViewClass(base) + "." + funcName + "(" + paramValues.length + " parameters)";
					ErrorInfo errorInfo = new ErrorInfo("script.methodNotFound", desc);
					MOMLContextManager mgr = MOMLContextManager.getInstance();
					mgr.getMomlContext(this.getId()).getErrorManager().setError(errorInfo);
		    	}
        	} catch (Exception e) {
            	e.printStackTrace();
            }
        }
		return retVal;
	}

	@Override
	public ActionHistoryManager getActionHistoryManager() {
		return super.getActionHistoryManager();
	}

	@Override
	public LayoutResolver getUIManager() {
		return super.getUIManager();
	}

	public ResourceManager getResourceManager() {
		return getResFileManager();
	}
	
	/**
	 * Resolves a string resource by name in the app package; any failure, including an unknown
	 * name, yields defaultValue.
	 */
	public String getResourceString(String rscId, String defaultValue) {
	    String str = null;
	    
	    try {
	        int identifier = context.getResources().getIdentifier(rscId, "string", context.getPackageName());
	        str = context.getResources().getString(identifier); 
	    }
        catch (Exception e) {
	        str = defaultValue;
	    }
	    return str;
	}

	/**
	 * Delegates to the framework's method lookup by name, API table and parameter count.
	 */
	public static Method findMethod(Object base, String funcName, ObjectApiInfo oapiInfo, int n) {
		return MomlFrameworkContext.findMethod(base, funcName, oapiInfo, n);
	}

	/**
	 * Simple class name that checkDevice looks for in the org.fenmevex.moml.framework.core
	 * package.
	 */
	private static String baseClassName = "MOMLContextBase";

	// 1: listed device, 0: other device, 2: base class not present
	public static int checkDevice(Context context) {
		// Class loading failures are swallowed, which leaves cls null and selects the result 2.
		Class cls = null;
		
		try {
			cls = Class.forName("org.fenmevex.moml.framework.core." + baseClassName);
	    } catch (Exception e) {
	        ;
	    }
		
		if (cls != null) {
			String DEVICE_CHECK_TABLE[] = {
				"fed2dcc4fdf466a8",
				"afd406d9742c1fbe",
				"1990a8ef706531b0",
				"1b54b21b017f1e01",
				"3b4b4bc755ad10c1",
				"270947fe55b7b358",
				"7edb4fc98099eb8e",
				"57bb359f871f13f",
				"8b1aec2738ef861e",
				"9774d56d682e549c",
				"9a807bd67f3f7d21",
				"c3d884c38321c993",
				"d4fea2ea7f1d3fed",
				"8e591c87c74a78a8",
				"744f3075c282f801",
				"b58ab1ea5d657362",
				"1e37f4ad50325ebf"
			};

			// The id from Settings.Secure must match a table entry exactly and case-sensitively; a
			// null or empty id falls through to 0.
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
			if (MOMLMisc.isNotEmpty(androidId)) {
				for (int i = 0; i < DEVICE_CHECK_TABLE.length; ++i) {
					if (androidId.equals(DEVICE_CHECK_TABLE[i])) {
						return 1;
					}
				}
			}
			return 0;
		}
		else {
			return 2;
		}
	}
	
	/**
	 * Example: caller C with params [a, b] yields [C, a, b]; the context argument is not used.
	 */
	public static Object[] getParametersWithCallContext(MOMLContext context, CallContext caller, Object[] paramValues) {
		int size = paramValues.length + 1;
		Object[] paramValues2 = new Object[size];
		paramValues2[0] = caller;
		for (int i=1; i<size; ++i) {
			paramValues2[i] = paramValues[i-1];
		}
		return paramValues2;
	}
	
	
	
	/**
	 * Returns whatever the error manager's setError returns for the new ErrorInfo.
	 */
	public int nativeShowErrorMessage(String errorId, String errorDescHint, String errorDetailString) {
		return getErrorManager().setError(new ErrorInfo(errorId, errorDescHint, errorDetailString));
	}
	
	public int setDeprecatedError(String errorId, String errorDescHint) {
		return getErrorManager().reportDeprecated(errorId, errorDescHint);
	}

	/**
	 * Takes the source location from the evaluator's current call context, if there is one.
	 */
	public void setError(String errorId, String errorDesc, String errorDetail) {
		CallContext cc = ExpressionEvaluator.getCurrentCallContext();
		String srcFileInfo = cc != null ? cc.getSrcFileInfo() : null;
		setError(errorId, errorDesc, errorDetail, srcFileInfo);
	}

	public void setError(String errorId, String errorDesc, String errorDetail, String srcFileInfo) {
		
		// Example: srcFileInfo 'main.js:12' and detail 'bad id' give 'main.js:12: bad id'; null or
		// empty info leaves the detail unchanged.
		if (MOMLMisc.isNotEmpty(srcFileInfo)) {
			errorDetail = srcFileInfo + ": " + errorDetail;
		}
		ErrorInfo errorInfo = new ErrorInfo(errorId, errorDesc, errorDetail);
		getErrorManager().setError(errorInfo);
	}

	/**
	 * Posts at most one LayoutUpdateRunnable while the completed flag stays set, because the flag
	 * is set before posting. new Handler() binds to the calling thread's Looper, so this must run
	 * on a thread that has one; the zero delay still runs the update after the current message.
	 */
	public void updateLayout(MOMLUIFrameLayout frameLayout) {
    	if (isUpdate() && !updateCompleted()) {
    		setUpdateCompleted(true);
            Handler handler = new Handler();
            Runnable lur = new LayoutUpdateRunnable(this).setFrameLayout(frameLayout);
    		handler.postDelayed(lur, 0);
    	}
	}

	/**
	 * Ids starting with 'root' are resolved from the root views, all others relative to the
	 * caller; lookup errors are logged and return null.
	 */
	public MOMLUIFrameLayout findByMOMLViewForJni(CallContext callerContext,
			String targetId) {

		MOMLUIFrameLayout targetScope = null;
		try {
			if (targetId.startsWith("root")) {
				targetScope = getUIManager().findRootUIView(targetId);
			} else {
				targetScope = getUIManager().findCallerUIView(callerContext,
						targetId, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return targetScope;
	}
	
	/**
	 * Sets bit 1 of a ControlView's call type for the duration of the call and then restores the
	 * previous value; callObject catches ordinary exceptions, so the restore is reached.
	 */
	public Object[] callObjectFunctionForJni(CallContext caller, Object base, String funcName, 
			Object[] argsArray, Object[] paramValues) {
        ControlView cv = null;
		if (base instanceof ControlView) {
			cv = (ControlView) base;
		}
        int prevCallType = 0;
        Object[] retValue = null;
        if (cv != null) {
        	prevCallType = cv.getFunctionCallType();
        	// mark the call as coming from native code
        	cv.setFunctionCallType(prevCallType | 1);
        }
		retValue = callObject(caller, base, funcName, argsArray, paramValues);
		if (cv != null) {
			cv.setFunctionCallType(prevCallType);
		}
		return retValue;
	}

	/**
	 * Delegates to the framework's conversion of script arguments to the method's parameter types.
	 */
	public static Object[] castParametersToProperTypes(Method m, Object[] argArray) {
		return MomlFrameworkContext.castParametersToProperTypes(m, argArray);
	}
}
