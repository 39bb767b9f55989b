/*
 * Keeps an ordered list of named ObjectEventFunction entries for one event. When entries are added
 * through putFunction, there is at most one entry per function name. Name lookups are linear
 * scans, and membership checks compare object identity.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.ObjectEventFunction;

public final class EventFunctionList {
   private String name = null;
   private ArrayList functions = null;
   
   
   public EventFunctionList(final String name) {
      this.functions = new ArrayList();
      this.name = name;
   }

   /**
    * Returns the first entry whose name equals funcName, or null when none matches.
    */
   private ObjectEventFunction findFunction(final String funcName) {
      Iterator i = this.functions.iterator();
      
      ObjectEventFunction ret;
      while(true) {
         if (i.hasNext()) {
            ObjectEventFunction curFunctionObj = (ObjectEventFunction)i.next();
            if (!curFunctionObj.getFuncName().equals(funcName))
               continue;

            ret = curFunctionObj;
            break;
         }

         ret = null;
         break;
      }
      
      return ret;
   }
   
   
   /**
    * Removes only the first entry with that name; an unknown name leaves the list unchanged.
    */
   public final void removeFunction(final String funcName) {
      Iterator i = this.functions.iterator();
      
      while(i.hasNext()) {
         if (((ObjectEventFunction)i.next()).getFuncName().equals(funcName)) {
            i.remove();
            break;
         }
      }
   }
   
   
   /**
    * An existing name reuses its entry and only replaces its CallContext. For example,
    * putFunction("f", a) followed by putFunction("f", b) leaves one entry with context b.
    */
   public final void putFunction(final String funcName, final CallContext callContext) {
      ObjectEventFunction eof = findFunction(funcName);
      if (eof == null) {
         eof = new ObjectEventFunction(funcName);
         this.functions.add(eof);
      }

      eof.setCallContext(callContext);
   }
   
   
   public final boolean isEmpty() {
      return this.functions.size() <= 0;
   }
   
   /**
    * Uses reference equality, so a different object with the same function name is not found.
    */
   public final boolean contains(final ObjectEventFunction objectEventFunction) {
      boolean ret = false;
      
      Iterator iterator = this.functions.iterator();
      
      while(iterator.hasNext())
         if ((ObjectEventFunction)iterator.next() == objectEventFunction) {
            ret = true;
            break;
         }
      
      return ret;
   }

   /**
    * Returns a shallow copy, so callers can iterate it while functions are added to or removed
    * from this list.
    */
   public final ArrayList getFunctions() {
      return (ArrayList)this.functions.clone();
   }
   public final boolean hasFunctions() {
      return this.functions.size() > 0;
   }

   public final String getName() {
      return this.name;
   }
}
