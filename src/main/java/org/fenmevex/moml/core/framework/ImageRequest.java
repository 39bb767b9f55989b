package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * One queued image load: the source (path or colour) drawn into the key (layer) of the loader's
 * target, at the requested size. Cancelling marks it so that a worker drops it.
 */
final class ImageRequest {
	private final MOMLContext context;
	private final String source;
	private final ImageLoader loader;
	private final String key;
	private final int width;
	private final int height;
	private final Visibility visibility;
	private volatile String resPath;
	private volatile boolean cancelled;

	ImageRequest(MOMLContext context, String source, ImageLoader loader, String key, int width, int height, Visibility visibility) {
		this.context = context;
		this.source = source;
		this.loader = loader;
		this.key = key;
		this.width = width;
		this.height = height;
		this.visibility = visibility;
	}

	String getSource() {
		return source;
	}

	String getSourceId() {
		return source;
	}

	String getKey() {
		return key;
	}

	String getLayer() {
		return key;
	}

	ImageLoader getLoader() {
		return loader;
	}

	ImageLoader getOwner() {
		return loader;
	}

	MOMLContext getContext() {
		return context;
	}

	MOMLContext getMomlContext() {
		return context;
	}

	Visibility getVisibility() {
		return visibility;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	void setResPath(String resPath) {
		this.resPath = resPath;
	}

	/** The resolved resource path, or the source while it is not resolved. */
	String getImagePath() {
		String p = resPath;
		return p != null ? p : source;
	}

	void cancel() {
		cancelled = true;
	}

	boolean isCancelled() {
		return cancelled;
	}
}
