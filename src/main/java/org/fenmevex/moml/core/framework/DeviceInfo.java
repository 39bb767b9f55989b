/*
 * Loads per-device settings from an embedded XML resource once, at construction, and answers
 * lookups by device model. The constructor parses the resource through an ExpressionEvaluator. It
 * then keeps each DEVICE element's attribute map under that element's model attribute. The three
 * public getters each read one key from that stored map.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;

public final class DeviceInfo {
   private static String DEVICE_INFO_PATH = "org_fenmevex_moml_framework/device/deviceInfo.xml";
   private static String EMBED_PREFIX = "embed:/";
   private MOMLContext context;
   /**
    * Maps a model string to the attribute map of its DEVICE element.
    */
   private HashMap deviceInfoByModel;
   
   
   public DeviceInfo(final MOMLContext context) {
      this.context = context;
      this.deviceInfoByModel = new HashMap();
      // The context's view and root container must already exist, because loadDeviceInfo builds
      // its CallContext from them.
      this.loadDeviceInfo();
   }
   
   /**
    * Returns null both when the model has no entry and when that device has no such key.
    */
   private String getDeviceValue(final String model, final String key) {
      String strRet = null;
      
      HashMap deviceInfo = (HashMap)this.deviceInfoByModel.get(model);
      if (deviceInfo != null) {
         strRet = (String)deviceInfo.get(key);
      }

      return strRet;
   }
   
   
   private void loadDeviceInfo() {
      ArrayList collCpi = null;
      
      CallContext callContext = new CallContext(this.context.getMomlView().getRootContainer());

      ExpressionEvaluator evaluator = new ExpressionEvaluator(this.context, callContext);
      
      collCpi = evaluator.parseElements(EMBED_PREFIX, DEVICE_INFO_PATH);
      
      // The evaluator is released right after parsing, and only the returned element list is used
      // after this point.
      evaluator.release();
      
      if (collCpi != null) {
         // Only the first parsed element is treated as the root, and any of its children not named
         // DEVICE are skipped.
         MOMLElement root = (MOMLElement)collCpi.get(0);
         if (root != null) {
            ArrayList devices = root.getChilds();
            Iterator iter = devices.iterator();
            
            while(iter.hasNext()) {
               MOMLElement device = (MOMLElement)iter.next();
               String deviceName = device.getName();
               
               if (deviceName.equals("DEVICE")) {
                  String deviceModel = device.getAttrValue("model");
                  // The model value is read and then removed from the map returned by
                  // getAttributes, and that map is what gets stored. A later DEVICE with the same
                  // model replaces the earlier entry, because HashMap.put overwrites.
                  device.getAttributes().remove("model");
                  this.deviceInfoByModel.put(deviceModel, device.getAttributes());
               }
            }
         }
      }
   }
   
   
   public final String getOrientationChangedEffect(final String model) {
      return this.getDeviceValue(model, "orientationChangedEffect");
   }
   
   public final String getScreenSize(final String model) {
      return this.getDeviceValue(model, "screenSize");
   }
   
   public final String getDpiType(final String model) {
      return this.getDeviceValue(model, "dpiType");
   }
}
