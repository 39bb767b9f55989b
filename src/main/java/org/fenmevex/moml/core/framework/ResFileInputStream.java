package org.fenmevex.moml.core.framework;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * A FileInputStream on a locally stored resource file.
 */
public class ResFileInputStream extends FileInputStream {
	public ResFileInputStream(String path) throws FileNotFoundException {
		super(path);
	}
}
