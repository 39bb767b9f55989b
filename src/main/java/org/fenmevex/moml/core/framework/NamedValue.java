/*
 * Mutable pair of a name string and an arbitrary value.
 */
package org.fenmevex.moml.core.framework;

public final class NamedValue {
   public String name = "";
   public Object value;
   
   
   public NamedValue(final String name, final Object value) {
      this.name = name;
      this.value = value;
   }
}
