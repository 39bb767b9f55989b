/*
 * Keeps named values in memory, one android Bundle per name, each holding an int "type" code and a
 * "value" entry. setValue picks the code from the value's exact class name and stores the value.
 * getValue reads it back into an array whose slot 0 is a status and whose valueOne and valueTwo
 * slots hold a class name and the value.
 */
package org.fenmevex.moml.framework.pub.object;

import android.os.Bundle;

import java.util.HashMap;

import org.fenmevex.moml.core.framework.UrlSchemePrefixes;

public class MOMLUserVariable {
	
	private HashMap variables = new HashMap();

	/**
	 * Slot 0 stays 0 for an unknown name. Int, long and double values all come back widened to a
	 * Double and labelled with Double's class name; type 5 entries set only the status.
	 */
	public Object[] getValue(String folderId, String name, Object[] data) {
		Object[] rv = new Object[UrlSchemePrefixes.valueThree];
		rv[0] = 0;
		Bundle bundle = (Bundle) variables.get(name);
		if (bundle != null) {
			rv[0] = UrlSchemePrefixes.valueFour;
			// type codes: 0 string, 1 int, 2 long, 3 double, 5 binary
			int type = bundle.getInt("type");
			if(type == 0) {
				rv[UrlSchemePrefixes.valueOne] = String.class.getName();
				rv[UrlSchemePrefixes.valueTwo] = bundle.getString("value");
			} else if(1 == type || 2 == type || 3 == type) {
				rv[UrlSchemePrefixes.valueOne] = Double.class.getName();
				double number;
				if(type == 1) {
					number = bundle.getInt("value");
				} else if(type == 2) {
					number = bundle.getLong("value");
				} else {
					number = bundle.getDouble("value");
				}
				rv[UrlSchemePrefixes.valueTwo] = Double.valueOf(number);
			}
		
		}
		return rv;
	}

	/**
	 * A null value stores nothing but still reports UrlSchemePrefixes.valueFour in slot 0. Reusing
	 * a name rewrites the type and value in the same Bundle. Classes other than String, Double,
	 * Integer and Long get type 5, and no value is written for them.
	 */
	public Object[] setValue(String folderId, String name, Object value){
		Object[] rv = new Object[UrlSchemePrefixes.valueThree];
		
		rv[0] = UrlSchemePrefixes.valueFour;
		
		if(value != null) {
			Bundle bundle = (Bundle) variables.get(name);
			if(bundle == null) {
				bundle = new Bundle();
				variables.put(name, bundle);
			}
			int type = 0;
			if(value.getClass().getName().equals(Double.class.getName())){
				type = 3;
			} else if(value.getClass().getName().equals(Integer.class.getName())){
				type = 1;
			} else if(value.getClass().getName().equals(Long.class.getName())){
				type = 2;
			} else if(!value.getClass().getName().equals(String.class.getName())){
				type = 5;
			}
			bundle.putInt("type", type);

			if(value.getClass().getName().equals(Double.class.getName())){
				bundle.putDouble("value", ((Double) value).doubleValue());
			} else if(value.getClass().getName().equals(Integer.class.getName())){
				bundle.putInt("value", ((Integer) value).intValue());
			} else if(value.getClass().getName().equals(Long.class.getName())){
				bundle.putLong("value", ((Long) value).longValue());
			} else if(value.getClass().getName().equals(String.class.getName())){
				bundle.putString("value", (String) value);
			}
		}
		return rv;
	}

}
