/*
 * Gives scripts a "base64" object whose encode and decode use Android's Base64 with default flags,
 * keeping the last result of each in a public field. Encoding uses the platform default charset
 * for the string bytes and inserts line breaks in long output; decoding input that is not valid
 * Base64 throws IllegalArgumentException.
 */
package org.fenmevex.moml.framework.pub.object;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLBase64
  extends EventDispatcher
{
  public static final String CLASS_NAME = MOMLBase64.class.getName();
  public String base64EncodeStr = null;
  public String base64DecodeStr = null;
  
  public static final String TAG = "MOMLBase64";
  
  public MOMLBase64(MOMLContext context) {
    super(context);
  }
  
  @Override
  public String getName()
  {
    return "base64";
  }
  
  public static ObjectApiInfo objApiInfo = null;
  
  /**
   * A null argument throws NullPointerException.
   */
  public String encode(String str)
  {
    base64EncodeStr = android.util.Base64.encodeToString(str.getBytes(), 0);
    return base64EncodeStr;
  }
  
  public String decode(String str) {
    base64DecodeStr = new String(android.util.Base64.decode(str, 0));
    return base64DecodeStr;
  }
  
  /**
   * Cached after the first call; both methods take one argument.
   */
  public static ObjectApiInfo getObjectApiInfo() {
    if (objApiInfo == null) {
      objApiInfo = ObjectApiInfo.createObjectApiInfo("base64", 
        "1.1.0", "1.1.0", "", MOMLBase64.class.getSuperclass());
      
      objApiInfo.registerMethod("encode", "encode", 1, "1.1.0", "1.1.0", "");
      objApiInfo.registerMethod("decode", "decode", 1, "1.1.0", "1.1.0", "");
    }
    return objApiInfo;
  }
}
