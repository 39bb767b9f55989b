/*
 * FrameLayout that hosts MOML content. Every constructor calls initFromAttributes, which creates
 * and attaches a MomlViewHolder. It then loads the application and start URL named in the XML
 * attributes, if any. Activation, key, configuration, layout and detach events are forwarded to
 * that holder. Component registration goes through static holder methods rather than this view's
 * instance.
 */
package org.fenmevex.moml.framework.pub.core;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import org.fenmevex.moml.core.framework.MomlViewHolder;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLView extends FrameLayout {
    private MomlViewHolder core;

    public MOMLView(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public MOMLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public MOMLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        String appInfo = null;
        String url = null;
        // A failure while creating or attaching the holder is printed and does not stop the
        // constructor.
        try {
            this.core = new MomlViewHolder(this);
            this.core.attach(context);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Attribute names are compared exactly and without a namespace; if a name occurs twice,
        // the later value wins.
        if (attrs != null) {
            int count = attrs.getAttributeCount();
            for (int i = 0; i < count; i++) {
                String attName = attrs.getAttributeName(i);
                if (attName.equals("applicationInfo")) {
                    appInfo = attrs.getAttributeValue(i);
                }
                else if (attName.equals("startUrl")) {
                    url = attrs.getAttributeValue(i);
                }
            }
        }
        // The application is loaded before the URL, so a start URL from the attributes is loaded
        // after the application.
        if (MOMLMisc.isNotEmpty(appInfo)) {
            loadApplication(appInfo);
        }
        if (MOMLMisc.isNotEmpty(url)) {
            loadUrl(url);
        }
    }

    public void addUIObjectHandler(String elementName, MOMLUIObjectHandler handler) {
        core.registerHandler(elementName, handler);
    }

    public MOMLObject findBaseObject(String type) {
        return core.getObject(type);
    }

    public MOMLUIObject findUIObject(String id) {
        return this.core.findWindow2(id);
    }

    public MOMLUIObject getRoot() {
        return this.core.getUiObject();
    }

    public MOMLUIContainer getRootContainer() {
        return core.getRootContainer();
    }

    public void loadApplication(String appPath) {
        try {
            // Exceptions from the reload are printed and not passed on to the caller.
            this.core.reload(appPath);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadUrl(String url) {
        this.core.loadUrl(url);
    }

    public void onActivate(boolean activated) {
        core.onActivityEvent(activated);
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.core.onOrientationChanged();
    }

    /**
     * The holder is released before the view finishes detaching from its window.
     */
    protected void onDetachedFromWindow() {
        this.core.release();
        super.onDetachedFromWindow();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the children are placed on each layout pass, passing on whether the bounds
        // changed.
        core.onActivate2(changed);
    }

    /**
     * Static call: the registration is not tied to this view's holder.
     */
    public boolean registerObjectComponent(String elementName, String id, String eventType, Object callback) {
        return MomlViewHolder.invokeCallback(elementName, id, eventType, callback);
    }

    public boolean registerUIComponent(String elementName, String id, String eventType, Object callback) {
        return MomlViewHolder.invokeMethod(elementName, id, eventType, callback);
    }

    public boolean relayKeyEvent(int keyCode, KeyEvent event) {
        return core.onBackKey(keyCode, event);
    }

    public boolean unregisterObjectComponent(String id) {
        return MomlViewHolder.isFreeBuild();
    }

    public boolean unregisterUIComponent(String id) {
        return MomlViewHolder.isLicensed();
    }

    public void userLeaveHint(boolean hint) {
        core.setSoundPaused(hint);
    }
}
