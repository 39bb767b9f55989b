/*
 * A button that opens a read-only overlay showing the XML source of a MOML UI file.
 * setMOMLAttribute reads the application's embedSrcCopy flag and resolves xmlPath. When copying is
 * on, the file named by the "path" attribute (or the current UI file) is mapped into the
 * application data path. Before the read, the asset is copied there if it is missing or different,
 * and a ".bak" copy is kept beside it. When copying is off, the current UI file is read straight
 * from the assets. The viewer (a toolbar with BACK, a path label, UP and DOWN, and a disabled text
 * area) is built on the first click; later clicks only toggle its visibility.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.object.MOMLApplication;

public class MOMLUISrcViewButton extends MOMLUIButton implements View.OnClickListener {
	
	private String xmlPath = null;
	private String relativePath = null;
	/**
	 * Font size driven by UP and DOWN; the checks in onClick keep it between 5 and 14. It starts
	 * at 8, while buildSourceView first shows size 10, so the first UP shows size 9.
	 */
	private int sourceFontSize = 8;
	/**
	 * Toolbar height in pixels; the toolbar buttons and the label are 10 less.
	 */
	private static int toolbarHeight = 50;
	private EditText sourceEditor = null;
	private Button 	backButton = null;
	private Button 	upButton = null;
	private Button 	downButton = null;
	private FrameLayout parentView = null;
	private LinearLayout container = null;
	private LinearLayout toolbar = null;
	private FrameLayout sourceContainer = null;
	/**
	 * Set in setMOMLAttribute. It decides whether sources are read from a copy under the data path
	 * or directly from the assets.
	 */
	private boolean embedSrcCopy = false;
	private static String logTag = "EmbedSrcCopyState";
	
	
	public MOMLUISrcViewButton(MOMLContext momlContext, MOMLUIFrameLayout parentLayout, ElementBuildInfo ebi) {
		super(momlContext, parentLayout, ebi);	
	}
	
	/**
	 * With copying on, the given path (or the UI file name when no path is given) goes through
	 * toDataPath. With copying off, the UI file name is used unchanged and the given path is
	 * ignored.
	 */
	private void resolveXmlPath(String momlPath) {		
		if (embedSrcCopy) {
			if (momlPath == null) {
				xmlPath = toDataPath(uiElement.getUiFileName());
			} else {
				xmlPath = toDataPath(momlPath);
			}
		} else {
			xmlPath = uiElement.getUiFileName();
		}
	}
		
	// Strips the scheme prefix (and the following character) and places the rest under the application's data path.
	private String toDataPath(String path) {			
		MOMLApplication applicationInfo = this.getMomlContext().getApplicationInfo();

		if (applicationInfo != null) {
			
			// Example: "embed:/ui/main.xml" has its colon at 5, so index is 6 and the substring
			// starts at 7, giving "ui/main.xml", which is appended to the data path. A path with
			// no colon gives index 0 and is kept whole. relativePath is set only when application
			// info exists.
			int index = path.indexOf(":") + 1;

			relativePath = path.substring(index != 0 ? index + 1 : index, path.length());

			String dataPath = applicationInfo.getDataPath();
			path = dataPath + relativePath;
			
		}
		return path;		
	}
	
	private void buildToolbar() {
		Context context = this.getMomlContext().getMomlView().getContext();
		MOMLUIContainer rootContainer = (MOMLUIContainer)this.getMomlContext().getUIManager().findRootUIView("root");
		toolbar = new LinearLayout(context);
		toolbar.setLayoutParams(new FrameLayout.LayoutParams( rootContainer.getWidth(), toolbarHeight));
		toolbar.setOrientation(LinearLayout.HORIZONTAL);
		toolbar.setPadding(10, 5, 10, 5);
		int toolbarBGColor = Color.parseColor("#ffffff");
		toolbar.setBackgroundColor(toolbarBGColor);
		
		backButton = new Button(context);
		backButton.setLayoutParams(new FrameLayout.LayoutParams((int)100, (int)toolbarHeight - 10));
		backButton.setText("BACK");
		backButton.setTextSize(8);
		backButton.setGravity(Gravity.CENTER);
		
		TextView relPathtv = new TextView(context);
		relPathtv.setLayoutParams(new FrameLayout.LayoutParams((int)200, (int)toolbarHeight - 10));
		relPathtv.setPadding(5, 0, 0, 0);
		int color = Color.parseColor("#000000");
		relPathtv.setTextColor(color);
		relPathtv.setText(relativePath);
		
		upButton = new Button(context);
		upButton.setLayoutParams(new FrameLayout.LayoutParams((int)70, (int)toolbarHeight - 10));
		upButton.setText("UP");
		upButton.setTextSize(8);
		upButton.setGravity(Gravity.CENTER);
		upButton.setOnClickListener(this);
		
		downButton = new Button(context);
		downButton.setLayoutParams(new FrameLayout.LayoutParams((int)70, (int)toolbarHeight - 10));
		downButton.setText("DOWN");
		downButton.setTextSize(8);
		downButton.setGravity(Gravity.CENTER);
		downButton.setOnClickListener(this);
		
		toolbar.addView(backButton);
		toolbar.addView(relPathtv);
		toolbar.addView(upButton);
		toolbar.addView(downButton);
		backButton.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, toolbarHeight);
		// showSourceView creates container before calling this method; if container were null, the
		// toolbar would be built but never attached.
		if (container != null) {
			container.addView(toolbar, layoutParam);
		}		
	}
	
	private void buildSourceView() {
		Context context = this.getMomlContext().getMomlView().getContext();

		MOMLUIContainer rootContainer = (MOMLUIContainer)this.getMomlContext().getUIManager().findRootUIView("root");

		sourceContainer = new FrameLayout(context);
		sourceContainer.setLayoutParams(new FrameLayout.LayoutParams( rootContainer.getWidth(), rootContainer.getHeight()));
		sourceContainer.setPadding(10, 10, 10, 10);
		int backgroundColor = Color.parseColor("#D6D3CE");
		sourceContainer.setBackgroundColor(backgroundColor);
		
		int sourceEditorColor = Color.parseColor("#ffffff");
		sourceEditor = new EditText(context);
		sourceEditor.setBackgroundColor(sourceEditorColor);
		sourceEditor.setGravity(Gravity.LEFT);
		sourceEditor.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		sourceEditor.setPadding(10, 5, 10, 5);		
		sourceEditor.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
		sourceEditor.setScrollContainer(true);
		sourceEditor.setScrollbarFadingEnabled(true);
		// Disabled so the source can be scrolled and read but not edited.
		sourceEditor.setEnabled(false);
		
		// Before reading, refreshes the copy in the data path from the assets when source copying
		// is on; the result is ignored. The copy takes the asset path, which toDataPath kept.
		getResourcePath(relativePath);
		String xmlText = readXml(xmlPath);		
		sourceEditor.setText(xmlText);
		
		int color = Color.parseColor("#000000");
		sourceEditor.setTextColor(color);
		sourceEditor.setTextSize(10);
		

		sourceContainer.addView(sourceEditor);

		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (container != null) {
			container.addView(sourceContainer, layoutParam);
		}	
	}
	
	private void showSourceView() {
		if (parentView == null) {

	        MOMLUIContainer rootContainer = (MOMLUIContainer)this.getMomlContext().getUIManager().findRootUIView("root");
			// parentView also serves as the built-once marker: once it is set, both this method
			// and onClick skip building again.
			parentView = (FrameLayout) this.getMomlContext().getMomlView().getParent();
    		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams( rootContainer.getWidth(), rootContainer.getHeight());
    		container =  new LinearLayout(this.getWindowContext());
    		container.setLayoutParams(layoutParam);
    		container.setOrientation(LinearLayout.VERTICAL);
    		int backgroundColor = Color.parseColor("#ffffff");
    		container.setBackgroundColor(backgroundColor);

    		
			this.buildToolbar();
			this.buildSourceView();
			
			// Starts from the MOML view's own layout params, then forces fill-parent size with
			// zero side margins so the overlay covers the parent.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.getMomlContext().getMomlView().getLayoutParams());
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = 0;
			
			layoutParams.width = FrameLayout.LayoutParams.FILL_PARENT;
			layoutParams.height = FrameLayout.LayoutParams.FILL_PARENT;
			
			parentView.addView(container, layoutParams);

		}
		
	}
	
	/**
	 * True only for an existing regular file; a directory or a missing path gives false.
	 */
	public boolean checkedFile(File file) {
		if (file.isFile()) {			
				return true;
		}
		return false;
	}
	
	/**
	 * Keeps a ".bak" file beside the data copy. It is rewritten from the asset of the same name
	 * when it is missing or when compareBackupFile reports a difference.
	 */
	public void checkedBackupFile(String filePath) {		
		String bakPath = this.getSdCardPath() + filePath + ".bak";
		File file = new File(bakPath);

		if(this.checkedFile(file)) {

			if (!this.compareBackupFile(filePath)) {
				this.copyBackupFile(filePath);
			}
		} else {			
			this.copyBackupFile(filePath);
		}					
	}
	
	/**
	 * Returns false when there is no application data path.
	 */
	public boolean checkedResourceFile(String filePath) {
		boolean checkedFile = false;
		String newFilePath = null;
		if (this.getSdCardPath() != null) {
			newFilePath = this.getSdCardPath() + filePath;
			File file = new File(newFilePath);
			checkedFile = this.checkedFile(file);			
		}
		return checkedFile;
	}
	
	// True only if at least one line pair was compared and every compared pair matched.
	public boolean compareBackupFile(String filePath) {		
		boolean state = true;
		String resPath = this.getSdCardPath() + filePath;
		String bakPath = this.getSdCardPath() + filePath + ".bak";

		try {
			FileInputStream resStream = new FileInputStream(new File(resPath));
			FileInputStream bakStream = new FileInputStream(new File(bakPath));
			BufferedReader brResStream = new BufferedReader(new InputStreamReader(resStream), 8192);
			BufferedReader brBakStream = new BufferedReader(new InputStreamReader(bakStream), 8192);
			String resLine = null;
			String bakLine = null;
			
			boolean isEquals = false;
						
			// Lines are compared in pairs for as long as the resource has lines. Extra backup
			// lines are never read, so a resource ["a"] with a backup ["a","b"] counts as equal.
			while ((resLine = brResStream.readLine()) != null) {
				if((bakLine = brBakStream.readLine()) != null) {
					if (!resLine.equals(bakLine)) {
						isEquals = false;
						break;
					} else {
						isEquals = true;
					}
				}
			}
			
			if (isEquals) {
				state = true;
			} else {
				state = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			state = false;
		}		
		return state;	
	}
	
	// True only if at least one line pair was compared and every compared pair matched.
	public boolean compareResFile(String filePath) {
		boolean state = false;
		boolean isEquals = false;
		String resPath = this.getSdCardPath() + filePath;
		
		InputStream orignal;
		try {
			// Compares the asset against its copy under the data path. An empty copy compares no
			// pairs and gives false, which makes getResourcePath recopy the file.
			orignal = this.getWindowContext().getResources().getAssets().open(filePath);
			InputStream reader = new FileInputStream(new File(resPath));
			BufferedReader orignalReader = new BufferedReader(new InputStreamReader(orignal), 8192);
			BufferedReader readReader = new BufferedReader(new InputStreamReader(reader), 8192);
			String bufferRead = null;
			String bufferOriginal = null;
			
			while ((bufferRead = readReader.readLine()) != null) {

				if ((bufferOriginal = orignalReader.readLine()) != null) {
					
					if (!bufferRead.equals(bufferOriginal)) {
						isEquals = false;
						break;
					} else {
						isEquals = true;
					}
				}
			}
			
			if (isEquals) {
				state = true;
			} else {
				state = false;
			}
			
		} catch (IOException e) {
			e.printStackTrace(); 
			state = false;
		}		
		return state;		
	}
	
	/**
	 * The source is the asset of the same name, not the data copy; the destination is the data
	 * path plus filePath plus ".bak".
	 */
	public boolean copyBackupFile(String filePath)  {
		String destinationPath;	
		boolean result = false;
		String sdPath = this.getSdCardPath();		
		if (sdPath != null) {
			destinationPath = sdPath + filePath + ".bak";		
			result = this.saveFile(filePath, destinationPath);
		}			
		return result;
	}
	
	public boolean copyResourceFile(String filePath) {	
		String destinationPath;		
		boolean result = false;
		String sdPath = this.getSdCardPath();
		
		if (sdPath != null) {
			destinationPath = sdPath + filePath;		

			result = this.saveFile(filePath, destinationPath);
		}			
		return result;
	}
	
	/**
	 * Opens the asset, creates the destination's parent directories if needed, then streams the
	 * bytes across. Any IO failure, including a missing asset, returns false.
	 */
	public boolean saveFile(String assetPath, String destinationPath)  {
		
		boolean result = false;		
		AssetManager asset = this.getWindowContext().getAssets();
		InputStream input;
		try {
			input = asset.open(assetPath);
			
			File destinationAvailablity = new File(this.getSavePath(destinationPath));
			
			if (!destinationAvailablity.isDirectory()) {
				destinationAvailablity.mkdirs();
			}
			
			FileOutputStream output = new FileOutputStream(destinationPath);	
			byte[] buffer = new byte[input.available()];			
			int length = 0;
			
			while((length = input.read(buffer)) > 0) {	
				output.write(buffer, 0, length);				
			}
			input.close();
			output.close();
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}			
		return result;
	}
	
	/**
	 * Returns the directory part of the path: for example, "/data/app/ui/main.xml" becomes
	 * "/data/app/ui".
	 */
	public String getSavePath(String path) {
		return path.substring(0, path.lastIndexOf("/"));
	}
	
	public String getSdCardPath() {
		MOMLApplication applicationInfo = this.getMomlContext().getApplicationInfo();

		if (applicationInfo != null) {
			return applicationInfo.getDataPath();
		}
		return null;
	}
	
	/**
	 * Returns false when copying is off. A copy that exists and matches the asset only has its
	 * backup refreshed. A copy that is missing or different is written from the asset first. The
	 * result is true whenever a matching copy is present afterwards.
	 */
	public boolean getResourcePath(String htmlPath) {		
		boolean result = false;
		if (embedSrcCopy) {
			if (this.checkedResourceFile(htmlPath)) {
				if (this.compareResFile(htmlPath)) {
					this.checkedBackupFile(htmlPath);
					result = true;
				} else {
					if (this.copyResourceFile(htmlPath)) {
						this.checkedBackupFile(htmlPath);
						result = true;
					}
				}
			} else {			
				if(this.copyResourceFile(htmlPath)) {
					this.checkedBackupFile(htmlPath);
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	public String readXml(String path) {
		// Each line is prefixed with "\n", so the text starts with a newline and every line break
		// becomes "\n". On an IOException, whatever was read before the failure is returned.
		String line = "";
		String readData = "";
		String correctReadData = "";
		FileInputStream reader = null;
		BufferedReader xmlReader = null;
		InputStream inputStream = null;
		try {
			if (embedSrcCopy) {
				// With copying on, path is a file system path under the data path, produced by
				// toDataPath.
				reader = new FileInputStream(new File(path));
				xmlReader = new BufferedReader(new InputStreamReader(reader), 8192);
				while ((line = xmlReader.readLine()) != null) {
					readData += "\n" + line;
				}
			} else {
				if (path.startsWith("embed:")) {
					// Drops the "embed:" prefix and one "/" after it to get an asset path: "embed:/x.xml"
					// and "embed:x.xml" both become "x.xml".
					int startIndex = path.indexOf(":") + 1;

					if (path.startsWith("/", startIndex))
						startIndex++;

					path = path.substring(startIndex);
				}

				inputStream = this.getWindowContext().getAssets().open(path);
				xmlReader = new BufferedReader(new InputStreamReader(inputStream), 8192);
				while ((line = xmlReader.readLine()) != null) {
					readData += "\n" + line;
				}
			}

			correctReadData = readData;			
		} catch (IOException e) {
			e.printStackTrace();
			return readData;
		}
		return correctReadData;
	}

	@Override
	public void onClick(View view) {
		// Views are matched by identity. Any click that does not come from the three toolbar
		// buttons shows the viewer, building it the first time.
		if (backButton == view) {
			if (parentView != null) { 
				container.setVisibility(View.GONE);
			}
		} else if (upButton == view) {
			if (sourceFontSize <= 13) {
				sourceFontSize += 1;
				sourceEditor.setTextSize(sourceFontSize);
			}
		} else if (downButton == view) {
			if (sourceFontSize >= 6) {
				sourceFontSize -= 1;
				sourceEditor.setTextSize(sourceFontSize);
			}
		} else {
			if (parentView != null) {
				container.setVisibility(View.VISIBLE);
			} else {
				showSourceView();
			}
			
		}		
	}	
	
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		
		MOMLApplication applicationInfo = this.getMomlContext().getApplicationInfo();

		if (applicationInfo != null) {
			// Any value other than exactly "true" turns copying off. Without application info, the
			// flag keeps its value, which starts as false.
			String embedSrcCopyState = applicationInfo.getEmbedSrcCopy();
			if (embedSrcCopyState.equals("true")) {
				embedSrcCopy = true;
			} else {
				embedSrcCopy = false;
			}
		}
		
		// This runs after the flag is set, because resolveXmlPath branches on it.
		resolveXmlPath(this.getAttrValue("path"));		
	}

}
