/*
 * Shows a progress bar whose range, position, colors and platform look come from element
 * attributes, all forwarded to one ProgressBarWrapper. setMOMLAttribute resolves the platform
 * first. It then sets max and progress, and finally applies the progress color. The wrapper is
 * created on the first getProgressBar call and captures whatever platform holds at that moment, so
 * that order matters.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.graphics.Color;

import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.ProgressBarWrapper;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.AttributeValidator;
import org.fenmevex.moml.core.framework.AttributeType;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIProgressBar extends ControlView {
	public static ObjectApiInfo objApiInfo;
	private ProgressBarWrapper progressBarHelper;
	private String platform;
	
	public MOMLUIProgressBar(MOMLContext context, MOMLUIFrameLayout parent, ElementBuildInfo element) {
		super(context, parent, element);
	}
	
	/**
	 * Any style other than exactly "iOS", null included, selects android. Only on that path does a
	 * defaultImg that validates as a color become the view background. The closing getProgressBar
	 * call builds the wrapper now that platform is set.
	 */
	private void setPlatform(String style) {
		if(MOMLMisc.equalsNullSafe(style, "iOS")) {
			platform = "iOS";
		}
		else {			
			platform = "android";		
				
			String imgScript = getAttrValue("defaultImg");
			if(imgScript!=null && AttributeValidator.isValid(AttributeType.COLOR, imgScript)) {
				int progressColor = Color.parseColor(imgScript);
				setBackgroundColor(progressColor);
			}
		}
		getProgressBar();
	}
	
	/**
	 * Builds the script-visible API description once and caches it in the static field for all
	 * instances.
	 */
	public static ObjectApiInfo getObjectApiInfo(){
		if(objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("PROGRESSBAR", "1.0.2", "1.0.2", "", MOMLUIProgressBar.class.getSuperclass());		
			objApiInfo.registerProperty("style", null, "1.0.2", "1.0.2", "");
			objApiInfo.registerProperty("progress", null, "1.0.2","1.0.2", "");
			objApiInfo.registerProperty("max", null, "1.0.2","1.0.2", "");
		}
		return objApiInfo;
	}
	
	@Override
	protected final String getDefaultAttrValue(final String key) {
		return null;
	}
	
	public int getMax() {
		return getProgressBar().getMax();
	}
	
	public int getProgress() {
		return getProgressBar().getProgress();
	}
	
	/**
	 * Lazily creates the single wrapper; later calls return the same instance even if platform
	 * changes.
	 */
	public ProgressBarWrapper getProgressBar() {
		if(progressBarHelper==null) {
			progressBarHelper = new ProgressBarWrapper(this, this.platform);
		} 
		return progressBarHelper;
	}
	
	@Override
	protected void setMOMLAttribute() {
		super.setMOMLAttribute();
		setPlatform(getAttrValue("style"));
		
		String max = getAttrValue("max");
		String progress = getAttrValue("progress");
		// A missing or empty max means 100 and a missing or empty progress means 0; other values
		// are parsed as base-10 ints.
		if (max == null || max.equals("")) {
			getProgressBar().setMax(100);
		} else {
			getProgressBar().setMax(Integer.parseInt(max));
		}
		if (progress == null || progress.equals("")) {
			getProgressBar().setProgress(0);
		} else {
			getProgressBar().setProgress(Integer.parseInt(progress));
		}
		getProgressBar();
		String imgScript = parseLayoutAttrScript("progressImg");
		setProgressImg(imgScript);
		
	}
	
	public void setMax(int max) {
		getProgressBar().setMax(max);
	}
	
	public void setProgress(int progress) {
		// The attribute is recorded only when the wrapper reports it accepted the value, so the
		// stored progress follows the bar.
		if(getProgressBar().setProgress(progress)) {
			setAttrValue("progress", String.valueOf(progress));
		}
	}
	
	public void setProgressImg(String imgScript) {
		// The script is stored even when it is not a color; only a valid color string recolors the
		// bar.
		setAttrValue("progressImg", imgScript);
		boolean bColor = AttributeValidator.isValid(AttributeType.COLOR, imgScript);
		if (bColor){
			int progressColor = Color.parseColor(imgScript);
			getProgressBar().setProgressColor(progressColor);
		} 
	}
}
