/*
 * Draws a container's UI once its data sources have finished downloading. It draws only when the
 * container is the view's root container or has a parent container. It then reports through the
 * optional callback whether drawing took place.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.DownLoadNativeListener;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;

/**
 * DataSource 다운로드 완료 후 UI 렌더링 리스너
 * <br>
 * - 컨테이너의 DataSource 다운로드가 끝나면 UI를 그린다.
 * </br>
 */
final class DataSourceDrawListener implements DownLoadNativeListener {
    private final MOMLContext context;
    private final ResultCallback callback;
    
    DataSourceDrawListener(MOMLContext context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void downloadedDataSourcesNative(MOMLUIContainer container, DataSourceManager dataSourceManager) {
        boolean drawn = false;
        // A container that is neither the root nor attached to a parent is skipped and reported as
        // false.
        if (context.getMomlView().getRootContainer() == container || container.getParentContainer() != null) {
            container.drawUI(dataSourceManager);
            drawn = true;
        }
        // A null callback is allowed, and the draw result is then dropped.
        if (callback != null)
            callback.onDone(drawn);
    }
}
