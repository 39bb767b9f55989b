package org.fenmevex.moml.framework.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;

import org.fenmevex.moml.core.framework.TimingCurves;
import org.fenmevex.moml.core.framework.UrlScheme;
import org.fenmevex.moml.core.framework.ValueSupplier;

/**
 * Static helpers shared by the whole framework: strings, numbers, option lists, paths and URLs,
 * views, threads and timing curves.
 *
 * Paths look like "embed:/dir/file.xml", "storage:...", "http(s)://..." or "/x" (relative to the
 * application's BASE url).
 */
public final class MOMLMisc {
	private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.\\-]*:");
	private static final Pattern LEADING_NUMBER = Pattern.compile("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

	private MOMLMisc() {
	}

	// ---- strings, comparison and booleans ----

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	public static boolean equalsNullSafe(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean isEqual(String a, String b) {
		return equalsNullSafe(a, b);
	}

	public static boolean equalsIgnoreCaseNullSafe(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static String appendString(String a, String b) {
		return (a == null ? "" : a) + (b == null ? "" : b);
	}

	/** Escapes a value for a single-quoted script string literal. */
	public static String escapeJsString(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** "true" (any case) or "1". */
	public static boolean isTrue(String s) {
		if (s == null) {
			return false;
		}
		s = s.trim();
		return s.equalsIgnoreCase("true") || s.equals("1");
	}

	public static boolean parseBool(String s) {
		return isTrue(s);
	}

	/** "true"/"1" give true, "false"/"0" give false, anything else gives def. */
	public static boolean parseBoolean(String s, boolean def) {
		if (isTrue(s)) {
			return true;
		}
		if (s != null && (s.trim().equalsIgnoreCase("false") || s.trim().equals("0"))) {
			return false;
		}
		return def;
	}

	// ---- numbers and bytes ----

	/** Lenient: accepts "3" and "3.0"; 0 for null or invalid input. */
	public static int parseInt(String s) {
		if (s == null) {
			return 0;
		}
		s = s.trim();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/** Lenient: 0 for null or invalid input. */
	public static float parseFloat(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static float toFloat(String s) {
		return parseFloat(s);
	}

	/** The numeric prefix of the trimmed string, e.g. "12.5kg" gives 12.5; 0 when there is none. */
	public static double parseLeadingDouble(String s) {
		if (s == null) {
			return 0;
		}
		Matcher m = LEADING_NUMBER.matcher(s.trim());
		if (!m.find()) {
			return 0;
		}
		return Double.parseDouble(m.group());
	}

	/** Big-endian 4-byte encoding. */
	public static byte[] intToBytes(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	/** Inverse of intToBytes. */
	public static int bytesToInt(byte[] b) {
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	// ---- option and parameter strings ----

	/**
	 * True when the '|'-separated option list holds name as a whole token, or name=true. A leading
	 * "type:" prefix, as in "relative:center|vCenter", is ignored.
	 */
	public static boolean hasBooleanTrueParam(String options, String name) {
		if (options == null || name == null) {
			return false;
		}
		int colon = options.indexOf(':');
		if (colon >= 0) {
			String head = options.substring(0, colon);
			if (head.indexOf('|') < 0 && head.indexOf('=') < 0) {
				options = options.substring(colon + 1);
			}
		}
		String[] tokens = options.split("\\|");
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i].trim();
			int eq = token.indexOf('=');
			if (eq < 0) {
				if (token.equalsIgnoreCase(name)) {
					return true;
				}
			} else if (token.substring(0, eq).trim().equalsIgnoreCase(name)) {
				return isTrue(token.substring(eq + 1));
			}
		}
		return false;
	}

	public static boolean hasOption(String options, String name) {
		return hasBooleanTrueParam(options, name);
	}

	/** Whole-token match in a '|'-separated spec. */
	public static boolean hasToken(String s, String token) {
		if (s == null || token == null) {
			return false;
		}
		String[] tokens = s.split("\\|");
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].trim().equals(token)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The text after "key=" up to the next '|' or the end, or def. The key is searched as a
	 * substring, because some callers write "90duration=320" with no separator.
	 */
	public static String getParamValue(String params, String key, String def) {
		if (params == null || key == null) {
			return def;
		}
		int pos = params.indexOf(key + "=");
		if (pos < 0) {
			return def;
		}
		int start = pos + key.length() + 1;
		int end = params.indexOf('|', start);
		return (end < 0 ? params.substring(start) : params.substring(start, end)).trim();
	}

	/** Splits a '|'-separated list, trimming each piece and skipping empty ones; never null. */
	public static String[] splitList(String s) {
		ArrayList<String> list = new ArrayList<String>();
		if (s != null) {
			String[] pieces = s.split("\\|");
			for (int i = 0; i < pieces.length; i++) {
				String piece = pieces[i].trim();
				if (piece.length() > 0) {
					list.add(piece);
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}

	// ---- paths and URLs ----

	private static boolean hasScheme(String path) {
		return SCHEME.matcher(path).find();
	}

	/**
	 * Resolves path against the directory basePath. A path with a scheme, inline XML ("<?") or a
	 * BASE-relative "/x" is returned as is, except that "/x" against a bare scheme such as
	 * "embed:" gives "embed:/x". Otherwise basePath + path, with "./" and "../" folded.
	 */
	public static String resolveUrl(String basePath, String path) {
		if (!isNotEmpty(path) || hasScheme(path) || path.startsWith("<?")) {
			return path;
		}
		if (!isNotEmpty(basePath)) {
			return path;
		}
		if (path.startsWith("/")) {
			return basePath.endsWith(":") ? basePath + path : path;
		}
		String full = basePath + path;
		return full.indexOf("./") >= 0 ? normalizePath(full) : full;
	}

	public static String combinePath(String base, String path) {
		return resolveUrl(base, path);
	}

	public static String getFullPath(String basePath, String fileName) {
		return resolveUrl(basePath, fileName);
	}

	/** Joins a base and a relative path with exactly one '/' between them. */
	public static String joinPath(String base, String path) {
		if (!isNotEmpty(base)) {
			return path;
		}
		if (!isNotEmpty(path)) {
			return base;
		}
		boolean baseSlash = base.endsWith("/");
		boolean pathSlash = path.startsWith("/");
		if (baseSlash && pathSlash) {
			return base + path.substring(1);
		}
		if (!baseSlash && !pathSlash) {
			return base + "/" + path;
		}
		return base + path;
	}

	/** Removes "." and "dir/.." segments, keeping the scheme (and host) prefix. */
	public static String normalizePath(String path) {
		if (path == null) {
			return null;
		}
		String prefix = "";
		String rest = path;
		Matcher m = SCHEME.matcher(path);
		if (m.find()) {
			prefix = m.group();
			rest = path.substring(prefix.length());
			if (rest.startsWith("//")) {
				int slash = rest.indexOf('/', 2);
				if (slash < 0) {
					return path;
				}
				prefix += rest.substring(0, slash);
				rest = rest.substring(slash);
			}
		}
		boolean absolute = rest.startsWith("/");
		boolean trailing = rest.endsWith("/") || rest.endsWith("/.") || rest.endsWith("/..");
		ArrayList<String> segments = new ArrayList<String>();
		String[] parts = rest.split("/");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (part.length() == 0 || part.equals(".")) {
				continue;
			}
			if (part.equals("..")) {
				if (!segments.isEmpty() && !segments.get(segments.size() - 1).equals("..")) {
					segments.remove(segments.size() - 1);
				} else if (!absolute) {
					segments.add(part);
				}
			} else {
				segments.add(part);
			}
		}
		StringBuilder sb = new StringBuilder(prefix);
		if (absolute) {
			sb.append('/');
		}
		for (int i = 0; i < segments.size(); i++) {
			if (i > 0) {
				sb.append('/');
			}
			sb.append(segments.get(i));
		}
		if (trailing && !segments.isEmpty()) {
			sb.append('/');
		}
		return sb.toString();
	}

	/**
	 * The path up to and including the last '/', e.g. "embed:/a/b.xml" gives "embed:/a/"; only
	 * the scheme when there is no '/', "" when there is neither.
	 */
	public static String getDirectoryOf(String file) {
		if (file == null) {
			return null;
		}
		int slash = file.lastIndexOf('/');
		if (slash >= 0) {
			return file.substring(0, slash + 1);
		}
		Matcher m = SCHEME.matcher(file);
		return m.find() ? m.group() : "";
	}

	/** The parent directory (ending in '/'); a trailing '/' of path itself is ignored. */
	public static String getParentPath(String path) {
		if (path != null && path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return getDirectoryOf(path);
	}

	/** The directory of an asset-relative path, without a trailing '/'; "" when there is none. */
	public static String getDirectory(String path) {
		if (path == null) {
			return "";
		}
		int slash = path.lastIndexOf('/');
		return slash < 0 ? "" : path.substring(0, slash);
	}

	/** The last path segment, with its extension. */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getFileNameWithoutExtension(String path) {
		String name = getFileName(path);
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/** The text after the last '.' of the last segment; "" when there is none, never null. */
	public static String getFileExtension(String path) {
		String name = getFileName(path);
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	private static boolean startsWithIgnoreCase(String s, String prefix) {
		return s.regionMatches(true, 0, prefix, 0, prefix.length());
	}

	/**
	 * True when path starts with the prefix of type: BASEURL "/", HTTP "http:", HTTPS "https:",
	 * EMBED "embed:", STORAGE "storage:". NONE means none of the scheme prefixes.
	 */
	public static boolean isPathOfType(UrlScheme type, String path) {
		if (path == null || type == null) {
			return false;
		}
		switch (type) {
		case NONE:
			return !startsWithIgnoreCase(path, "http:") && !startsWithIgnoreCase(path, "https:")
					&& !startsWithIgnoreCase(path, "embed:") && !startsWithIgnoreCase(path, "storage:");
		case BASEURL:
			return path.startsWith("/");
		case HTTP:
			return startsWithIgnoreCase(path, "http:");
		case HTTPS:
			return startsWithIgnoreCase(path, "https:");
		case EMBED:
			return startsWithIgnoreCase(path, "embed:");
		case STORAGE:
			return startsWithIgnoreCase(path, "storage:");
		default:
			return false;
		}
	}

	/** A flat file name for a URL; the same URL always gives the same name, different URLs differ. */
	public static String encodeForFileName(String url) {
		if (url == null) {
			return null;
		}
		try {
			return URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- views, threads and timing curves ----

	/** True when v and every ancestor view are VISIBLE. */
	public static boolean isViewVisible(View v) {
		if (v == null) {
			return false;
		}
		for (;;) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
			ViewParent parent = v.getParent();
			if (!(parent instanceof View)) {
				return true;
			}
			v = (View) parent;
		}
	}

	/**
	 * Runs the supplier on a new thread, waits for it and returns its result; null when it
	 * throws or the wait is interrupted.
	 */
	public static Object runOnNewThreadAndWait(final ValueSupplier supplier) {
		final Object[] result = new Object[1];
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					result[0] = supplier.call();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return result[0];
	}

	/** The eased fraction of t for a named timing curve; t itself for an unknown name. */
	public static float transitionValue(float t, String curveName) {
		Interpolator curve = TimingCurves.get(curveName);
		return curve == null ? t : curve.getInterpolation(t);
	}
}
