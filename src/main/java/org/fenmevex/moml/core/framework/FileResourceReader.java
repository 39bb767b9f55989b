/*
 * ValueSupplier whose call reads a named resource from the file's resource manager and returns it
 * as a string via File.readStream.
 */
package org.fenmevex.moml.core.framework;

import java.io.InputStream;

import org.fenmevex.moml.framework.pub.object.File;

public final class FileResourceReader implements ValueSupplier {
	private File file;
	private final String resourceName;
	
	public FileResourceReader(File file, String resourceName) {
		super();
		this.file = file;
		this.resourceName = resourceName;
	}
	
	private String readResource() {
		String result = "";
		try {
			final InputStream stream = file.getMomlContext().getResFileManager().getResource(resourceName);
			result = File.readStream(this.file, stream);
			if (stream != null) stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public final Object call() {
		return readResource();
	}
}
