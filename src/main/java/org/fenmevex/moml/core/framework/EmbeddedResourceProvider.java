package org.fenmevex.moml.core.framework;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

/**
 * Reads embed: assets that are not in the APK from APK-expansion (.obb) zip files. A file added
 * later (the patch) overrides an earlier one (the main file).
 */
public class EmbeddedResourceProvider {
	private final ArrayList<String> paths = new ArrayList<String>();
	private final ArrayList<ZipFile> zips = new ArrayList<ZipFile>();

	public EmbeddedResourceProvider(String obbPath) throws IOException {
		addFile(obbPath);
	}

	public void addFile(String obbPath) throws IOException {
		zips.add(new ZipFile(obbPath));
		paths.add(obbPath);
	}

	/** The entry's content from the last file that holds it, or null. */
	public InputStream openStream(String path) throws IOException {
		for (int i = zips.size() - 1; i >= 0; i--) {
			ZipFile zip = zips.get(i);
			ZipEntry entry = zip.getEntry(path);
			if (entry != null) {
				return zip.getInputStream(entry);
			}
		}
		return null;
	}

	/**
	 * A descriptor at the entry's data in the last file that holds it, for an entry stored
	 * uncompressed; null otherwise or on error.
	 */
	public AssetFileDescriptor openFd(String path) {
		for (int i = zips.size() - 1; i >= 0; i--) {
			ZipEntry entry = zips.get(i).getEntry(path);
			if (entry == null) {
				continue;
			}
			if (entry.getMethod() != ZipEntry.STORED) {
				return null;
			}
			try {
				long offset = findDataOffset(paths.get(i), path);
				if (offset < 0) {
					return null;
				}
				ParcelFileDescriptor pfd = ParcelFileDescriptor.open(new File(paths.get(i)), ParcelFileDescriptor.MODE_READ_ONLY);
				return new AssetFileDescriptor(pfd, offset, entry.getSize());
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	private static int u16(byte[] b, int p) {
		return (b[p] & 0xff) | ((b[p + 1] & 0xff) << 8);
	}

	private static long u32(byte[] b, int p) {
		return (u16(b, p) | ((long) u16(b, p + 2) << 16)) & 0xffffffffL;
	}

	/** Reads the zip's central directory to find where the entry's data starts; -1 if absent. */
	private static long findDataOffset(String zipPath, String name) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(zipPath, "r");
		try {
			long length = raf.length();
			int tailLength = (int) Math.min(length, 22 + 0xffff);
			byte[] tail = new byte[tailLength];
			raf.seek(length - tailLength);
			raf.readFully(tail);
			int eocd = -1;
			for (int p = tailLength - 22; p >= 0; p--) {
				if (u32(tail, p) == 0x06054b50L) {
					eocd = p;
					break;
				}
			}
			if (eocd < 0) {
				return -1;
			}
			int count = u16(tail, eocd + 10);
			long cdSize = u32(tail, eocd + 12);
			long cdOffset = u32(tail, eocd + 16);
			byte[] cd = new byte[(int) cdSize];
			raf.seek(cdOffset);
			raf.readFully(cd);
			int p = 0;
			for (int i = 0; i < count && p + 46 <= cd.length; i++) {
				int nameLength = u16(cd, p + 28);
				int extraLength = u16(cd, p + 30);
				int commentLength = u16(cd, p + 32);
				String entryName = new String(cd, p + 46, nameLength, "UTF-8");
				if (entryName.equals(name)) {
					long header = u32(cd, p + 42);
					byte[] local = new byte[30];
					raf.seek(header);
					raf.readFully(local);
					return header + 30 + u16(local, 26) + u16(local, 28);
				}
				p += 46 + nameLength + extraLength + commentLength;
			}
			return -1;
		} finally {
			raf.close();
		}
	}
}
