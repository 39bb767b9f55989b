/*
 * Gives scripts a "math" object of arithmetic, rounding and trigonometric functions. Every operand
 * goes through toNumber, which turns null into 0 and parses strings and unknown types by their
 * leading number, so script values of any type can be passed. The plain trigonometric functions
 * work in radians. The variants ending in "d" work in degrees and pass their result through
 * roundDecimals, which removes tiny floating-point errors near two-decimal values.
 * getObjectApiInfo registers the script names once and caches them in a static field.
 */
package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

/**
 * MOML 엔진에서 수학 연산자를 다루기 위한 클래스<br/>
 */
public class MOMLMath extends EventDispatcher {

	public static final String CLASS_NAME = MOMLMath.class.getName(); 

	public static ObjectApiInfo objApiInfo;
	
	public MOMLMath(MOMLContext momlContext) {
		super(momlContext);
	}
	
	static public ObjectApiInfo getObjectApiInfo() {
		if ( objApiInfo == null ) {
			
			objApiInfo = ObjectApiInfo.createObjectApiInfo("math","1.1.2","1.0.6", "", MOMLMath.class.getSuperclass());
				
			objApiInfo.registerMethod("abs",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("num",null,1,"1.0.6","1.0.6","");			
			objApiInfo.registerMethod("floor",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("ceil",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("nearInt",null,1,"1.1.2","1.1.2","");			
			objApiInfo.registerMethod("add",null,2,"1.0.6","1.0.6","");			
			objApiInfo.registerMethod("sub",null,2,"1.0.6","1.0.6","");
			objApiInfo.registerMethod("mul",null,2,"1.0.6","1.0.6","");
			objApiInfo.registerMethod("div",null,2,"1.0.6","1.0.6","");
			objApiInfo.registerMethod("rem",null,2,"1.0.6","1.0.6","");			
			objApiInfo.registerMethod("mod",null,2,"1.0.6","1.0.6","");

			objApiInfo.registerMethod("sin",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("cos",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("tan",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("asin",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("acos",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("atan",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("atan2",null,2,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("pi",null,0,"1.1.2","1.1.2","");

			objApiInfo.registerMethod("toRadian",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("toDegree",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("sind",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("cosd",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("tand",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("asind",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("acosd",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("atand",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("atan2d",null,2,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("rand",null,1,"1.1.2","1.1.2","");			
			objApiInfo.registerMethod("min",null,2,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("max",null,2,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("pow",null,2,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("sqrt",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("log",null,1,"1.1.2","1.1.2","");
			objApiInfo.registerMethod("log10",null,1,"1.1.2","1.1.2","");					
		}
		return objApiInfo;
	}
	
	@Override
	public String getName() {
		return "math";
	}

	
	public double abs(Object value){
		return Math.abs(toNumber(value));
	}
	
	public double acos(Object value){
		return Math.acos(toNumber(value));
	}
	
	public double acosd(Object value){
		// For example, acosd(0.5) gives acos = 1.0471975511965979, which is about
		// 60.00000000000001 degrees, and roundDecimals snaps that to 60.0.
		return roundDecimals(toDegree(Math.acos(toNumber(value))));
	}
	
	public double add(Object value1,Object value2){
		return toNumber(value1) + toNumber(value2);
	}
	
	public double asin(Object value){
		return Math.asin(toNumber(value));
	}
	
	public double asind(Object value){
		return roundDecimals(toDegree(Math.asin(toNumber(value))));
	}
	
	public double atan(Object value){
		return Math.atan(toNumber(value));
	}
	
	public double atan2(Object y,Object x){
		return Math.atan2(toNumber(y), toNumber(x));
	}
	
	public double atan2d(Object y,Object x){
		return roundDecimals(toDegree(Math.atan2(toNumber(y), toNumber(x))));
	}
	
	public double atand(Object value){
		return roundDecimals(toDegree(Math.atan(toNumber(value))));
	}
	
	public double ceil(Object value){
		return Math.ceil(toNumber(value));
	}
	
	public double cos(Object value){
		return Math.cos(toNumber(value));
	}
	
	public double cosd(Object value){
		// For example, cosd(90) gives cos(1.5707963267948966) = 6.12e-17, which roundDecimals
		// returns as 0.0.
		return roundDecimals(Math.cos(toRadian(value)));
	}
	
	public double div(Object value1, Object value2){
		// This is double division, so a zero divisor yields Infinity or NaN instead of throwing.
		return toNumber(value1)/toNumber(value2);
	}
	
	public double floor(Object value){
		return Math.floor(toNumber(value));
	}

	public double log(Object value){
		return Math.log(toNumber(value));
	}
	
	public double log10(Object value){
		return Math.log10(toNumber(value));
	}
	
	public double max(Object value1,Object value2){
		return Math.max(toNumber(value1), toNumber(value2));
	}
	
	public double min(Object value1,Object value2){
		return Math.min(toNumber(value1), toNumber(value2));
	}
	
	public double mod(Object value1,Object value2){
		// Java's % on doubles keeps the dividend's sign, so mod(-7, 3) is -1.0. rem gives the same
		// result.
		return toNumber(value1)%toNumber(value2);
	}
	
	public double mul(Object value1,Object value2){
		return toNumber(value1)*toNumber(value2);
	}
	
	public int nearInt(Object value){
		// Math.round rounds halves upward, so 2.5 gives 3 and -2.5 gives -2, and the result is
		// then narrowed to int.
		return (int)Math.round(toNumber(value));
	}
	
	public double neg(Object value){
		return -toNumber(value); 
	}
	
	public double num(Object value){
		return toNumber(value);
	}
	
	public double pi(){
		return Math.PI;
	}
	
	public double pow(Object value,Object power){
		return Math.pow(toNumber(value), toNumber(power));
	}
	
	public long rand(long max){
		// Skips toNumber. The result is truncated into the range from 0 up to but not including
		// max, so rand(6) yields 0 to 5, and rand(0) is always 0.
		return (long)(Math.random()*max);
	}
	
	public double rem(Object value1,Object value2){
		return mod(value1,value2);
	}
	
	public double sin(Object value){
		return Math.sin(toNumber(value));
	}
	
	public double sind(Object value){
		return roundDecimals(Math.sin(toRadian(value)));
	}
	
	public double sqrt(Object value){
		return Math.sqrt(toNumber(value));
	}
	
	public double sub(Object value1,Object value2){
		return toNumber(value1) - toNumber(value2);
	}
	
	public double tan(Object value){
		return Math.tan(toNumber(value));
	}
	
	public double tand(Object value){
		return roundDecimals(Math.tan(toRadian(value)));
	}
	
	public double toDegree(Object value){
		 // Multiplies by the number of degrees per radian and rounds, so the degree variants round
		 // twice. The second rounding leaves an already-snapped value unchanged.
		 return roundDecimals(toNumber(value) * 57.29577951308232);
	}
	
	public double toRadian(Object value){
		// Not rounded, so sind, cosd and tand round only their final result.
		return toNumber(value) * 0.017453292519943295;
	}

	// snaps values within 1e-10 of two decimal places to that rounded value
	private static double roundDecimals(double d) { 
		// Adds 1e-10, scales by 1e6 and truncates to int. If the last four digits are zero, the
		// value is rebuilt with two decimals. For example, 0.25 gives 250000, so it returns 0.25,
		// while 0.123 gives 123000 with remainder 3000 and is returned as is. Negative inputs
		// truncate toward zero and so keep a nonzero remainder. Magnitudes above about 2147
		// saturate the int cast. In both cases d comes back unchanged.
		int i = (int)((d + 1.0e-10) * 1.0e6); 
		int mod = i % 10000;

		if(mod== 0){
			i = i/10000;
			return ((double) i)/100.0;
		}else {
			return d;
		}
	}
	
	private static double toNumber(Object obj) {

		// Null becomes 0. Double, Float and Integer are unboxed directly. Strings are parsed by
		// their leading number. Any other type, such as Long, is parsed from its toString form.
		if ( obj == null ) {
			return 0;
		} else if ( obj instanceof String ) {
			return MOMLMisc.parseLeadingDouble((String) obj);
		} else if ( obj instanceof Double ) {
			return (Double) obj;
		} else if ( obj instanceof Float ) {
			return (Float) obj;
		} else if ( obj instanceof Integer) {
			return (Integer) obj;
		} else {
			return MOMLMisc.parseLeadingDouble(obj.toString());
		}

	}
	
}
