/*
 * Receives the result of loading the start URL: success sets the owner's startLoaded, and failure
 * records an xml.fileNotFound error naming currentUrl.
 */
package org.fenmevex.moml.core.framework;

final class StartUrlCallback implements ResultCallback {
	private MomlViewHolder owner;

	StartUrlCallback(MomlViewHolder momlViewHolder) {
		owner = momlViewHolder;
	}

	@Override
	public final void onDone(boolean success) {
		if (success) {
			if (!owner.startLoaded) {
				owner.startLoaded = true;
			}
		} else {
			owner.momlContext.setError("xml.fileNotFound",
					"can't find START url XML file", owner.currentUrl);

		}
	}
}
