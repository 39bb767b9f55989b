/*
 * Exposes the "image" script object with two operations. capture resolves a view from the caller's
 * context, scales a requested rectangle by the view's parent ratios, renders that region to a
 * bitmap and writes it as a PNG in temporary storage. saveToGallery copies a resource into an
 * album folder under the public Pictures directory, after checking that the folder stays inside
 * it, and then requests a media scan.
 */
package org.fenmevex.moml.framework.pub.object;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.FileUtil;
import org.fenmevex.moml.core.framework.LayoutResolver;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class Image extends EventDispatcher
{
	public Image(MOMLContext momlContext)
	{
		super(momlContext);
	}

	public static final String CLASS_NAME = MOMLString.class.getName();
	
	/**
	 * Translating by the negative start offset puts the view's point (startX, startY) at the
	 * bitmap origin, so only a width by height window is kept and the rest is clipped.
	 */
	private static Bitmap captureView(View view, int startX, int startY, int width, int height) 
	{
	    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    canvas.translate(-startX, -startY);
	    view.draw(canvas); 
	    
	    return bitmap;
	}

    /** ObjectApiInfo instance which provides an API info of the method of this object. */
    public static ObjectApiInfo objApiInfo = null;	
    
    /**
     * Built once and cached; the count 5 matches capture's parameters after the CallContext.
     */
    public static ObjectApiInfo getObjectApiInfo() 
    {
    	if (objApiInfo == null) 
    	{
    		objApiInfo = ObjectApiInfo.createObjectApiInfo("image", "1.1.2", "1.1.2", "", Image.class.getSuperclass());
    		// the number is the parameter count of the method
    		objApiInfo.registerMethod("capture", null, 5, "1.1.2", "1.1.2", "");
    	}
    	
    	return objApiInfo;
    }
    
    public String capture(CallContext ctx, String id, float i, float j, float k, float l)
    {
    	getMomlContext().getUIManager();
		
		MOMLUIFrameLayout target = LayoutResolver.findCallerUIView(ctx, id, false);
    	
    	// The returned name keeps the storage:temp scheme, while only the resolved absolute path
    	// is used for file I/O; the millisecond stamp separates successive captures.
    	String tempPath = String.format("%s/%d.png", "storage:temp", System.currentTimeMillis());
    	String path = getMomlContext().getResFileManager().convertStoragePathToAbolutePath(tempPath);
    	
    	FileUtil.createParentDirs(path);
    	
    	float scaleX = target.getParentWidthRatio();
    	float scaleY = target.getParentHeightRatio();
    	
    	// Script coordinates are scaled and truncated: i = 10 with scaleX = 1.5 gives x = 15, and
    	// k = 101 gives w = 151 (151.5 cut down).
    	int x = (int)(i*scaleX);
    	int y = (int)(j*scaleY);
    	int w = (int)(k*scaleX);
    	int h = (int)(l*scaleY);
    	
    	Bitmap bm = captureView(target, x, y, w, h);
    	
    	FileOutputStream out = null;

        try 
        {
             out = new FileOutputStream(path);
             // PNG is lossless, so the quality value 0 does not change the output.
             bm.compress(Bitmap.CompressFormat.PNG, 0, out);
        } 
        catch(FileNotFoundException e)
        {
        	// If the file cannot be opened, the caller gets an empty string instead of a path, and
        	// the finally block still runs.
        	return ""; 
        }
        finally
        {
        	if (out != null)
        	{
	        	try
	        	{
	        		out.close();  
	        	}
	        	catch(IOException e)
	        	{
	        		
	        	}
        	}
        }  
    	
    	return tempPath;
    }
    
	@Override
	public String getName() 
	{
		return "image";
	}
	
	/**
	 * Canonical paths resolve '..' and links before the comparison, and the separator suffix stops
	 * a sibling such as Pictures2 from counting as inside Pictures. An IOException counts as
	 * outside.
	 */
	private static boolean isWithinDirectory(java.io.File base, java.io.File file)
	{
		try
		{
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.equals(basePath) || filePath.startsWith(basePath + java.io.File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	public void saveToGallery(CallContext ctx, String url, String albumTitle)
	{
		String path = MOMLMisc.resolveUrl(ctx.getParent().uiElement.getRelativePath(), url);
		
		InputStream input = getMomlContext().getResFileManager().getResource(path);
		
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		
		// Keeps only the last path component of url behind a yyyyMMdd_HHmmss stamp, so two saves
		// of the same image within one second share a name.
		String imageFileName = timeStamp + (new java.io.File(url)).getName();

		java.io.File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		java.io.File storageDir = new java.io.File(picturesDir, albumTitle);
		
		// A title like ../x resolves outside Pictures; the opened input is closed and nothing is
		// written.
		if (!isWithinDirectory(picturesDir, storageDir))
		{
			try
			{
				if (input != null)
					input.close();
			}
			catch (Exception e)
			{
				
			}
			return;
		}
		
		storageDir.mkdirs();
		
		java.io.File file = new java.io.File(storageDir, imageFileName);
		
		OutputStream output = null;
		
		try 
		{
			output = new BufferedOutputStream(new FileOutputStream(file));
			
            int n = 0;
            
            byte[] buffer = new byte[1024 * 10];
            
            // Copies in 10 KB chunks until read returns 0 or -1; any failure is printed and both
            // streams are still closed.
            while ((n = input.read(buffer)) > 0) 
            {
            	output.write(buffer, 0, n);
            }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
            try 
            {
                if (input != null)
                	input.close();
                
                if (output != null)
                	output.close();
            } 
            catch (Exception e) 
            {
            	
            }
        }
		
		// Sent even after a failed copy; it asks the media scanner to index the file so gallery
		// apps list it.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		getWindowContext().sendBroadcast(mediaScanIntent);
	}
}
