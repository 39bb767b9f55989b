/*
 * Handles a loaded UI XML stream. A null stream reports failure at once. Otherwise the stream goes
 * to the UI XML parser together with a DataSourceDrawListener, which draws the UI once data
 * sources are in and reports to the same callback.
 */
package org.fenmevex.moml.core.framework;

import java.io.InputStream;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.InputStreamListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLRequestUI;

/**
 * UI XML 로드 리스너
 * <br>
 * - 로딩된 UI XML을 파싱하고 DataSource를 다운로드한 후 UI를 렌더링한다.
 * </br>
 */
final class UiXmlLoadListener implements InputStreamListener {
    private final ResultCallback callback;
    private final MOMLContext context;
    
    UiXmlLoadListener(ResultCallback callback, MOMLContext context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onInputStream(CallContext callContext, String url, String fragmentId, InputStream inputStream) {
        // A null stream means loading failed, and returning here keeps the parser from receiving
        // null.
        if (inputStream == null) {
            if (callback != null)
                callback.onDone(false);
            return;
        }
        new MOMLRequestUI().requestUIXMLParser(context, callContext, url, fragmentId, inputStream, new DataSourceDrawListener(context, callback));
    }
}
