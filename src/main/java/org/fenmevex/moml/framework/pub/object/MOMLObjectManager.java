/*
 * Builds and holds the per-context table of script-visible objects, keyed by name. The constructor
 * adds the xpath, xml and application objects, then loads each built-in object class by reflection
 * through registerBaseObjectClass. That method calls the class's (MOMLContext) constructor and
 * stores the instance under its getName() unless an explicit name is given. A class that fails to
 * load or construct is skipped silently. Finally the manager publishes itself on the context and
 * calls optional static init hooks.
 */
package org.fenmevex.moml.framework.pub.object;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.fenmevex.moml.core.framework.BaseStackObject;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLObjectManager {
	/**
	 * These codes index TYPE_DATAS, the Class.toString() text of each type (for example "int" for
	 * int.class), and TYPE_SIGNATURE, its JVM descriptor, such as "J" for long. MOMLSaveVariable
	 * stores them as its "type" entry.
	 */
	public static final int TYPE_STRING = 0;
	public static final int TYPE_INT = 1;
	public static final int TYPE_LONG = 2;
	public static final int TYPE_DOUBLE = 3;
	public static final int TYPE_STRING_ARRAY = 4;
    public static final int TYPE_VOID = 5;
    public static final int TYPE_LENGHT = 6;

	public static final String TYPE_DATAS[] = new String[] { "class java.lang.String",
			"int",
			"long",
			"double",
			"class [Ljava.lang.String;",
            "void"
	};
    public static final String TYPE_SIGNATURE[] = new String[] { "Ljava/lang/String;",
            "I",
            "J",
            "D",
            "[Ljava/lang/String;",
            "V"
    };

	public final MOMLUserVariable  userVariable;
	public final MOMLSaveVariable  saveVariable;

	private final MOMLApplication  application;
	private final MOMLXpath        xpath;
	private final BaseStackObject    xml;

	private MOMLContext context					= null;

	private HashMap objects						= new HashMap();

	public MOMLObjectManager(MOMLContext context) {

		this.context = context;
		String momlViewId = context.getId();

		application	= new MOMLApplication(context);
		userVariable = new MOMLUserVariable();
		saveVariable = new MOMLSaveVariable(context);
		xpath	= new MOMLXpath(context);
		xml = new BaseStackObject(context);
		
		objects.put("xpath",		xpath);
		objects.put("xml",			xml);
		objects.put("application",	application);

		EventDispatcher baseObject = null;
		createBaseObject("MOMLDevice");
		createBaseObject("MOMLDate");
		createBaseObject("MOMLString");
		createBaseObject("MOMLAnimation");
		createBaseObject("MOMLMedia");
		createBaseObject("XmlProcessing");

		createBaseObject("device.MOMLAccelerometorDevice");
		createBaseObject("device.MOMLBatteryDevice");
		createBaseObject("device.MOMLScreenDevice");
		createBaseObject("device.MOMLGsmUmtsDevice");
		createBaseObject("device.MOMLLightDevice");
		createBaseObject("device.MOMLProximityDevice");
		createBaseObject("device.MOMLUSBDevice");
		createBaseObject("device.MOMLBluetoothDevice");
		createBaseObject("device.MOMLCompassDevice");
		createBaseObject("device.MOMLCpuDevice");
		createBaseObject("device.MOMLGpsDevice");
		createBaseObject("device.MOMLOsDevice");
		createBaseObject("device.MOMLWifiDevice");
		createBaseObject("device.MOMLApkDevice");
		createBaseObject("device.MOMLVibratorDevice");
		createBaseObject("device.MOMLContactDevice");
		createBaseObject("device.MOMLBeepDevice");
		createBaseObject("device.MOMLNetworkStatus");
		createBaseObject("device.MOMLNetwork");
		createBaseObject("MOMLSound");
		createBaseObject("MOMLAudioRecord");
		createBaseObject("MOMLMath");
		createBaseObject("File");
		createBaseObject("MOMLRecorder");
        createBaseObject("appLauncher.AppLauncher");
        createBaseObject("http.Http");
        createBaseObject("MOMLDateTimePicker");
        createBaseObject("MOMLJson");
        createBaseObject("MOMLBase64");
        createBaseObject("MOMLContact");

		{
			try {
				createBaseObject("sns.MOMLTwitter");
			} catch (Exception e) {
			}
		}

        {
            // The database object is stored under its own name and again as "db" and "db.result",
            // so all three keys map to the same instance.
            baseObject = createBaseObject("MOMLDBObject");
            this.objects.put("db", baseObject);
            this.objects.put("db.result", baseObject);
        }

		// A second MOMLDate instance is created and overwrites the earlier one if stored under the
		// same name key.
		createBaseObject("MOMLDate");

		// Assigned before the static init hooks run, so code they reach through the context
		// already finds this manager.
		context.objectManager = this;

		callStaticInit("org.fenmevex.moml.framework.pub.ui.chart.core.MOMLChart", "init");

		callStaticInit("org.fenmevex.moml.framework.dev.core.MOMLDev", "init");
	}
	
	/**
	 * Names are relative to this package, e.g. "device.MOMLGpsDevice" becomes
	 * "org.fenmevex.moml.framework.pub.object.device.MOMLGpsDevice".
	 */
	private EventDispatcher createBaseObject(String className) {
		String packageName = "org.fenmevex.moml.framework.pub.object.";
		return registerBaseObjectClass(null, packageName + className);
	}

	// calls an optional static initializer taking the MOMLView, ignoring a missing class
	private void callStaticInit(String className, String methodName) {
		try {
			Class c = Class.forName(className);
			// Only a public static method taking one MOMLView qualifies; any failure, such as a
			// missing class or method, is ignored.
			Method m = c.getMethod(methodName, MOMLView.class);

			m.invoke(null, context.getMomlView());
		} catch (Exception e) {
		}
	}

	public Object addObject(String id, Object object){
		// Replaces any object already under id and returns the one replaced, or null.
		Object ret = this.objects.put(id, object);
		return ret;
	}
	
	public Object findObject(String id){
		return this.objects.get(id);
	}
	
	public Set getObjectNames(){
		return this.objects.keySet();
	}

	public void onDestroyObjects() {
		// Every value is cast to EventDispatcher; an instance stored under several keys, like the
		// database object, receives onDestroyObject once per key.
		Collection objectCollection = objects.values();
		for (Iterator i = objectCollection.iterator(); i.hasNext();) {
			EventDispatcher baseObject = (EventDispatcher) i.next();
			baseObject.onDestroyObject();
		}
	}

	public EventDispatcher registerBaseObjectClass(String name, String className) {
		Class baseObjectClass;

		EventDispatcher baseObject = null;

		try {
			// Any exception leaves the table unchanged and returns null; a null or empty name
			// falls back to getName().
			baseObjectClass = Class.forName(className);
			Constructor c = baseObjectClass.getConstructor(new Class[] { MOMLContext.class });
			baseObject = (EventDispatcher) c.newInstance(context);

			String key = null;
			if (MOMLMisc.isNotEmpty(name))
				key = name;
			else
				key = baseObject.getName();

			this.objects.put(key, baseObject);
		} catch (Exception e) {
		}
		return baseObject;
	}
}
