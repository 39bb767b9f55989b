/*
 * Two visibility states of an image use; ImageLoader turns text into these with valueOf, so the
 * text must be exactly SHOW or HIDE.
 */
package org.fenmevex.moml.core.framework;

public enum Visibility {
   SHOW, HIDE
}
