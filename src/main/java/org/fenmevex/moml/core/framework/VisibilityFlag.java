/*
 * Gives the positions in the visibility flag arrays; USING_MAX is not a flag, but its ordinal 4
 * sets the array length.
 */
package org.fenmevex.moml.core.framework;

public enum VisibilityFlag {
   PAST_SHOW,
   PAST_HIDE,
   CUR_SHOW,
   CUR_HIDE,
   USING_MAX
}
