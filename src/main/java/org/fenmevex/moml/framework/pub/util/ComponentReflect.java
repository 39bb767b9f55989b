/*
 * Resolves script calls on MOML components by reflection. findComponentMethod maps a script name
 * and argument count to an internal function name through the component's ObjectApiInfo. It then
 * searches declared methods up the chain of base components and returns the owning object with the
 * method. invokeMethod passes the argument stack to that method and turns an exception thrown by
 * the call into an ErrorInfo.
 */
package org.fenmevex.moml.framework.pub.util;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.fenmevex.moml.core.framework.ErrorInfo;
import org.fenmevex.moml.core.framework.CustomUIComponent;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.object.MOMLBaseObjectComponent;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponent;

public class ComponentReflect {
	/**
	 * Returns {object, method} for the first declared method whose name matches and that either
	 * takes variable arguments or has exactly argc parameters; it returns null when there is no
	 * API info, no match, or an exception.
	 */
	public static Object[] findComponentMethod(MOMLComponent objectComponent, final String name, final ArrayList stack) 
	{
		Class clazz = objectComponent.getClass();
		ObjectApiInfo apiInfo = objectComponent.getObjectApiInfo();
		int argc = stack.size();
		try {
			if(apiInfo != null) {
				String funcName = apiInfo.getInternalFuncName(name, argc);
				Method[] mm; 
				Method[] methods;
				
				MOMLComponent base = objectComponent;
				clazz = base.getClass();
				// The walk stops after this class: CustomUIComponent for UI components,
				// MOMLBaseObjectComponent for other objects.
				Class lastBase = base instanceof MOMLUIComponent ? CustomUIComponent.class : MOMLBaseObjectComponent.class;
				while (clazz != null) {
					mm = clazz.getMethods();
					methods = clazz.getDeclaredMethods();
					int i, method_size;
					method_size = methods.length;
					for(i = 0; i < method_size; i++)
					{
						String methodName = methods[i].getName();
						if(methodName.equals(funcName))
						{
							if (MOMLContext.isVariableMethod(methods[i]))
								return new Object[] { base, methods[i] };
							else {
								Class[] paramTypes = methods[i].getParameterTypes();
								int size = paramTypes.length;
								if(size == argc) {
									// parameter count matches
									return new Object[] { base, methods[i] };
								}
							}
						}
					}
					// continue with the base component
					if (clazz == lastBase) {
						clazz = null;
					}
					else {
						// The base component, not the original one, is returned with a method
						// found on it, so the call runs on the object that declares it.
						base = base.getBase();
						clazz = base.getClass();
					}
				}		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	
	public static Object invokeMethod(Object component, String methodName, ArrayList stack, Method method)
	{
		if(method != null) 
			try { 
				Object[] arglist = new Object[stack.size()];
				int i = 0;
				for(; i < stack.size(); i++)
					arglist[i] = stack.get(i);
				// Stack values are copied in order, then converted to the method's parameter
				// types.
				arglist = MOMLContext.castParametersToProperTypes(method, arglist);
				try {
					return method.invoke(component, arglist);
				} catch (Exception e) {
					
					StringBuilder sb = new StringBuilder();
					sb.append("object: ");
					sb.append("component interface.");
					sb.append(methodName);
					sb.append("(");
					sb.append(arglist.length);
					sb.append(" parameters)\n");				
					sb.append("error: ");
					sb.append(e.getLocalizedMessage());
					String errmsg = sb.toString();
					// An exception from the call returns this error record instead of a result, so
					// the caller can tell it from a null result and hand it to its ErrorManager.
					ErrorInfo errinfo = new ErrorInfo("script.exceptionInFunction", errmsg);
					return errinfo;
				} 

			} catch (Exception e) { 
				e.printStackTrace();
			} 
		return null;
	}
	
	public static boolean reflectFunction() {
		return false;
	}
	
}
