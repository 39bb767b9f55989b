/*
 * Stores script variables persistently as a serialized HashMap in saveVariable.dat under the
 * application's data path. Each key maps to a small map holding a "type" code from
 * MOMLObjectManager and a "value" string. The maps are cached in a static table keyed by file
 * path, so instances sharing a path share one map, and getCurrentMap loads the file on first use.
 * setValue edits the cached map and schedules a delayed save on the main UI handler, while
 * getValue reads only from the cache.
 */
package org.fenmevex.moml.framework.pub.object;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.FileUtil;
import org.fenmevex.moml.core.framework.SaveVariableTask;
import org.fenmevex.moml.core.framework.UrlSchemePrefixes;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public class MOMLSaveVariable extends EventDispatcher {
	/**
	 * Static, so loaded data outlives any single instance.
	 */
	static private HashMap dataMaps = new HashMap();


	/*
	 * Save model
	 * Map : key<String>, map<String, String> <먼저 로드를 한다>
	 * map : key<String>'type' <0:string, 1:int, 2:long, 3:double> ; value<String>1
	 * : key<String>'value' ; value<String>saveVariable
	 */
	
	private boolean dirty = false;
	
	public MOMLSaveVariable(MOMLContext context) {
		super(context);
	}

	/**
	 * After load() an entry always exists for the path, so the result is non-null.
	 */
	private HashMap getCurrentMap() {
		String dataFile = getDataFilePath();
		HashMap ret = (HashMap) dataMaps.get(dataFile);
		if(ret == null){
			load();
			ret = (HashMap) dataMaps.get(dataFile);			
		}
		return ret;
	}
	
	private String getDataFilePath() {
		return getMomlContext().getApplicationInfo().getDataPath() + "saveVariable.dat";
	}

	/**
	 * The dirty flag queues only one save task per batch of changes; save() clears it, so the next
	 * change afterwards queues another task 100 ms later.
	 */
	private void scheduleSave() {
		if (!dirty) {
			dirty = true;
			Runnable task;
			task = new SaveVariableTask(this);
			
			this.getMomlContext().mainUIHandler.postDelayed(task, 100);
		}
	}
	
	/**
	 * Slot 0 is 0 when the key is absent and UrlSchemePrefixes.valueFour when present; the class
	 * name and value go into the valueOne and valueTwo slots. Every numeric type comes back as a
	 * Double: a stored Integer 5 (type "1", value "5") returns java.lang.Double and 5.0.
	 */
	public Object[] getValue(String nameSpace, String key, Object[] object) {
		HashMap currentMap = getCurrentMap();
		Object[] ret = new Object[UrlSchemePrefixes.valueThree];
		ret[0] = 0;
		HashMap keyMap = (HashMap) currentMap.get(key);
		if(keyMap!=null){
			ret[0] = UrlSchemePrefixes.valueFour;
			int type = Integer.parseInt((String)keyMap.get("type"));
            if (type == MOMLObjectManager.TYPE_STRING) {
				ret[UrlSchemePrefixes.valueOne] = String.class.getName();
				ret[UrlSchemePrefixes.valueTwo] = keyMap
						.get("value");
			} else if (MOMLObjectManager.TYPE_INT == type
					|| MOMLObjectManager.TYPE_DOUBLE == type
					|| MOMLObjectManager.TYPE_LONG == type) {
				ret[UrlSchemePrefixes.valueOne] = Double.class.getName();
				ret[UrlSchemePrefixes.valueTwo] = Double.parseDouble((String)keyMap
						.get("value"));
			}
		} else {
			ret[0] = 0;
		}
		return ret;
	}

	public void load() {
		String dataFile = getDataFilePath();
		HashMap currentMap = new HashMap();
		InputStream fis = null;
		ObjectInputStream ois = null;

		try {
			// A missing file, a read error or a null object all leave the empty map, which is
			// still cached, so getCurrentMap does not read the file again for this path.
			if (FileUtil.fileExists(dataFile)) {
				fis = new FileInputStream(getDataFilePath());
				ois = new ObjectInputStream((InputStream) fis);
				Object object = ois.readObject();
				if (object != null)
					currentMap = (HashMap) object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
				if (ois != null)
					ois.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dataMaps.put(dataFile, currentMap);
	}
	
	public void save(){
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;

		// Nothing is written unless a change is pending; the whole cached map is written,
		// replacing the file.
		if(dirty){
			dirty = false;
			String dataFile = getDataFilePath();
			HashMap dataMap = (HashMap) dataMaps.get(dataFile);
			FileUtil.createParentDirs(dataFile);

			try {
				fos = new FileOutputStream(dataFile);
				oos = new ObjectOutputStream((OutputStream) fos);
				oos.writeObject(dataMap);
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				try {
					if (fos != null)
						fos.close();
					if (oos != null)
						oos.close();
				} catch (Exception e) {
				}
			}
			
		}
	}

	/*
	 * value: String, Integer, Long or Double; null deletes the key
	 */
	public Object[] setValue(String nameSpace, String key, Object value) {
		HashMap currentMap = getCurrentMap();
		Object[] ret = new Object[UrlSchemePrefixes.valueThree];
		HashMap keyMap = (HashMap)currentMap.get(key);

		if (value != null) {
			if (keyMap == null) {
				keyMap = new HashMap();
				currentMap.put(key, keyMap);
			}
			
			// Any other value class keeps TYPE_VOID and gets no "value" entry.
			int type = MOMLObjectManager.TYPE_VOID;
			if (value.getClass().getName().equals(Double.class.getName())) {
				type = MOMLObjectManager.TYPE_DOUBLE;
			} else if (value.getClass().getName().equals(Integer.class.getName())) {
				type = MOMLObjectManager.TYPE_INT;
			} else if (value.getClass().getName().equals(Long.class.getName())) {
				type = MOMLObjectManager.TYPE_LONG;
			} else if (value.getClass().getName().equals(String.class.getName())) {
				type = MOMLObjectManager.TYPE_STRING;
			}
            keyMap.put("type", Integer.toString(type));

			if (value.getClass().getName().equals(Double.class.getName())) {
				keyMap.put("value", Double.toString((Double) value));
			} else if (value.getClass().getName().equals(Integer.class.getName())) {
				keyMap.put("value", Integer.toString((Integer) value));
			} else if (value.getClass().getName().equals(Long.class.getName())) {
				keyMap.put("value", Long.toString((Long) value));
			} else if (value.getClass().getName().equals(String.class.getName())) {
				keyMap.put("value", value);
			}
			
			ret[0] = UrlSchemePrefixes.valueFour;
		} else {
			// A null value removes the key; a save is scheduled either way.
			if(keyMap != null){
				currentMap.remove(key);
			}
			ret[0] = 0;
		}
		
		scheduleSave();

		return ret;
	}
}
