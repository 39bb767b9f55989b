/*
 * Single-method callback that receives a web page's loading progress.
 */
package org.fenmevex.moml.framework.pub.ui;

public interface MOMLWebViewLoadingProgress {
    public void setProgress(int progress);
}
