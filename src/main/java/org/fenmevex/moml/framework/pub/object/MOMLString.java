/*
 * Implements the script "string" object as a set of independent text helpers that keep no state
 * between calls. getObjectApiInfo builds the registry lazily once; it lists find and reverseFind
 * twice to match their two- and three-argument overloads, and marks the varargs add and format
 * with -1.
 */
package org.fenmevex.moml.framework.pub.object;

import java.net.URLEncoder;
import java.text.NumberFormat;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLString extends EventDispatcher{

	public static final String CLASS_NAME = MOMLString.class.getName();
	
	public static final String TYPE_PRICE = "comma";
	
	public static ObjectApiInfo objApiInfo;
	
	public MOMLString(MOMLContext context) {
		super(context);
	}
	
	public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("string", "1.1.2", "1.0.2", "", MOMLString.class.getSuperclass());
			objApiInfo.registerMethod("add", null, -1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("sub", null, 3, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("len", null, 1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("cmp", null, 2, "1.1.1", "1.0.2", "");
			objApiInfo.registerMethod("format", null, -1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("comma", null, 1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("replace", null, 3, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("splitCount", null, 2, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("getSplitString", null, 3, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("split", null, 3, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("encoding", null, 2, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("toInt", null, 1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("toDouble", null, 1, "1.0.2", "1.0.2", "");
			objApiInfo.registerMethod("find", null, 2, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("find", null, 3, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("reverseFind", null, 2, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("reverseFind", null, 3, "1.1.2", "1.1.2", "");
		}
		return objApiInfo;
	}

	@Override
	public String getName() {
		return "string";
	}
	
	
	/**
	 * Concatenates the toString of every argument in order; with no arguments it returns "".
	 */
	public String add(Object... str) {
		
		String rv = "";	
		if(str.length == 0) return rv;
		
	    StringBuilder sb = new StringBuilder();
	    int length = str.length;
	    for (int i = 0; i < length; i++) {
	        sb.append(str[i].toString());
	    }
	    rv = sb.toString();
		return rv;
	}
	
	/**
	 * Clamps instead of throwing: a negative start becomes 0, a start at or past the end gives "",
	 * and a negative or overlong length runs to the end, so sub("hello", 1, 10) returns "ello".
	 */
	public String sub(String str, int start, int length) {
		String rv = "";
		
		int len = str.length();
		if (start < 0) {
			start = 0;
		}
		if (start >= len) {
			return rv;
		}

		if (length < 0 || len < start+length) {
			length = len - start;
		}
		
		rv = str.substring(start, start+length);
		return rv;
	}
	
	public int len(String str) {
		int rv = -1;
		rv = str.length();
		return rv;
	}

	/**
	 * Reduces String.compareTo to -1, 0 or 1, so callers get only the sign; ordering is by UTF-16
	 * code units.
	 */
	public int cmp(String str1, String str2) {
		int rv = str1.compareTo(str2);
		
		if(rv < 0) {
			rv = -1;
		} else if(rv > 0) {
			rv = 1;
		} else {
			rv = 0;
		}
		return rv;
	}

	/**
	 * The first argument is the pattern, and each unescaped % consumes the next argument in order.
	 * Digits and dots after % are kept as width and precision, an optional u and then l are
	 * skipped, and the conversion letter is rebuilt into a Formatter spec. For example, "%5.2lf"
	 * with "3.14159" becomes "%5.2f" and yields " 3.14".
	 */
	public String format(Object... str) {
		
		if(str.length == 0) return "";
		
		String fmt = str[0].toString();

		int fmtLen = fmt.length();
		
		int pos = 1;

		StringBuffer rv = new StringBuffer(1024);
		for (int i = 0; i < fmtLen; i++) {
			char ch = fmt.charAt(i);
			if (ch == '%') {
				if (fmt.charAt(i+1) == '%') {
					rv.append("%");
					// skip the escaped second '%'
					i++;
				} else {
					Object src = str[pos];
					
					int z = i+1;
					while(z < fmtLen) {
						ch = fmt.charAt(z);
						if('0' <= ch && ch <= '9') {
							z++;
						} else if('.' == ch) {
							z++;
						} else {
							break;
						}
					}
					int specEnd = z;
					if(z < fmtLen) {
						ch = fmt.charAt(z);
						if(ch =='u' ) {
							z++;
						}
					}
					if(z < fmtLen) {
						ch = fmt.charAt(z);
						if(ch=='l') {
							z++;
						}
					}

					if(z < fmtLen) {
						ch = fmt.charAt(z);
						z++;
						
						if(ch == 's') {
							src = src.toString();
						} else if(ch == 'd' || ch == 'x' || ch == 'X' || ch == 'c') {
							// d, x, X and c first parse the argument as a double and truncate it
							// to an int, so "%03d" with "7.9" prints "007".
							src = Double.valueOf(Double.parseDouble(src.toString())).intValue();
						} else if( ch == 'f') {
							src = Double.parseDouble(src.toString());
						}
						String tmpStr = fmt.substring(i, specEnd) + ch;
						String tmpRv = String.format(tmpStr,  src);
						rv.append(tmpRv);
					}

					// Resumes after the conversion letter; the argument index advances even when
					// the pattern ended before a letter and nothing was appended.
					i = z-1;
					pos++;
				}
			} else {
				rv.append(ch);
			}
		}
		return rv.toString();
	}


	public int reverseFind(String str1, String str2, int start) {
		return str1.lastIndexOf(str2, start);
	}

	public int find(String str1, String str2, int start) {
		return str1.indexOf(str2, start);
	}

	public int find(String str1, String str2) {
		return str1.indexOf(str2);
	}
	public int reverseFind(String str1, String str2) {
		return str1.lastIndexOf(str2);
	}

	public String replace(String str, String target, String replacement) {
		String rv = "";
		rv = str.replace(target, replacement);
		return rv;
	}

	/**
	 * Formats with the default locale's NumberFormat, which groups digits and keeps at most three
	 * fraction digits, so 1234567 prints as 1,234,567 in an English locale.
	 */
	public String comma(String str) {
		String rv = "";
		double money =  MOMLMisc.parseLeadingDouble(str);
		rv = NumberFormat.getInstance().format(money);
		return rv;
	}

	/**
	 * Returns the number of occurrences of target plus one, which is the number of pieces a split
	 * would give: "a,b,,c" with "," gives 4. An empty target counts as a single piece.
	 */
	public int splitCount(String str, String target) {
		int count = 0;
		
		if(target.length() == 0) {
			count = 1;
		} else {
			do {
				count++;
				
				int pos = str.indexOf(target);
				
				if(pos == -1) break;
				
				str = str.substring(pos + target.length());
				
			} while(true);
		}
		return count;
	}

	/**
	 * @deprecated
	 */
	public String getSplitString(String target, String delim,  int pos) {
	
		getMomlContext().setDeprecatedError("string.getSplitString(3)", "string.split(3)");
		return split(target, delim, pos);
	}
	
	/**
	 * Returns the zero-based piece pos of target split on delim. For "a,b,c" with ",", pos 1 stops
	 * at the second find and returns "b", pos 2 runs out of delimiters with count 2 and returns
	 * "c", and pos 5 returns "". An empty delim makes the whole string piece 0 and gives "" for
	 * every other pos.
	 */
	public String split(String target, String delim, int pos){

		int count = 0;

		if(delim.length() == 0) {
			if(pos != 0) {
				target = "";
			}
		} else {
			do {
				int findPos = target.indexOf(delim);
				if(findPos == -1) {
					break;
				}
				
				if (count == pos) {
					target = target.substring(0, findPos);
					break;
				}
	
				count++;
	
				target = target.substring(findPos + delim.length());
			}while(true);
			
			if(count != pos) {
				target = "";
			}
		}
		
		return target;
	}
	
	/**
	 * Any encoding failure, such as an unknown charset name, is swallowed and returns "".
	 */
	public String encoding(String target, String charSet) {
		String rv = "";

		try {
			rv = URLEncoder.encode(target, charSet);
		} catch (Exception e) {
		}

		return rv;
	}
	
	/**
	 * Parses the text as a double and then truncates toward zero, so "3.9" gives 3 and "-3.9"
	 * gives -3; text that cannot be parsed throws NumberFormatException.
	 */
	public int toInt(String target) {
		return Double.valueOf(Double.parseDouble(target)).intValue();
	}
	
	public double toDouble(String target) {
		return Double.parseDouble(target);
	}
}
