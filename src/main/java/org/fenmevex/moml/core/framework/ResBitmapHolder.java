/*
 * Owns one decoded bitmap for a resource key and tracks, per target, which layers want it and
 * whether they are shown. Each change to the ImageVisibilityTracker entries recounts shown and
 * hidden targets into visibleStatistics, keeping the previous counts. persistBitmap then writes
 * the bitmap out and frees it when nothing is shown any more, and refreshBitmap reloads it when a
 * target that was only hidden becomes shown. Bitmaps are stored as a header plus raw pixels in a
 * plain or zipped file, or through a MemoryFile when ImageWorker.enabled is set. tryLoadBitmap
 * chooses between the stored copy and a fresh ImageWorker.loadBitmap based on stickiness and the
 * requested size.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Bitmap;
import android.os.MemoryFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class ResBitmapHolder {
	
	/**
	 * Current decoded image; null before a load and after persistBitmap has released it.
	 */
	private Bitmap bitmap;
	private CallbackGroup resource;
	private String filePath;
	/**
	 * Set when saveBitmap returned a path; tryLoadBitmap only decodes from filePath while this is
	 * true.
	 */
	private boolean saved;
	/**
	 * Passed to ImageWorker.loadBitmap only when no bitmap is held; also used for the MemoryFile
	 * encode and decode and for the size check in tryLoadBitmap.
	 */
	private int[] targetSize = new int[2];
	/**
	 * Keyed by target holder; guarded by locking on the map itself.
	 */
	private HashMap entries = new HashMap();
	/**
	 * Indexed by VisibilityFlag ordinal: the current counts of shown and hidden targets and their
	 * values before the last recount.
	 */
	private int[] visibleStatistics = new int[VisibilityFlag.USING_MAX.ordinal()];
	/**
	 * Width and height of the bitmap last written out, compared against later requests to decide
	 * whether the stored copy is large enough.
	 */
	private int[] fileBitmapSize = new int[2];
	private MOMLContext context;
	/**
	 * When true, the file path stores the header and pixels inside a single zip entry.
	 */
	private boolean zipFile = true;
	/**
	 * Holds the encoded bitmap when ImageWorker.enabled is set; an existing one is reused on later
	 * saves, and releaseIfUnused closes it.
	 */
	private MemoryFile memoryFile;
	
	public ResBitmapHolder(MOMLContext context, CallbackGroup resource) {
		
		this.context = context;
		this.resource = resource;
	}
	
	public final CallbackGroup getResource() {
		
		return resource;
	}
	
	public final ImageVisibilityTracker getEntry(ImageTargetHolder target) {
		
		synchronized (entries) {
			
			return (ImageVisibilityTracker) entries.get(target);
		}
	}
	
	/**
	 * Returns null when writing or encoding fails.
	 * A bitmap with a null config writes an empty entry or file, since buildHeader returns null.
	 */
	private String saveBitmap(Bitmap bitmapImage, String bitmapPath, String fileName) {

		String path = null;

		File dir = new File(bitmapPath);
		dir.mkdirs();
		File outFile = new File(dir, fileName);
		
		if (!ImageWorker.enabled) {
			
			OutputStream os = null;
			
			if (zipFile) {
			
				ZipOutputStream zos = null;
				
				try {
					
					zos = new ZipOutputStream(
							new BufferedOutputStream(new FileOutputStream(outFile.getAbsolutePath()), 32*1024));
					
					path = outFile.getAbsolutePath();
					byte[] header = buildHeader(bitmapImage);
					
					if (header != null) {
						
						// The pixel buffer is width*height*4 bytes, so a 100x50 bitmap gives 20000
						// bytes, filled by copyPixelsToBuffer.
						byte[] values = new byte[(bitmapImage.getWidth() * bitmapImage.getHeight()) * 4];
						ByteBuffer buffer = ByteBuffer.wrap(values);
						bitmapImage.copyPixelsToBuffer(buffer);
							
						zos.putNextEntry(new ZipEntry(fileName));
						zos.write(header);
						zos.write(buffer.array());
						zos.flush();
						zos.closeEntry();
					}
				
				} catch (Exception e) {

					e.printStackTrace();
					path = null;
				
				} finally {
					
					if (zos != null) {

						try {

							zos.close();
						} catch (Exception e2) {

							path = null;
						}
					}
				}
				
				return path;
				
			} else {
				
				try {
					
					os = new BufferedOutputStream(new FileOutputStream(outFile.getAbsolutePath()), 32*1024);
					
					byte[] header = buildHeader(bitmapImage);
					
					if (header != null) {
						
						byte[] values = new byte[(bitmapImage.getWidth() * bitmapImage.getHeight()) * 4];
						ByteBuffer buffer = ByteBuffer.wrap(values);
						bitmapImage.copyPixelsToBuffer(buffer);
							
				        os.write(header);
				        os.write(buffer.array());
						os.flush();
					}
					
				} catch (Exception e) {

					e.printStackTrace();
				
				} finally {
					
					if (os != null) {

						try {

							os.close();
						} catch (Exception e2) {

						}
					}
				}
				
				return path;
			}
		} else {
			
			// In MemoryFile mode nothing is written to disk; the path only names the encoded data,
			// and an existing memoryFile is kept rather than encoded again.
			path = outFile.getAbsolutePath();
			
			if (memoryFile == null) {
			
				memoryFile = ImageWorker.encodeToMemory(bitmapImage, path, targetSize[0], targetSize[1]);
			}
			
			if (memoryFile == null) {
				
				path = null;
			}
		}
		
		return path;
	}
	
	private void setFilePath(String path) {
		
		if (path != null && path.length() != 0) {
			
			this.filePath = path;
		}
	}

	/**
	 * Reverses saveBitmap. Returns null on any exception, since exceptions are swallowed, and also
	 * returns null in MemoryFile mode when nothing was encoded.
	 */
	private Bitmap decodeFile(String path) {
		
		Bitmap image = null;
		
		if (ImageWorker.enabled) {
			
			if (memoryFile != null) {
			
				image = ImageWorker.readFromMemory(memoryFile, targetSize);
			}
		} else {
			
			byte[] data = null;
			
			if (zipFile) {
			
				ZipInputStream zin = null;
				
				try {
					
					zin = new ZipInputStream(new FileInputStream(path));
				    ZipEntry ze = null;
				    
				    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				    
				    // Only the first zip entry is read; the loop breaks after draining it.
				    while ((ze = zin.getNextEntry()) != null) {
				    	
				    	byte[] tdata = new byte[100 * 1024];
				    	
				    	for (;;) {
				    		
				    		int size = zin.read(tdata);
				    		
				        	if (size == -1) {
				        	
				        		break;
				        	}
				        	
				        	buffer.write(tdata, 0, size);
				    	}

						data = buffer.toByteArray();
				    	
				    	break;
				    }
				    
				    // readPayload returns the length field plus the header bytes, so its length is
				    // the offset where pixel data starts.
				    byte[] header = readPayload(data);
				    byte[] newData = new byte[data.length - header.length];
				    System.arraycopy(data, header.length, newData, 0, newData.length);
					
					// The bitmap is rebuilt from the stored width, height and config name, then
					// filled from the remaining bytes.
					image = Bitmap.createBitmap(readWidth(header), readHeight(header), readConfig(header));
					image.copyPixelsFromBuffer(ByteBuffer.wrap(newData));
					
				} catch (Exception e) {
					
				} finally {
					
					if (zin != null) {
						
						try {
							
							zin.close();
						} catch (Exception e) {
							
						}
					}
				}
			} else {
				
				InputStream is = null;
				
				try {
					
					is = new BufferedInputStream(new FileInputStream(path), 32*1024);
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			    
					int bytesRead = 0;
				    byte[] bytes = new byte[100 * 1024];
				    
			    	while ((bytesRead = is.read(bytes)) != -1) {
			    		
			    		buffer.write(bytes, 0, bytesRead);
			    	}
			    	
				    data = buffer.toByteArray();

				    byte[] header = readPayload(data);
				    byte[] newData = new byte[data.length - header.length];
				    System.arraycopy(data, header.length, newData, 0, newData.length);
					
					image = Bitmap.createBitmap(readWidth(header), readHeight(header), readConfig(header));
					image.copyPixelsFromBuffer(ByteBuffer.wrap(newData));
					
				} catch (Exception e) {
					
				} finally {
					
					if (is != null) {
						
						try {
							
							is.close();
						} catch (Exception e) {
							
						}
					}
				}
			}
		}
		
		return image;
	}
	
	// Header layout: length (4 bytes), width (4 bytes), height (4 bytes), config name.
	private static byte[] buildHeader(Bitmap bitmap) {
		
		byte[] headerBytes = null;
		
		if (bitmap != null) {
			
			if (bitmap.getConfig() != null) {
	        	
	        	byte[] width = MOMLMisc.intToBytes(bitmap.getWidth());
	        	byte[] height = MOMLMisc.intToBytes(bitmap.getHeight());
	        	
	        	byte[] type = bitmap.getConfig().toString().getBytes();
	        	// The length field counts width, height and the config name but not itself: a
	        	// 9-byte name gives 17, and a 21-byte header.
	        	byte[] lenT = MOMLMisc.intToBytes(4 + 4 + type.length);
	        	
	            if (type != null) {
	
	            	headerBytes = new byte[4 + 4 + 4 + type.length];
	            	
	            	System.arraycopy(lenT, 0, headerBytes, 0, 4);
	            	System.arraycopy(width, 0, headerBytes, 4, 4);
	            	System.arraycopy(height, 0, headerBytes, 4+4, 4);
	            	System.arraycopy(type, 0, headerBytes, 4+4+4, type.length);
	            }
	        }
		}
		
		return headerBytes;
	}
	
	/**
	 * Reads the leading length L and returns the first L+4 bytes, which is the whole header
	 * including the length field. For example, L=17 returns 21 bytes. Returns null if data is null
	 * or too short, because the exception is caught.
	 */
	private static byte[] readPayload(byte[] data) {
		
		byte[] tempLenByte = new byte[4];
    	byte[] tempCacheFileHeader = null;
    	
	    try {
	    	
			System.arraycopy(data, 0, tempLenByte, 0, 4);
			
			int oldTypeLen = MOMLMisc.bytesToInt(tempLenByte);
	    	byte[] cacheFileHeader = new byte[oldTypeLen];
	    	System.arraycopy(data, 0+4, cacheFileHeader, 0, cacheFileHeader.length);
	    	
	    	tempCacheFileHeader = new byte[tempLenByte.length + cacheFileHeader.length];
            System.arraycopy(tempLenByte, 0, tempCacheFileHeader, 0, tempLenByte.length);
            System.arraycopy(cacheFileHeader, 0, tempCacheFileHeader, 0+tempLenByte.length, cacheFileHeader.length);
	    	
		} catch (Exception e) {

			e.getMessage();
		}
	    
	    return tempCacheFileHeader;
	}
	
	/**
	 * Width is read from offset 4 and height from offset 8; both readers return -1 for a null
	 * header.
	 */
	private static int readWidth(byte[] header) {

		int width = -1;
		
		if (header != null) {
		
	    	byte[] temp = new byte[4];
	    	System.arraycopy(header, 4, temp, 0, temp.length);
			
	    	width = MOMLMisc.bytesToInt(temp);
		}
    	
    	return width;
	}
	
	private static int readHeight(byte[] header) {
		
		int height = -1;
		
		if (header != null) {
		
	    	byte[] temp = new byte[4];
	    	System.arraycopy(header, 8, temp, 0, temp.length);
			
	    	height = MOMLMisc.bytesToInt(temp);
		}
		
    	return height;
	}
	
	/**
	 * The name length is L + 4 - 12, which is L minus the 8 bytes of width and height. For
	 * example, L=17 gives a 9-byte name at offset 12. valueOf throws if the name is not a
	 * Bitmap.Config constant.
	 */
	private static Bitmap.Config readConfig(byte[] header) {
		
    	byte[] temp = new byte[4];
    	System.arraycopy(header, 0, temp, 0, temp.length);
    	int tempLen = MOMLMisc.bytesToInt(temp);
    	
    	int typeLen = tempLen + 4 - (4 + 4 + 4);
    	
    	temp = new byte[typeLen];
    	System.arraycopy(header, 12, temp, 0, temp.length);
    	
		return Bitmap.Config.valueOf(new String(temp));
	}
	
	/**
	 * Appends an increasing number until no file in the directory has that name, trying name, then
	 * name1, then name2. A missing or empty directory returns the name unchanged.
	 */
	private static String uniqueFileName(String path, String oldName) {
        
		String newName = oldName;
        File f = new File(path);
        String[] list = null;
        
        if (f.isDirectory()) {
        	
        	list = f.list();
        	
        	if (list != null && list.length != 0) {
        	
        		int number = 0;
        		
        		while (containsFile(path, newName)) {
        			
        			newName = oldName + String.format("%d", ++number);
        		}
        		
        		if (newName.equals(oldName)) {
        			
        			newName = oldName;
        		}
        	}
        }
        
        return newName;
    }
	
	/**
	 * Lists the directory on every call, so uniqueFileName rescans it once for each number it
	 * tries.
	 */
	private static boolean containsFile(String path, String fileName) {
		
		boolean exist = false;
		File dir = new File(path);
		String[] list = null;
        
        if (dir.isDirectory()) {
        	
        	list = dir.list();
        	
        	if (list != null && list.length != 0) {
        	
        		for (int i=0;i<list.length;i++) {
        			
        			if (list[i].equals(fileName)) {

        				exist = true;
        				break;
        			}
        		}
        	}
        }
        
        return exist;
	}
	
	private String getFilePath() {
		
		return filePath;
	}
	
	/**
	 * Creates the tracker for a new target or adds the layer to an existing one, and registers
	 * this holder with the loader. Visibility is recounted only if setEntryVisibility reports a
	 * change, and that recount may persist or reload the bitmap.
	 */
	public final void addRequest(ImageLoader worker, String layer, Visibility visibility, int width, int height) {
		
		ImageVisibilityTracker entry = getEntry(worker.getTarget());
		int[] size = new int[] {width, height};
		
		if (entry == null) {

			synchronized (entries) {

				entry = new ImageVisibilityTracker(worker, layer, size, visibility);
				entries.put(worker.getTarget(), entry);
			}
		} else {

			entry.putEntry(layer, size, visibility);
		}
		
		worker.addCallback(this);
		
		boolean updated = entry.setEntryVisibility(layer, visibility);
		
		if (updated) {
			
			updateShowCounts();
		}
	}
	
	/**
	 * Copies the current counts into the PAST slots before recounting, for persistBitmap and
	 * refreshBitmap to compare. A target counts as shown if its CUR_SHOW flag is set, otherwise as
	 * hidden if CUR_HIDE is set. Example: going from 1 shown, 0 hidden to 0 shown, 1 hidden
	 * triggers persistBitmap; the reverse, with no bitmap held, triggers refreshBitmap.
	 */
	private void updateShowCounts() {

		visibleStatistics[VisibilityFlag.PAST_SHOW.ordinal()] = visibleStatistics[VisibilityFlag.CUR_SHOW.ordinal()];
		visibleStatistics[VisibilityFlag.PAST_HIDE.ordinal()] = visibleStatistics[VisibilityFlag.CUR_HIDE.ordinal()];
		int[] newVisibleStatistics = new int[VisibilityFlag.USING_MAX.ordinal()];
		
		synchronized (entries) {
			
			for (Iterator iterator = entries.values().iterator(); iterator.hasNext();) {

				boolean flags[] = ((ImageVisibilityTracker) iterator.next()).getVisibilityStates();

				if (flags[VisibilityFlag.CUR_SHOW.ordinal()]) {

					newVisibleStatistics[VisibilityFlag.CUR_SHOW.ordinal()]++;
				} else if (flags[VisibilityFlag.CUR_HIDE.ordinal()]) {

					newVisibleStatistics[VisibilityFlag.CUR_HIDE.ordinal()]++;
				}
			}
		}

		visibleStatistics[VisibilityFlag.CUR_SHOW.ordinal()] = newVisibleStatistics[VisibilityFlag.CUR_SHOW.ordinal()];
		visibleStatistics[VisibilityFlag.CUR_HIDE.ordinal()] = newVisibleStatistics[VisibilityFlag.CUR_HIDE.ordinal()];

		// The two conditions exclude each other on PAST_SHOW, so at most one of these calls acts
		// per recount.
		persistBitmap();
		refreshBitmap();
	}

	/**
	 * Reloads only on a change from hidden-only to shown while no bitmap is in memory; a
	 * successful load is applied to every entry, and a failed one changes nothing.
	 */
	private void refreshBitmap() {

		if (bitmap == null &&
				visibleStatistics[VisibilityFlag.PAST_SHOW.ordinal()] == 0 && visibleStatistics[VisibilityFlag.PAST_HIDE.ordinal()] > 0
				&& visibleStatistics[VisibilityFlag.CUR_SHOW.ordinal()] > 0) {

			boolean present = tryLoadBitmap();
			
			updateEntryBitmap(present, null, bitmap);
		}
	}
	
	/**
	 * If this layer is the target's last one, the target's image is cleared first. The tracker is
	 * dropped once it is empty, and the recount that follows may persist the bitmap.
	 */
	public final void removeRequest(ImageTargetHolder target, String layer) {
		
		ImageVisibilityTracker entry = getEntry(target);
		
		if (entry != null) {

			if (entry.hasEntry(layer) && entry.getEntryCount() == 1) {

				entry.applyBitmap(null, resource.getKey());
			}
			
			entry.removeEntry(layer);
			entry.updateVisibility();
			
			synchronized (entries) {

				if (entry.getEntryCount() == 0) {

					entries.remove(target);
				}
			}
			
			updateShowCounts();
		}
	}
	
	/**
	 * Holds the entries lock across the recount; updateShowCounts locks the same map again, which
	 * Java monitors allow.
	 */
	public final void updateRequest(ImageTargetHolder target, String layer, Visibility visibility) {
		
		synchronized (entries) {

			ImageVisibilityTracker entry = getEntry(target);

			if (entry != null) {

				boolean updated = entry.setEntryVisibility(layer, visibility);
				
				if (updated) {

					updateShowCounts();
				}
			}
		}
	}
	
	/**
	 * With apply true, every tracked target gets bitmapImage. With apply false, only the given
	 * target does, and a null target changes nothing. Callers pass tryLoadBitmap's result as
	 * apply.
	 */
	public final void updateEntryBitmap(boolean apply, ImageTargetHolder target, Bitmap bitmapImage) {
		
		synchronized (entries) {

			if (apply) {

				for (Iterator iterator = entries.values().iterator(); iterator.hasNext();) {

					ImageVisibilityTracker entry = (ImageVisibilityTracker) iterator.next();
					entry.applyBitmap(bitmapImage, resource.getKey());
				}
			} else if (target != null) {

				ImageVisibilityTracker entry = (ImageVisibilityTracker) entries.get(target);
				entry.applyBitmap(bitmapImage, resource.getKey());
			}
		}
	}

	/**
	 * Every entry is given null before the old bitmap is recycled, so passing null here clears all
	 * targets and frees the held image.
	 */
	public final void setBitmap(Bitmap bitmapImage) {

		if (bitmap != null) {

			updateEntryBitmap(true, null, null);
			bitmap.recycle();
			bitmap = null;
		}

		bitmap = bitmapImage;
	}

	public final Bitmap getBitmap() {
		
		return bitmap;
	}
	
	/**
	 * Clears the target's image and drops all of its layers at once, unlike removeRequest, which
	 * drops one layer.
	 */
	public final void removeEntry(ImageTargetHolder target) {
		
		ImageVisibilityTracker entry = getEntry(target);
		
		if (entry != null) {
			
			entry.applyBitmap(null, resource.getKey());

			synchronized (entries) {

				entries.remove(target);
			}
			
			updateShowCounts();
		}
	}
	
	/**
	 * Returns true only when a new bitmap was set. Sticky resources decode only from their saved
	 * copy. For other resources, it returns false if the held bitmap already matches targetSize or
	 * the largest requested size; it decodes the saved copy if that copy is at least as large in
	 * both dimensions; otherwise it loads from the source. Example: a copy saved at 200x100 serves
	 * a 150x100 request, but a 250x100 request reloads.
	 */
	public final boolean tryLoadBitmap() {
		
		if (resource.isSticky()) {
		
			if (!saved) {
				
				return false;
			}
			
			Bitmap bitmapImage = decodeFile(filePath);
			
			if (bitmapImage != null) {
				
				setBitmap(bitmapImage);
				
				return true;
			}
			
			return false;
		}
		
		int[] requiredSize = getMaxRequestedSize();
		
		int[] newTargetSize = null;
		
		if (bitmap != null) {
			
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			
			if ((w == targetSize[0] && h == targetSize[1]) || (w == requiredSize[0] && h == requiredSize[1])) {
				
				return false;
			}
		}
		
		if (saved && requiredSize[0] <= fileBitmapSize[0] && requiredSize[1] <= fileBitmapSize[1]) {
			
			Bitmap bitmapImage = decodeFile(filePath);
			
			if (bitmapImage != null) {
				
				setBitmap(bitmapImage);
				
				return true;
			}
			
			return false;
		}
		
		// targetSize is passed only when no bitmap is held; with a bitmap held, the load gets null
		// here.
		if (bitmap == null) {
			
			newTargetSize = targetSize;
		}
		
		Bitmap bitmapImage = ImageWorker.loadBitmap(context, resource.getKey(), requiredSize[0], requiredSize[1], 
				newTargetSize);
		
		if (bitmapImage != null) {
			
			setBitmap(bitmapImage);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Takes the width and height maxima separately across targets, so 100x300 and 200x50 give
	 * 200x300; no entries give 0x0.
	 */
	public final int[] getMaxRequestedSize() {

		int maxWidth = 0;
		int maxHeight = 0;
		int[] result = new int[2];
		
		for (Iterator iterator = entries.values().iterator(); iterator.hasNext();) {
			
			ImageVisibilityTracker entry = (ImageVisibilityTracker) iterator.next();
			int[] size = entry.getMaxSize();
			
			if (maxWidth < size[0]) {
				
				maxWidth = size[0];
			}
			
			if (maxHeight < size[1]) {
				
				maxHeight = size[1];
			}
		}
		
		result[0] = maxWidth;
		result[1] = maxHeight;
		
		return result;
	}
	
	/**
	 * Runs when nothing is shown any more but something was shown before. With caching on, the
	 * file is written once and embedded or storage paths are skipped. With caching off, it is
	 * rewritten every time. In both cases the in-memory bitmap is then released, except a sticky
	 * one whose save failed, which is kept.
	 */
	private void persistBitmap() {

		// Counts never go below zero, so the trigger is a held bitmap that was shown before the
		// last recount and is not shown now.
		if (bitmap != null && visibleStatistics[VisibilityFlag.PAST_SHOW.ordinal()] > 0 && 
				visibleStatistics[VisibilityFlag.CUR_SHOW.ordinal()] == 0 &&
				visibleStatistics[VisibilityFlag.CUR_HIDE.ordinal()] >= 0) {
	
			String saveDir;
			String fileName;
			String filePath2 = resource.getKey();
			
			// Sticky resources get a unique name under RealTime/ so each holder writes its own
			// file; shared ones use one encoded name under Static/.
			if (resource.isSticky()) {
				
				saveDir = context.getResFileManager().
					getResVersionInfo().getInternetCacheDir() + "RealTime/";
				fileName = uniqueFileName(saveDir, MOMLMisc.encodeForFileName(filePath2));
			} else {
				
				saveDir = context.getResFileManager().
					getResVersionInfo().getInternetCacheDir() + "Static/";
				fileName = MOMLMisc.encodeForFileName(filePath2);
			}
			
			boolean saveCond = false;
			
			if (FeatureFlags.cacheEnabled) {
				
				saveCond = !saved &&
							!(MOMLMisc.isPathOfType(UrlScheme.EMBED, filePath2)) &&
							!(MOMLMisc.isPathOfType(UrlScheme.STORAGE, filePath2));
			} else {
				
				saveCond = true;
				
				if (saved) {
					
					FileUtil.deleteFile(getFilePath());
				}
			}
			
			if (saveCond) {
			
				String savedPath = saveBitmap(bitmap, saveDir, fileName);
				saved = savedPath != null;
				
				// tryLoadBitmap restores a sticky bitmap only from its saved copy, so one that
				// failed to save stays in memory.
				if (!saved && resource.isSticky()) {
					
					return;
				}
				
				// Records the saved dimensions that tryLoadBitmap compares against later requests.
				if (saved) {
					
					setFilePath(savedPath);
					fileBitmapSize[0] = bitmap.getWidth();
					fileBitmapSize[1] = bitmap.getHeight();
				}
			}
			
			setBitmap(null);
		}
	}

	/**
	 * Acts only when no target is shown or hidden. It then frees the bitmap, deletes the saved
	 * file if there is one, closes the MemoryFile, and returns true.
	 */
	public final boolean releaseIfUnused() {
		
		boolean release = false;
		
		if (visibleStatistics[VisibilityFlag.CUR_SHOW.ordinal()] == 0 &&
				visibleStatistics[VisibilityFlag.CUR_HIDE.ordinal()] == 0) {
			
			release = true;
			
			setBitmap(null);
			
			if (saved) {
				
				if (filePath != null) {
				
					FileUtil.deleteFile(filePath);
				}
			}
			
			if (memoryFile != null) {
				
				memoryFile.close();
				memoryFile = null;
			}
		}
		
		return release;
	}
	
	/**
	 * True while at least one target was counted as shown at the last recount.
	 */
	public final boolean isShown() {
		
		if (visibleStatistics[VisibilityFlag.CUR_SHOW.ordinal()] > 0) {
			
			return true;
		}
		
		return false;
	}
}
