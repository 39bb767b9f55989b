/*
 * Keeps a process-wide name table with two lists of entries, UI components and non-UI objects,
 * each naming a class, an optional parent name and a data payload. Registering a name that exists
 * overwrites that entry in place; registering an object also adds an object component for it to
 * every current MOML context. The create methods look an entry up by name, instantiate its class
 * reflectively, first build the entry's parent chain by recursion, and then call initBase with
 * that parent and the entry's data.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.object.MOMLComponent;
import org.fenmevex.moml.framework.pub.object.MOMLObjectComponent;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponent;
import org.fenmevex.moml.framework.pub.ui.MOMLUIComponentWindow;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class ElementRegistry {
	private static ElementRegistry instance = null;
	private ArrayList components;
	private ArrayList objects;
	
	private ElementRegistry() {
		components = new ArrayList();
		objects = new ArrayList();
	}
	
	/**
	 * Creation happens under the class lock, so concurrent first calls share one instance.
	 */
	public static ElementRegistry getInstance() {
		synchronized (ElementRegistry.class) {
			if (instance == null) {
				instance = new ElementRegistry();
			}

			return instance;
		}
	}
	
	private ComponentEntry findComponent(String name) {
		return findEntry(components, name);
	}
	
	/**
	 * Linear scan returning the first entry whose name matches, null names included, or null when
	 * none does.
	 */
	private static ComponentEntry findEntry(ArrayList array, String name) {
		for (Iterator it = array.iterator(); it.hasNext();) {
			ComponentEntry entry = (ComponentEntry) it.next();
			if (MOMLMisc.equalsNullSafe(entry.name, name)) {
				return entry;
			}
		}
		return null;
	}
	
	private ComponentEntry findObject(String name) {
		return findEntry(objects, name);
	}
	
	/**
	 * Each context in the manager's list at this moment gets its own MOMLObjectComponent under the
	 * name.
	 */
	private static void registerObjectInContexts(String objectName) {
		if (objectName == null) {
			return;
		}
		ArrayList contexts = MOMLContextManager.getInstance().getMomlContextList();
		for (Iterator it = contexts.iterator(); it.hasNext();) {
			MOMLContext context = (MOMLContext) it.next();
			MOMLObjectComponent obj = new MOMLObjectComponent(context, objectName);
			context.getObjectManager().addObject(objectName, obj);
		}
	}
	
	/**
	 * The name baseObject reuses the caller's parent itself, initialised with no parent and no
	 * data. Otherwise an unknown name gives null; if B is registered with parent A, A is built
	 * first with the caller's parent and becomes B's parent. Reflection failures are printed and
	 * null is returned.
	 */
	public final MOMLComponent createComponent(Context context, String name, MOMLComponent parent, MOMLObject globalObject) {
		Class cls = null;
		Object data = null;
		MOMLComponent component = null;
		MOMLComponent parentComponent = null;
		try {
			if (name.equals("baseObject")) {
				component = parent;
			} else {
				ComponentEntry entry = findObject(name);
				if (entry == null) {
					return null;
				}
				cls = Class.forName(entry.className);
				data = entry.data;
				if (cls == null) {
					return null;
				}
				component = (MOMLComponent) cls.newInstance();
				if (entry.parentName != null) {
					parentComponent = createComponent(context, entry.parentName, parent, globalObject);
				} else {
					parentComponent = parent;
				}
			}
			component.initBase(context, parentComponent, data, globalObject);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return component;
	}
	
	/**
	 * Same flow as createComponent over the component list, with WINDOW as the reserved name that
	 * reuses the caller's parent.
	 */
	public final MOMLUIComponent createUiComponent(Context context, String name, MOMLUIComponent parent, MOMLUIObject globalObject) {
		Class cls = null;
		Object data = null;
		MOMLUIComponent component = null;
		MOMLUIComponent parentComponent = null;
		try {
			if (name.equals("WINDOW")) { // baseComponent
				component = parent;
			} else {
				ComponentEntry entry = findComponent(name);
				if (entry == null) {
					return null;
				}
				cls = Class.forName(entry.className);
				data = entry.data;
				if (cls == null) {
					return null;
				}
				component = (MOMLUIComponent) cls.newInstance();
				if (entry.parentName != null) {
					parentComponent = createUiComponent(context, entry.parentName, parent, globalObject);
				} else {
					parentComponent = parent;
				}
			}
			component.initBase(context, parentComponent, data, globalObject);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return component;
	}
	
	/**
	 * The registered entry is only checked for existence; its class and data are not used, and
	 * parentElement must be an ElementBuildInfo or the cast throws.
	 */
	public final MOMLUIFrameLayout createWindow(String tagName, MOMLContext context, MOMLUIFrameLayout parent, MOMLElement parentElement) {
		if (findComponent(tagName) == null) {
			return null;
		}
		return new MOMLUIComponentWindow(context, parent, (ElementBuildInfo) parentElement);
	}
	
	/**
	 * Returns true in every case; re-registering a name keeps its list position, which
	 * getComponentNames reports in first-registration order.
	 */
	public final boolean registerComponent(String componentClass, String componentName, String parentComponentName, Object data) {
		ComponentEntry entry = findComponent(componentName);
		if (entry == null) {
			entry = new ComponentEntry();
			components.add(entry);
		}
		entry.name = componentName;
		entry.parentName = parentComponentName;
		entry.className = componentClass;
		entry.data = data;
		return true;
	}
	
	/**
	 * Same overwrite rule as registerComponent, on the object list, before pushing the name to the
	 * contexts.
	 */
	public final boolean registerObject(String componentClass, String componentName, String parentComponentName, Object data) {
		ComponentEntry obj = findObject(componentName);
		if (obj == null) {
			obj = new ComponentEntry();
			objects.add(obj);
		}
		obj.name = componentName;
		obj.parentName = parentComponentName;
		obj.className = componentClass;
		obj.data = data;
		
		registerObjectInContexts(componentName);
		return true;
	}
	
	public final String[] getComponentNames() {
		int size = components.size();
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			names[i] = ((ComponentEntry) components.get(i)).name;
		}
		return names;
	}
	
}
