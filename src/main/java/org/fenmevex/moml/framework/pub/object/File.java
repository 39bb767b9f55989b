/*
 * Implements the script-facing "file" object: path string helpers, listing, reading, writing,
 * creating and removing files. A caller path is resolved against the caller's relative path, and
 * the resource file manager maps it to a "storage:" or "embed:" form. Storage paths become
 * file-system paths, and embed paths are listed through the window context's assets. Text read
 * from a file is decoded by its byte-order mark first, then as UTF-8 if it looks like UTF-8, and
 * otherwise as EUC-KR. getObjectApiInfo lazily registers the exposed method names and argument
 * counts once.
 */
package org.fenmevex.moml.framework.pub.object;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.util.ByteArrayBuffer;
import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.NaturalOrderComparator;
import org.fenmevex.moml.core.framework.FileResourceReader;
import org.fenmevex.moml.core.framework.FileUtil;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;
import org.xmlpull.v1.XmlSerializer;

public class File extends EventDispatcher {
    
    /**
     * Built on the first call to getObjectApiInfo and reused after that.
     */
    public static ObjectApiInfo objApiInfo = null;

	public File(MOMLContext momlContext) {
		super(momlContext);
	}
	
	/**
	 * Reads in 1024-byte chunks into a buffer that grows from zero capacity. A read error is
	 * printed, and whatever was read before it is still decoded. The stream is not closed here;
	 * read closes it.
	 */
	private static String readStreamAsString(InputStream in) {
		ByteArrayBuffer baf = new ByteArrayBuffer(0);
		int current = 0;
		byte[] barr = new byte[1024];
		try {
			while ((current = in.read(barr)) != -1) {
				baf.append(barr, 0, current);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decodeBytes(baf.toByteArray());
	}
	
	public String dir(CallContext ctx, String relativePath, String extensions, String params) {
		// The relative path is resolved against the caller element's own path, so ctx must have a
		// caller.
		String resUrl = MOMLMisc.resolveUrl(ctx.getCaller().uiElement.getRelativePath(), relativePath);
		String absoluteResPath = getMomlContext().getResFileManager().calculateResPath(resUrl);
		String[] allowed = new String[0];
		
		ArrayList al = new ArrayList();
		boolean recursive = false;
		
		// extensions must be non-null; an empty string keeps every file. Each "|" segment gets a
		// leading dot, so "jpg|.png" becomes [".jpg", ".png"].
		if (!extensions.isEmpty()) {
			allowed = extensions.split("\\|");
			for (int i = 0; i < allowed.length; i++) {
				if (allowed[i].charAt(0) == '.') {
					al.add(allowed[i]);
				} else {
					al.add("." + allowed[i]);
				}
			}			
		}
		
		recursive = MOMLMisc.hasBooleanTrueParam(params, "recursive");
		
		ArrayList inner = new ArrayList();
		// Only the storage and embed forms are listed; any other path leaves inner empty, and the
		// method then returns "".
		if (absoluteResPath.startsWith("storage:")) {
			String path = absoluteResPath;
			path = getMomlContext().getResFileManager().convertStoragePathToAbolutePath(path);
			ArrayList outer = new ArrayList();
			collectFilePaths(outer, path, recursive);
			for (String filePath: (ArrayList<String>) outer) {
				if (al.size() == 0 || matchesExtension(filePath, al)) {
					inner.add("storage:/" + filePath);
				}
			}
		} else if (absoluteResPath.startsWith("embed:/")) {
			// Strips the scheme so the remainder is an asset-relative directory, such as
			// "embed:/www" becoming "www".
			String path = absoluteResPath.substring("embed:/".length());
			ArrayList outer = new ArrayList();
			collectAssetPaths(outer, path, recursive);
			for (String filePath: (ArrayList<String>) outer) {
				if (al.size() == 0 || matchesExtension(filePath, al)) {
					inner.add("embed:/" + filePath);
				}
			}
		}
		
		
		// Sorts the prefixed paths before serializing them, so the order of the output does not
		// depend on the listing order.
		Collections.sort(inner, new NaturalOrderComparator((byte) 0));
		return createXmlList(inner, "FILES", "FILE", "path");
	}
	
	/**
	 * Reads the stream to its end and decodes it with decodeBytes.
	 */
	public static String readStream(File f, InputStream in) {
		return readStreamAsString(in);
	}
	
	/**
	 * Adds the absolute path of every regular file in dirPath and goes into subdirectories only
	 * when recursive is set. listFiles returns null for a missing or unreadable directory, which
	 * adds nothing.
	 */
	private void collectFilePaths(
			ArrayList collector, String dirPath, boolean recursive) 
	{
		File fileObj = this;		
		java.io.File f = new java.io.File(dirPath);
		java.io.File[] fList = f.listFiles();
		if (fList != null) {
			for (java.io.File cur: fList) {
				if (cur.isFile()) {
					collector.add(cur.getAbsolutePath());
				} else if (cur.isDirectory() && recursive) {
					fileObj.collectFilePaths(
							collector, cur.getAbsolutePath(), recursive);
				}
			}
		}
	}
	
	/**
	 * Takes the text from the last dot in the whole path and compares it case-insensitively, so
	 * "a.JPG" matches ".jpg". A path with no dot never matches. In "d.v/file" the dot sits in the
	 * folder name, so the extension becomes ".v/file" and does not match.
	 */
	private static boolean matchesExtension(String path, ArrayList extensionList) {
		String extension = null;
		int mark = path.lastIndexOf('.');
		if (mark >= 0) {
			extension = path.substring(mark);
		}
		if (MOMLMisc.isNotEmpty(extension)) {
			for (Object cur: extensionList) {
				if (((String) cur).equalsIgnoreCase(extension)) {
					return true;
				}
			}
		}
		return false;
	}
	
	// Counts as UTF-8 only when the scanned prefix holds at least one valid multi-byte sequence.
	private static boolean isValidUtf8(byte[] b) 
	{
		if (b == null || b.length == 0) {
			return false;
		}
		// Only the first 20480 bytes start sequences, but the lookahead reads from the whole
		// array, so a sequence that crosses the limit is still checked whole. Positions past the
		// end read as 0, which fails every continuation range, so a truncated sequence returns
		// false.
		int max_length = 20480;
	 	int count_len = Math.min(b.length, max_length);
	 	int i = 0;
	 	int current;
	 	int next1;
	 	int next2;
	 	int next3;
	 	boolean hasMultiByte = false;
	 	
	 	while (i < count_len) {
	 		current = b[i] & 0xff;
	 		next1 = (i + 1 < b.length) ? (b[i + 1] & 0xff) : 0;
	 		next2 = (i + 2 < b.length) ? (b[i + 2] & 0xff) : 0;
	 		next3 = (i + 3 < b.length) ? (b[i + 3] & 0xff) : 0;
	 		// Tab, LF, CR and printable ASCII advance one byte. Any other control byte, such as
	 		// 0x00, falls through to false.
	 		if (current == 0x09 || current == 0x0a || current == 0x0d ||
					(0x20 <= current && current <= 0x7e))
	        {
	 			i += 1;
	 			continue;
	        }
	        // The lead range starts at 0xC2, which rejects the overlong two-byte leads 0xC0 and
	        // 0xC1.
	        if (((0xc2 <= current && current <= 0xdf) && 
	        		(0x80 <= next1 && next1 <= 0xbf)))
	        {
	            i += 2;
	            hasMultiByte = true;
	            continue;
	        }
	        // After 0xE0 the second byte must be 0xA0 or higher, which rejects overlong three-byte
	        // forms.
	        if (current == 0xe0 && (
					(0xa0 <= next1 && next1 <= 0xbf) && 
					(0x80 <= next2 && next2 <= 0xbf)))
	        {
	            i += 3;
	            hasMultiByte = true;
	            continue;
	        }
	        if ((
					((0xe1 <= current && current <= 0xec) || current == 0xee || current == 0xef) && 
					(0x80 <= next1 && next1 <= 0xbf) && 
					(0x80 <= next2 && next2 <= 0xbf)))
	        {
	            i += 3;
	            hasMultiByte = true;
	            continue;
	        }
	        // After 0xED the second byte is capped at 0x9F, which rejects the UTF-16 surrogate
	        // range.
	        if (current == 0xed && (
					(0x80 <= next1 && next1 <= 0x9f) && 
					(0x80 <= next2 && next2 <= 0xbf)))
	        {
	            i += 3;
	            hasMultiByte = true;
	            continue;
	        }
	        // After 0xF0 the second byte must be 0x90 or higher, which rejects overlong forms.
	        // After 0xF4 it is capped at 0x8F, which keeps code points at or below U+10FFFF.
	        if (current == 0xf0 && (
					(0x90 <= next1 && next1 <= 0xbf) && 
					(0x80 <= next2 && next2 <= 0xbf) && 
					(0x80 <= next3 && next3 <= 0xbf)))
	        {
	            i += 4;
	            hasMultiByte = true;
	            continue;
	        }
	        if (((0xf1 <= current && current <= 0xf3) && 
					(0x80 <= next1 && next1 <= 0xbf) && 
					(0x80 <= next2 && next2 <= 0xbf) && 
					(0x80 <= next3 && next3 <= 0xbf)))
	        {
	            i += 4;
	            hasMultiByte = true;
	            continue;
	        }
	        if (current == 0xf4 && (
					(0x80 <= next1 && next1 <= 0x8f) && 
					(0x80 <= next2 && next2 <= 0xbf) && 
					(0x80 <= next3 && next3 <= 0xbf)))
	        {
	            i += 4;
	            hasMultiByte = true;
	            continue;
	        }
	        return false;
	 	}
	    // Pure ASCII returns false, so "abc" is decoded as EUC-KR, which gives the same text for
	    // ASCII bytes.
	    return hasMultiByte;
	}

	private static String decodeBytes(byte[] barr) {
        String str = null;
        try {
            // Byte-order marks are tested first, in this order. Without a mark, UTF-8 is used only
            // when isValidUtf8 accepts the bytes; anything else is decoded as EUC-KR.
            if (barr.length >= 3 && (barr[0] & 0xff) == 0xEF
                    && (barr[1] & 0xff) == 0xBB && (barr[2] & 0xff) == 0xBF) {
                str = new String(barr, "utf-8");
            } else if (barr.length >= 2 && barr[0] == (byte)0xFE && barr[1] == (byte)0xFF) {
                // UTF-16, big-endian
                str = new String(barr, "utf-16be");
            } else if (barr.length >= 2 && barr[0] == (byte)0xFF && barr[1] == (byte)0xFE) {
                // UTF-16, little-endian
                str = new String(barr, "utf-16le");
            } else if (barr.length >= 4 && barr[0] == (byte)0x00 && barr[1] == (byte)0x00 && barr[2] == (byte)0xFE && barr[3] == (byte)0xFF)
            {
                // UTF-32, big-endian
                str = new String(barr, "utf-32be");
            } else if (barr.length >= 4 && barr[0] == (byte)0xFF && barr[1] == (byte)0xFE && barr[2] == (byte)0x00 && barr[3] == (byte)0x00) 
            {
                str = new String(barr, "utf-32le");
            } else if (isValidUtf8(barr)) {
                str = new String(barr, "utf8");
            } else {
                str = new String(barr, "euc-kr");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If a charset name is unsupported, the bytes are decoded with the platform default
            // charset.
            str = new String(barr);
        }
        return str;
    }
	
	private void collectAssetPaths(
			ArrayList collector, String dirPath, boolean recursive) 
	{
		File fileObj = this;
		String[] fList = null;
		try {
			// If the asset listing throws, fList stays null and nothing is collected.
			fList = getWindowContext().getAssets().list(dirPath);
		} catch (IOException e) {}
		if (fList != null) {
			// Adds a trailing slash so child names join correctly, for example "www" and "a.txt"
			// give "www/a.txt".
			if (!dirPath.endsWith("/")) {
				dirPath = dirPath + "/";
			}
			for (int i = 0; i < fList.length; i++) {
				String curPath = dirPath + fList[i];
				InputStream iStream = null; 
				boolean isDir = false;
				try {
					// Any entry whose open fails is treated as a directory. Entries that open are
					// closed straight away and kept as files.
					iStream = getWindowContext().getAssets().open(curPath);
				} catch (IOException ie) {
				}
				if (iStream == null) {
					isDir = true;
				}
				if (iStream != null) {
					try {
						iStream.close();
					} catch (IOException ie) {
					}				
				}
				if (isDir) {
					if (recursive) {
						fileObj.collectAssetPaths(collector, curPath, true);
					}
				} else {
					collector.add(curPath);
				}
			}
		}
	}
	
	/**
	 * Returns "" for a null or empty list, and also when the serializer throws, since resultXML
	 * starts as "". Otherwise it writes an indented UTF-8 document with a parentTag root and one
	 * tag element per entry. Each entry is cast to String and set as the attr attribute.
	 */
	public static String createXmlList(ArrayList list, String parentTag, String tag, String attr) 
	{
		if (list == null) {
			return "";
		}
		
		int count = list.size();
		if (count == 0) {
			return "";
		}
		
		XmlSerializer xmlSerializer = Xml.newSerializer();
		xmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",true);
		StringWriter writer = new StringWriter();
		String resultXML = "";
		try {
			xmlSerializer.setOutput (writer);
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag(null, parentTag);
			
			for (int i = 0; i < count; i++) {
				xmlSerializer.startTag(null, tag);
				xmlSerializer.attribute(
						"", attr, (String)list.get(i));
				xmlSerializer.endTag(null, tag);
			}
			
			xmlSerializer.endTag(null, parentTag);
			xmlSerializer.endDocument();
			xmlSerializer.flush();
			resultXML = writer.toString();
		} catch (Exception e) {
		}
		
		return resultXML;
	}
	
	public static ObjectApiInfo getObjectApiInfo() {
		if(objApiInfo==null) {
			// Builds the info on the first call only. Each method name is registered with its
			// argument count; makePath is registered twice, for 2 and 3 arguments, to match its
			// two overloads.
			objApiInfo = ObjectApiInfo.createObjectApiInfo("file", "1.1.4", "1.0.8", "", File.class.getSuperclass());
			
			objApiInfo.registerMethod("create", null, 1, "1.0.8", "1.0.8", "");
			objApiInfo.registerMethod("write", null, 2, "1.0.8", "1.0.8", "");
			objApiInfo.registerMethod("read", null, 1, "1.0.8", "1.0.8", "");
			objApiInfo.registerMethod("remove", null, 1, "1.0.8", "1.0.8", "");
			objApiInfo.registerMethod("dir", null, 3, "1.1.2", "1.1.2", "");
			
			objApiInfo.registerMethod("folderName", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("folderFileName", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("fileExtName", null, 1, "1.1.2", "1.1.2", "");			
			
			objApiInfo.registerMethod("fileName", null, 1, "1.1.2", "1.1.2", "");			
			objApiInfo.registerMethod("extName", null, 1, "1.1.2", "1.1.2", "");			
			objApiInfo.registerMethod("makePath", null, 2, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("makePath", null, 3, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("removeSlash", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("addSlash", null, 1, "1.1.2", "1.1.2", "");
			objApiInfo.registerMethod("pathToUrl", null, 1, "1.1.4", "1.1.4", "");
		}
		return objApiInfo;
	}
 
    /**
     * Strips every trailing slash: "a//" becomes "a" and "/" becomes "". path must be non-null.
     */
    public String removeSlash(String path) {
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }
    
    public String folderName(String path) {
    	return MOMLMisc.getParentPath(path);
    }
    
    public String folderFileName(String path) {
    	// A path ending in "/" is returned unchanged.
    	if (!path.endsWith("/")) {
        	int mark = path.lastIndexOf(".");
        	// The extension is dropped only when the last dot comes after the last slash. So
        	// "dir/a.txt" becomes "dir/a" and "d.x/a" is kept. For "a..txt", cutting at the last
        	// dot gives "a.", and the loop below trims it to "a".
        	if (mark > path.lastIndexOf("/")) {
        		path = path.substring(0,  mark);
        	}
        	while (path.endsWith(".")) {
        		path = path.substring(0, path.length() - 1);
        	}
    	}
    	return path;
    }
    
    public String fileName(String path) {
    	return MOMLMisc.getFileNameWithoutExtension(path);
    }
    
    public String fileExtName(String path) {
    	return MOMLMisc.getFileName(path);
    }
    
    public String extName(String path) {
    	return MOMLMisc.getFileExtension(path);
    }
    
    public String addSlash(String path) {
        // Collapses any trailing slashes to exactly one: "a//" becomes "a/" and "" becomes "/".
        String result = removeSlash(path);
        result += "/";
        return result;
    }
    
    public String makePath(String folderPath, String folderFileName) {
    	return makePath(folderPath, folderFileName, "");
    }
    
    /**
     * Trims slashes and dots at the joins and then adds one slash and one dot. For example,
     * ("dir/", "/name.", ".txt") gives "dir/name.txt". An empty fileExt adds no dot.
     */
    public String makePath(String folderPath, String folderFileName, String fileExt) {
    	String result = removeSlash(folderPath);
    	while (folderFileName.startsWith("/")) {
    		folderFileName = folderFileName.substring(1);
    	}
    	while (folderFileName.endsWith(".")) {
    		folderFileName = folderFileName.substring(0, folderFileName.length() - 1);
    	}
    	while (fileExt.startsWith(".")) {
    		fileExt = fileExt.substring(1);
    	}
    	if (fileExt.length() > 0) {
    		fileExt = "." + fileExt;
    	}
    	result += "/" + folderFileName + fileExt;
    	return result;
    }
	
	@Override
	public String getName() {
		// Matches the name registered in getObjectApiInfo.
		return "file";
	}
	
    public String pathToUrl(CallContext ctx, String path) {
    	String resUrl = MOMLMisc.resolveUrl(ctx.getCaller().uiElement.getRelativePath(), path);
		String result = getMomlContext().getResFileManager().calculateResPath(resUrl);
		
		if (result.startsWith("embed:")) {
			String packageName = getWindowContext().getPackageName();
			if (MOMLMisc.isNotEmpty(packageName)) {
				result = "content://" + packageName + ".embed" + result.substring("embed:".length());
			}
		} else if (result.startsWith("storage:")) {
			String absolutePath = getMomlContext().getResFileManager().convertStoragePathToAbolutePath(result);
			if (absolutePath.startsWith("/")) {
				result = "file://" + absolutePath;
			}
		}
		
		return result;    	
    }

	public String read(CallContext ctx, String relativePath) {
		String result = "";
		String resUrl = MOMLMisc.resolveUrl(ctx.getCaller().uiElement.getRelativePath(), relativePath);
		String filename = getMomlContext().getResFileManager().convertStoragePathToAbolutePath(resUrl);
		// A path starting with "/" is read from disk only if it is readable, and any failure
		// leaves "". Other paths are read by a FileResourceReader on a new thread, and this call
		// waits for its result.
		if (filename.startsWith("/")) {
			java.io.File absolutePath = new java.io.File(filename);
			InputStream in;
			try {						
				if (absolutePath.canRead()) {
					in = new FileInputStream(absolutePath);
					result = readStream(this, in);
					in.close();
				}
			} catch (Exception e) {
				e.getMessage();
			}
		} else {
			result = 
				(String)MOMLMisc.runOnNewThreadAndWait(new FileResourceReader(this, resUrl));
		}
		return result;
	}

	public boolean write(String fileName, String fileContent) {
		boolean result = false;   
		fileName = getMomlContext().getResFileManager().convertStoragePathToAbolutePath(fileName);
		// Parent directories are created first, so a missing folder does not stop the write.
		FileUtil.createParentDirs(fileName);
		java.io.File absolutePath = new java.io.File(fileName);
		
		if (!absolutePath.exists()) {
			try {
				absolutePath.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		try {
			if (absolutePath.canWrite()) {
				// FileWriter replaces the whole file and uses the platform default charset. true
				// is returned only after flush and close succeed.
				FileWriter f = new FileWriter(absolutePath);
				f.write(fileContent);
				f.flush();
				f.close();
				result = true;
			}
		} catch (Exception e) {
			e.getMessage();
		}
		return result;
	}

	public boolean create(String fileName) {
		boolean result = false;
		fileName = getMomlContext().getResFileManager().convertStoragePathToAbolutePath(fileName);
		try {
			java.io.File absolutePath = new java.io.File(fileName);
			String sPath = absolutePath.getParent();
			java.io.File pathToFile = new java.io.File(sPath);
			pathToFile.mkdirs();
			absolutePath.createNewFile();
			// Reports whether the file exists, so a file that already existed also gives true.
			result = absolutePath.exists();
		} catch (Exception e) {
			e.getMessage();
		}		
		return result;
	}

	public boolean remove(String fileName) {
		fileName = getMomlContext().getResFileManager().convertStoragePathToAbolutePath(fileName);
		java.io.File f = new java.io.File(fileName);
        // A directory is deleted through deleteDirectory and anything else through deleteFile. The
        // boolean from whichever runs is returned.
        return f.isDirectory() ? FileUtil.deleteDirectory(fileName) : FileUtil.deleteFile(fileName); 
	}
}
