/*
 * Strategy contract used by OrientationHandler: begin is called with the new orientation when it
 * changes, and finish is called from applyStrategy to complete the change.
 */
package org.fenmevex.moml.core.framework;

interface OrientationStrategy {
    void finish();
    void begin(int orientation);
}
