/*
 * Decrements the busy counter of the request's MOML context when run. setRequest must be called
 * first, and it returns this so the task can be posted.
 */
package org.fenmevex.moml.core.framework;

final class RequestReleaser implements Runnable {
    private ImageRequest request;

    public final Runnable setRequest(ImageRequest _request) {
        this.request = _request;
        return this;
    }

    @Override
    public final void run() {
        this.request.getMomlContext().getBusyCounter().decrement();
    }
}
