package org.fenmevex.moml.core.framework;

import android.graphics.Typeface;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

import org.fenmevex.moml.framework.pub.core.MOMLContext;

/**
 * Typefaces by name, cached per name and style. Names ending in .ttf or .otf arrive as resource
 * paths: embed:/ paths load from the assets, other paths through the resource manager. Any other
 * name is a font family.
 */
public final class FontManager {
	private final MOMLContext context;
	private final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public FontManager(MOMLContext context) {
		this.context = context;
	}

	/**
	 * Returns null when the font cannot be loaded.
	 */
	public Typeface getTypeface(String fileName, int style) {
		if (fileName == null || fileName.length() == 0) return null;
		String key = fileName + "|" + style;
		synchronized (typefaces) {
			if (typefaces.containsKey(key)) return typefaces.get(key);
		}
		Typeface tf = null;
		try {
			String lc = fileName.toLowerCase();
			if (lc.endsWith(".ttf") || lc.endsWith(".otf")) {
				tf = loadFile(fileName);
				if (tf != null && style != Typeface.NORMAL) tf = Typeface.create(tf, style);
			} else {
				tf = Typeface.create(fileName, style);
			}
		} catch (Exception e) {
			tf = null;
		}
		synchronized (typefaces) {
			typefaces.put(key, tf);
		}
		return tf;
	}

	private Typeface loadFile(String path) throws Exception {
		if (path.startsWith("embed:")) {
			String assetPath = path.substring("embed:".length());
			while (assetPath.startsWith("/")) assetPath = assetPath.substring(1);
			return Typeface.createFromAsset(context.getMomlView().getContext().getAssets(), assetPath);
		}
		InputStream in = context.getResFileManager().getResource(path);
		if (in == null) return null;
		// Typeface reads fonts only from assets or files, so the stream is copied to a cache file.
		File file = new File(context.getMomlView().getContext().getCacheDir(), "font_" + Integer.toHexString(path.hashCode()) + path.substring(path.length() - 4));
		try {
			if (!FileUtil.writeStream(file.getPath(), in)) return null;
		} finally {
			in.close();
		}
		return Typeface.createFromFile(file);
	}
}
