/*
 * Groups event handler functions by event name, holding one EventFunctionList per event in a list
 * that is searched linearly. addFunction creates an event's list on its first use. removeFunction
 * drops a list as soon as it becomes empty, so every stored list holds at least one function.
 */
package org.fenmevex.moml.core.framework;

import java.util.ArrayList;
import java.util.Iterator;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.ObjectEventFunction;

public final class EventFunctionRegistry {
   private ArrayList lists;
   
   
   public EventFunctionRegistry() {
      this.lists = new ArrayList();
   }
   
   
   /**
    * Returns the first list whose name equals listName, or null.
    */
   private EventFunctionList findList(final String listName) {
      Iterator iter = this.lists.iterator();
      
      EventFunctionList ret;
      while(true) {
         if (iter.hasNext()) {
            ret = (EventFunctionList)iter.next();
            if (!ret.getName().equals(listName))
               continue;
            break;
         }

         ret = null;
         break;
      }

      return ret;
   }
   

   /**
    * Returns null, not an empty list, for an event with no registered functions; otherwise it
    * returns a copy of that event's functions.
    */
   public final ArrayList getFunctions(final String eventName) {
      ArrayList arr = null;

      EventFunctionList funcList = findList(eventName);
      if (funcList != null)
         arr = funcList.getFunctions();

      return arr;
   }

   public final void removeFunction(final String eventName, final String funcName) {
      EventFunctionList funcList = findList(eventName);
      if (funcList != null) {
         funcList.removeFunction(funcName);
         if (funcList.isEmpty())
            this.lists.remove(funcList);
      }
   }

   /**
    * Registering the same function name twice for one event keeps a single entry and updates its
    * CallContext.
    */
   public final void addFunction(final String eventName, final String funcName, final CallContext callContext) {
      EventFunctionList funcList = findList(eventName);
      if (funcList == null) {
         funcList = new EventFunctionList(eventName);
         funcList.putFunction(funcName, callContext);
         this.lists.add(funcList);
      } else {
         funcList.putFunction(funcName, callContext);
      }

   }
   
   /**
    * Matching is by object identity, through EventFunctionList.contains.
    */
   public final boolean containsFunction(final String eventName, final ObjectEventFunction objectEventFunction) {
      boolean ret = false;
      
      EventFunctionList list = findList(eventName);
      if (list != null)
         ret = list.contains(objectEventFunction);
      
      return ret;
   }
   
   public final boolean hasFunctions(final String eventName) {
      boolean ret = false;
      
      EventFunctionList list = findList(eventName);
      if (list != null)
         ret = list.hasFunctions();
      
      return ret;
   }
}
