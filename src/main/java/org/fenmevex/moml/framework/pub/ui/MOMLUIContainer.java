/*
 * Builds and manages a container view whose children come from per-orientation element lists in an
 * OrientationRegistry. drawUI tears down any existing tree, then loadContainers walks it and calls
 * loadByCurOrientation on each container. That step sizes the root with letterboxing, computes
 * scale ratios, moves the current children into stagingContainer, and rebuilds from the matching
 * entry, reusing staged views by id. Theme lookups search container themes, then the app root
 * theme, then the global default, and results are cached per category and style. Closing collects
 * child views that have popup and hide effects and plays their hide effects before the inherited
 * close runs.
 */
package org.fenmevex.moml.framework.pub.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.fenmevex.moml.core.framework.FunctionManager;
import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.core.framework.ThemeStyleSet;
import org.fenmevex.moml.core.framework.ElementBuildInfo;
import org.fenmevex.moml.core.framework.EffectListener;
import org.fenmevex.moml.core.framework.ViewEffectEngine;
import org.fenmevex.moml.core.framework.FunctionList;
import org.fenmevex.moml.core.framework.ContainerHideRunnable;
import org.fenmevex.moml.core.framework.ContainerShowRunnable;
import org.fenmevex.moml.core.framework.VisibilityAnimationCallback;
import org.fenmevex.moml.core.framework.MapHolder;
import org.fenmevex.moml.core.framework.OrientationRegistry;
import org.fenmevex.moml.core.framework.OrientationEntry;
import org.fenmevex.moml.core.framework.Orientation;
import org.fenmevex.moml.core.framework.LayoutEngine;
import org.fenmevex.moml.core.framework.ControlView;
import org.fenmevex.moml.core.framework.BufferedAssetInputStream;
import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.object.MOMLBackgroundSoundManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIContainer extends MOMLUIWindow {
	private boolean		loaded; /* used to prohibit calling onUnLoad at first load time */
	/**
	 * When false, applyLayoutRatios copies the parent's ratios instead of parsing the layout spec;
	 * setChildElement sets it false for inline-defined containers.
	 */
	private boolean		loadingFile;
	/**
	 * Per-orientation element and theme lists; while null, getLayoutSpec returns "fixed,fixed" and
	 * loadByCurOrientation builds nothing.
	 */
	private OrientationRegistry				ui;
	/**
	 * Orientation whose elements were last built; null forces the next loadByCurOrientation to
	 * rebuild, and initContainer resets it to null.
	 */
	private Orientation							currentOrientation;
	/**
	 * Secondary list of the active orientation entry, searched from last to first by
	 * findContainerTheme.
	 */
	public	ArrayList					containerThemes;
	/**
	 * Holds views taken off this container during a rebuild so createUI can reattach them by id
	 * instead of creating new ones.
	 */
	private MOMLUIContainer				stagingContainer;
	/**
	 * Only the root sets these: the pixels by which the laid-out size exceeds the spec size, e.g.
	 * width 800 with spec "720,..." gives 80.
	 */
	public int mGrowWidth, mGrowHeight;
	public float mWidthRatio = 1, mHeightRatio = 1;
	private FunctionManager				uiFunctionCallManager;
	private MOMLBackgroundSoundManager	backgroundSoundManager;
	private FunctionList				functions;
	private DataSourceManager			dataSourceManager = null;

	public static ObjectApiInfo			objApiInfo;

	public MOMLUIContainer(MOMLContext momlContext) {
		super(momlContext);
	}

	public MOMLUIContainer(MOMLContext momlContext, MOMLUIFrameLayout parent, ElementBuildInfo elem) {
		super(momlContext, parent, elem);

		// holds the views detached while the layout is reloaded
		stagingContainer = new MOMLUIContainer(momlContext);
	}

	/**
	 * "fixed" keeps ratio 1. Otherwise the result is the parent ratio times the layout width
	 * divided by the spec width, e.g. 1 × 1080 / 720 = 1.5. A zero or negative spec reports
	 * invalidValue and keeps 1, and non-numeric text throws NumberFormatException from parseInt.
	 */
	private float computeWidthRatio(String spec) {
		float ratio = 1;
		float parentWidthRatio = getParentWidthRatio();
		if(!spec.equals("fixed"))	{
			int parsedFixedValue = Integer.parseInt(spec.trim());
			if(parsedFixedValue <= 0)	getMomlContext().setError("invalidValue", null, "<UI> layout width = " + spec);
			else ratio = (float)(parentWidthRatio*getLayoutValue(2)/parsedFixedValue);
		}
		
		return ratio;
	}

	/**
	 * Same rule as computeWidthRatio, but it uses the parent height ratio and layout value index 3
	 * (height).
	 */
	private float computeHeightRatio(String spec) {
		float ratio = 1;
		float parentHeightRatio = getParentHeightRatio();
		if(!spec.equals("fixed"))
		{			
			int parsedFixedValue = Integer.parseInt(spec.trim());
			if(parsedFixedValue <= 0) getMomlContext().setError("invalidValue", null, "<UI> layout height = " + spec);
			else ratio = (float)(parentHeightRatio*getLayoutValue(3)/parsedFixedValue);
		}
		return ratio;
	}

	/**
	 * Returns the policy ("width,height", each "fixed" or a design size) of the entry named for
	 * the current orientation, or "fixed,fixed" when there is no registry or no such entry.
	 */
	private String getLayoutSpec()
	{
		int orientaion=this.isPortrait()?Orientation.PORTRAIT.ordinal():Orientation.LANDSCAPE.ordinal();
		String name=OrientationEntry.orientationNames[orientaion];
		OrientationEntry oe;
		
		if(ui==null)
			return "fixed,fixed";
		else
		{
			oe=ui.findEntry(name);
			if(oe==null)
				return "fixed,fixed";
			else
				return oe.getPolicy();
		}
	}
	
	/**
	 * A display taller than it is wide counts as portrait. For a square display, only ROTATION_0
	 * counts as portrait.
	 */
	private boolean isPortrait() {
		WindowManager wm;
		Display display;
		int width, height;
		boolean isPortrait;
		wm = (WindowManager)(getContext()).getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		width = display.getWidth();
		height= display.getHeight();

		if (height > width) {
			isPortrait = true;
		} else if(width == height) {
			if(display.getOrientation() == Surface.ROTATION_0) {
				isPortrait = true;
			} else {
				isPortrait = false;
			}
		} else {
			isPortrait = false;
		}
		
		return isPortrait;
	}
	
	private Orientation	currentOrientation()
	{
			Orientation cur=Orientation.PORTRAIT;
		if (isPortrait())
				cur=Orientation.PORTRAIT;
		else
				cur=Orientation.LANDSCAPE;
		return cur;
	}
	
	// Take sub TreeView from parent containerview. This method is for UIContainer load when orientation changed.
	private void detachChildren(MOMLUIFrameLayout parent)
	{
		// Iterates over a copy because removeView changes parent.childViews. Non-container
		// children are emptied first, so their descendants are staged one by one, while containers
		// keep their subtrees. Views whose id starts with "__" are destroyed with remove() instead
		// of being staged.
		ArrayList<MOMLUIFrameLayout> childViews	= new ArrayList<MOMLUIFrameLayout>(parent.childViews);
		for (MOMLUIFrameLayout v : childViews) {
			if (!(v instanceof MOMLUIContainer))
				detachChildren(v);
			parent.removeView(v);
			if (!v.id.startsWith("__"))
				stagingContainer.addView(v);
			else
				v.remove(); // can't keep...
		}
	}
	
	// This method is for container load when orientaion changed.
	private void applyLayoutRatios()
	{
		// Grow values reset on every pass, so only a root built from a loaded file keeps non-zero
		// ones.
		this.mGrowHeight	= 0;
		this.mGrowWidth		= 0;
		
		// Inline-defined containers inherit the parent's scale unchanged.
		if (!loadingFile){
			this.mWidthRatio	= (float) getParentWidthRatio();
			this.mHeightRatio	= (float) getParentHeightRatio();
		}
		else
		{
			// get attr information about resource relation ("fixed, fixed" e.g.)
			String layoutAttr = this.getLayoutSpec();
			String[] layoutAttrArr = layoutAttr.split(",");
			// Example: layout 800x1920 with spec "720,1800" gives mGrowWidth 80 and mGrowHeight
			// 120.
			if(this.id.equals("root"))
			{
				// set grow value
				if (!layoutAttrArr[0].equals("fixed")){
					this.mGrowWidth = (int) this.getLayoutValue(2)-Integer.parseInt(layoutAttrArr[0]);
				}
					
				if (!layoutAttrArr[1].equals("fixed")){
					this.mGrowHeight = (int) this.getLayoutValue(3)-Integer.parseInt(layoutAttrArr[1]);
				}
			}
			
			this.mWidthRatio = ((float)computeWidthRatio(layoutAttrArr[0]));
			this.mHeightRatio 	= ((float)computeHeightRatio(layoutAttrArr[1]));
		}
	}
	
	/**
	 * Only the root with a registry is fitted. It fills the whole view when the spec cannot be
	 * read as two numbers (for instance "fixed"). Otherwise it letterboxes when the aspect
	 * mismatch exceeds the app tolerance.
	 */
	private void applyAutoFit()
	{
		// auto fittter
		if(ui == null || !this.id.equals("root"))	return;
		
		int x = 0, y = 0, containerWidth, containerHeight;
		int parentWidth 	= getMomlContext().getMomlView().getWidth();
		int parentHeight 	= getMomlContext().getMomlView().getHeight();

		String layoutAttr = this.getLayoutSpec();
		String[] layoutAttrArr = layoutAttr.split(",");
		
		float attrWidth = 0;
		float attrHeight = 0;
		try {
			attrWidth		= Float.parseFloat(layoutAttrArr[0]);
			attrHeight		= Float.parseFloat(layoutAttrArr[1]);
		} catch (NumberFormatException	e) {
			attrWidth = 0;
			attrHeight = 0;
		}
		
		if( attrWidth == 0 || attrHeight == 0) {
			containerWidth 	= parentWidth;
			containerHeight	= parentHeight;
		}
		else {
			float parentRatio	= (float)parentWidth / (float)parentHeight;
			float attrRatio 	= (float)attrWidth / (float)attrHeight;
			
			float autoFitToleranceRatio	= getMomlContext().getApplicationInfo().getAutoFitToleranceRatio();
			
			// Relative mismatch of the two aspect ratios. Example: view 1080x1920 (0.5625) and
			// spec "720,1080" (0.667) give 1 − 0.84375 ≈ 0.156, compared against the tolerance.
			if ((1.0f - Math.min(parentRatio, attrRatio) / Math.max(parentRatio, attrRatio)) > autoFitToleranceRatio) {				
				// Spec wider than the view: keep full width, derive height, and centre vertically.
				// In the example, height 1080 / 0.667 = 1620 and y = (1920 − 1620) / 2 = 150.
				if (parentRatio < attrRatio) {
					containerWidth = parentWidth;
					containerHeight	= (int) (containerWidth / attrRatio);
					
					y = (parentHeight - containerHeight) / 2;
				} else {
					containerHeight	= parentHeight;
					containerWidth 	= (int) (containerHeight * attrRatio);
					
					x = (parentWidth - containerWidth) / 2;
				}
				
				// The bars left around the fitted area show the app's auto-fit background image or
				// colour.
				applyBackground(this.getWindowContext(), getMomlContext().getMomlView(), getMomlContext().getApplicationInfo().getAutoFitBackgroundImg());
			} else {
				// Within tolerance, the view is stretched to fill and any earlier letterbox
				// background is cleared.
				getMomlContext().getMomlView().setBackgroundDrawable(null);
						
				containerWidth 	= parentWidth;
				containerHeight	= parentHeight;	
			}	
		}
			
		// Layout value format is "x,y,width,height", e.g. "0,150,1080,1620".
		this.setLayoutValue(String.format("%d,%d,%d,%d", x, y, containerWidth, containerHeight));			
	}
	
	/**
	 * An "embed:" asset that decodes is tiled in both directions. Otherwise the string is parsed
	 * as a colour, falling back to black if parsing throws.
	 */
	private static void applyBackground(Context context, View momlView, String color){
		Bitmap bitmap = loadEmbedBitmap(context, color);
		
		if (bitmap != null) {
			BitmapDrawable tmpBgDrawable = new BitmapDrawable(bitmap);
			tmpBgDrawable.setTileModeX(Shader.TileMode.REPEAT);
			tmpBgDrawable.setTileModeY(Shader.TileMode.REPEAT);
			
			momlView.setBackgroundDrawable(tmpBgDrawable);
		}
		else {
			int bgColor = Color.BLACK;
			try {
				bgColor = Color.parseColor(color);
			} catch(Exception e) {}
			
			momlView.setBackgroundColor(bgColor);
		}
		
	}

	private static Bitmap loadEmbedBitmap(Context context, String color){
		Bitmap bitmap = null;
		try {
			if(color.startsWith("embed:")) {
				InputStream is;
				// Strips "embed:" or "embed:/", so "embed:/bg.png" opens asset "bg.png". Any
				// exception is printed and null is returned.
				is	= context.getAssets().open(color.substring(color.startsWith("embed:/") ? 7 : 6));
				if(is != null) {
					bitmap = BitmapFactory.decodeStream(new BufferedAssetInputStream(is));
				}	
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}

	// This method is for container load when orientaion changed.
	private void copyRatiosToStaging()
	{
		// Gives the staging container the same ratios and grow values this container just
		// computed.
		stagingContainer.mWidthRatio=this.mWidthRatio;
		stagingContainer.mHeightRatio=this.mHeightRatio;
		stagingContainer.mGrowWidth=this.mGrowWidth;
		stagingContainer.mGrowHeight=this.mGrowHeight;
	}
	
	/**
	 * Set User Interface orientation
	 */
	public void setUI(OrientationRegistry oR) {
		this.ui=oR;
	}
	
	/**
	 * Clear all resources in the UIContainer.
	 */
	public void clear() {
		initContainers(this);
	}
	
	/**
	 * Open an moml document on this UIContainer.
	 */
	public void open(CallContext callCtx, String source, String variable) {
		// Resolves the source against the calling element's relative path. The loaded document
		// gets the variable name, or "caller" when none is given.
		String absURL = MOMLMisc.resolveUrl(callCtx.getParent().uiElement.getRelativePath(), source);
		CallContext callCtx2 = new CallContext(this, this, true);
		ExpressionEvaluator.loadUrlAsync(callCtx2, absURL, (MOMLMisc.isNotEmpty(variable) ? variable : "caller"), null);
	}
	
	/**
	 * Close this UIContainer.
	 */
	public void close() {
		momlClose();
	}

	/**
	 * Finish a close action on the UIContainer.
	 */
	
	public static void finishClose(MOMLUIContainer self) {
		// Static entry point that drops collected popup targets and then runs the inherited close.
		self.clearPopupsAndClose();
	}
	
	public static void applyPopupEffects(MOMLUIContainer self, boolean open, EffectListener runnable){
		runPopupEffects(open, runnable);
	}
	
	/************************* framework 함수 *************************************************************/
	
	/**
	 * Create a UI item. 
	 */
	public MOMLUIFrameLayout createUI(MOMLUIFrameLayout parent, ElementBuildInfo element) {
		String elementId = element.getAttrValue("id");

		// A staged view with the same id is rebound to the new element and moved to the parent, so
		// its object survives a rebuild. Otherwise a new layout is created.
		MOMLUIFrameLayout child = stagingContainer.findUIViewById(elementId, false);
		
		if (child == null)
			child = element.createLayout(getMomlContext(), parent);
		else {
			child.uiElement = element;
			stagingContainer.removeView(child);
			parent.addView(child);
		}

		return child;
	}

	public void drawUI(DataSourceManager dataSourceManager) {
		// Order matters: teardown fires onUnLoad before the new data source is set. onLoad fires
		// after the children exist but before layout and initial update.
		initContainers(this);
		setDataSourceManager(dataSourceManager);
		loadContainers(this);

		fireEvent("onLoad");

		LayoutEngine layoutEngine = new LayoutEngine(getMomlContext());		

		layoutEngine.layout(this);
		layoutEngine.updateAll(this);
		initialUpdate();
		
		// Passes this container's own visibility for all three previous-visibility slots.
		setPreVisibility(this, getVisibility(), getVisibility(), getVisibility());

		// Functions queued through setUiFunctionCallManager run only after layout, so they see
		// sized views.
		if (this.uiFunctionCallManager != null) {
			this.uiFunctionCallManager.executeInOrder();
		}

		backgroundSoundManager = getMomlContext().getMomlViewInternal().getBackgroundSound();
		// Plays the first non-empty backgroundSound found depth-first under the root container's
		// children.
		if(backgroundSoundManager != null) {
			MOMLUIContainer	windowDrawee = getMomlContext().getMomlViewInternal().getRootContainer();
			int size = windowDrawee.childViews.size();
			for(int i=0; i<size; i++) {
				if(playBackgroundSound((MOMLUIFrameLayout)windowDrawee.childViews.get(i))) break;
			}
		}
	}
	
	/**
	 * Return the DataSourceNativeList object which this container has.
	 */
	public DataSourceManager getDataSourceNativeList() {
		return dataSourceManager;
	}
	
	@Override
	protected String getDefaultAttrValue(String attrName) {
        if (attrName.equals("src")) {
            return "";
        } else {
        	return super.getDefaultAttrValue(attrName);
        }
	}

	public FunctionList getFunctions() {
		return functions;
	}

	/**
	 * Return height ratio.
	 */
	public float getHeightRatio() {
		return mHeightRatio;
	}
	
	public boolean getLoadPage() {
		return loadingFile;
	}
	
	private HashMap findTheme(String params) {
		// Lookup order: this container's themes, then the app root theme, then the global default
		// theme; the first non-null result wins.
		HashMap			themeAttr = null;	// 1. MOML container
		
		themeAttr = findContainerTheme(params);
		if(themeAttr == null)		themeAttr = getMomlContext().getThemeManager().getRootTheme().getElement(params);			// 2. APP theme
		if(themeAttr == null)		themeAttr = getMomlContext().getThemeManager().getDefaultTheme().getElement(params);			// 3. Global theme

		return themeAttr;		
	}

	
	private HashMap findContainerTheme(String params)
	{
		int iLoop, iSize = 0;
		ThemeStyleSet tThemeStyleSet=null;
		HashMap result=null;
		if(containerThemes!=null)
		{
			iSize=containerThemes.size();
			// Searched from last to first, so a later style set overrides an earlier one for the
			// same key.
			for(iLoop = iSize-1; iLoop>=0; iLoop--)
			{
				tThemeStyleSet=(ThemeStyleSet)containerThemes.get(iLoop);
				if(tThemeStyleSet!=null)
				{
					result=tThemeStyleSet.getElement(params);
					if(result!=null)
						break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Maps category, then style name, to a holder. A holder whose values are null still counts as
	 * a hit, so misses are not searched again until initContainer clears the cache.
	 */
	private 		   HashMap	<String, HashMap<String, MapHolder>>	themeItemCache
	                               = new	 HashMap<String, HashMap<String, MapHolder>>();	

	// looked-up theme items are cached per category and style name
	public HashMap getThemeItem(String category, String styleName) {
		HashMap	values;
		
		// Null arguments become "" so they share a cache slot with empty strings.
		if (null == styleName)	styleName	= "";
		if (null == category)	category	= "";
			
		HashMap<String, MapHolder> tmpMap	= getThemeCacheItem(category);
		
		MapHolder holder = null;
		if(tmpMap != null)
			holder = this.getThemeCacheItem(category).get(styleName);
		
		if(holder != null) {
			values = holder.values;
		}
		else {		
			// Keys join category and style with a double quote. For "button" and "big" it tries
			// button"big, then button", then "big.
			String searchKey = category + "\"" + styleName;
			values = findTheme(searchKey);
		
			if (values == null) {
				searchKey = category + "\"";
				values = findTheme(searchKey);
			}
		
			if (values == null) {
				searchKey = "\"" + styleName;
				values = findTheme(searchKey);
			}
		
			holder = new MapHolder((byte) 0);
			holder.values = values;
		
			if(tmpMap == null) {
				tmpMap = new	HashMap<String, MapHolder>();
				themeItemCache.put(category, tmpMap);
			}
			tmpMap.put(styleName, holder);
		}
		
		return values;
	}

	private HashMap<String, MapHolder> getThemeCacheItem(String key) {
		HashMap<String, MapHolder> itemCache =	themeItemCache.get(key);
		
		return itemCache;
	}
	
	/**
	 * Return width ratio.
	 */
	public float getWidthRatio() {
		return mWidthRatio;
	}
	
	public OrientationRegistry getmUI() {
		return ui;
	}

	
	/**
	 * Resets this container only: it drops cached themes, forgets the built orientation so the
	 * next load rebuilds, empties both this view and the staging container, and unregisters its
	 * data source manager.
	 */
	public void initContainer() {
		// clear theme item cache.
		themeItemCache.clear();
		currentOrientation=null;
		removeAllViews();
		stagingContainer.removeAllViews();
		
		if ( dataSourceManager != null ) {
			dataSourceManager.removeDataSourceManager(this.getMomlContext().getId(), dataSourceManager.managerId);
			dataSourceManager	= null;
		}
	}
	
	/**
	 * Initialize all child containers recursively.
	 */
	public void initContainers(MOMLUIFrameLayout parentView) {
		// Children are torn down in reverse order before their parent, so the innermost containers
		// fire onUnLoad first. Non-container views are closed with momlClose.
		int iParentChildViewsCount	= parentView.childViews.size();
		for (int i = iParentChildViewsCount - 1; i >= 0; --i) {
			initContainers((MOMLUIFrameLayout) parentView.childViews.get(i));
		}

		if (parentView instanceof MOMLUIContainer) {
			MOMLUIContainer containerView = (MOMLUIContainer) parentView;
			containerView.initContainer();

			// "loaded" belongs to the visited container. Its first pass only sets it, so
			// onUnLoad is not fired before anything was loaded.
			if(containerView.loaded)
				containerView.fireEvent("onUnLoad");
			else
				containerView.loaded	= true;
		}
		else {
			parentView.momlClose();
		}
	}
	
	/**
	 * Load this UIContainer based on the current orientation of device.
	 */
	public void loadByCurOrientation(Orientation cur)
	{
		ArrayList 			list = null;
		MOMLElement 	ele = null;
		
		// Sizing and ratios are recomputed on every call, even when the children are not rebuilt.
		applyAutoFit();
		applyLayoutRatios();
		copyRatiosToStaging();

		if(ui!=null)
		{
			// The registry may map the requested orientation to another one; a rebuild happens
			// only when the result differs from the last built orientation.
			cur=ui.resolveOrientation(cur);
			if(currentOrientation == null || cur != currentOrientation) 
			{
				OrientationEntry	entry = ui.findEntry(OrientationEntry.orientationNames[cur.ordinal()]);
				// Themes are switched before the elements are built so the new children resolve
				// styles against the new entry.
				containerThemes = entry.getSecondaryList();
				detachChildren(this);	// 하위 UI elements 를 떼어내어 stagingContainer 에 붙인다.
				list = entry.getPrimaryList();
				for (int i = 0, sz = list.size(); i < sz; ++i) {
					ele = (MOMLElement) list.get(i);
					// Uses this container's inherited data source id and position for every
					// top-level element.
					makeUIFromElements(this, ele, parentDataSourceId, parentDataSourcePos);
				}

				currentOrientation=cur;
			}
		}
	}
	
	/**
	 * Load all child containers recursively.
	 */
	public void loadContainers(MOMLUIFrameLayout parentView) {
		// Each container builds its children before the child count is read, so containers created
		// by that build are visited and loaded too.
		if (parentView instanceof MOMLUIContainer) {
			MOMLUIContainer containerView = (MOMLUIContainer) parentView;
			containerView.loadLayout();
		}
		int parentChildViewsCount	= parentView.childViews.size();
		for (int i = 0; i < parentChildViewsCount; ++i) {
			MOMLUIFrameLayout childView	= (MOMLUIFrameLayout) parentView.childViews.get(i);
			loadContainers(childView);
		}
	}
	
	/**
	 * Load a current layout of this UIContainer.
	 */
	public void loadLayout() {
		loadByCurOrientation(currentOrientation());
	}
	
	/**
	 * Create an UI item. Append to parent, and set value.
	 */
	public MOMLUIFrameLayout makeUIFromElements(MOMLUIFrameLayout parent, MOMLElement ele, String parentDataSourceId, int parentDataSourcePos) {
		// A null element yields null. ControlView children get their data source info and layout
		// attributes, then build their own child elements with the same data source info.
		MOMLUIFrameLayout child=null;
		if (ele==null)
			return null;
		child = createUI(parent, (ElementBuildInfo)ele);		
		if (child instanceof ControlView){
			((ControlView) child).setParentDataSourceInfo(parentDataSourceId, parentDataSourcePos);
			((ControlView) child).setLayoutAttrs(ele.getAttributes());
			((ControlView) child).updateLayoutMOMLAttribute();
			((ControlView) child).setChildElement((ElementBuildInfo)ele, parentDataSourceId, parentDataSourcePos);
		}
		return child;
	}
	
	/**
	 * Close this container.
	 */
	@Override
	public boolean momlClose() {
		// Hide effects are posted to the handler when any collected target uses a popup effect;
		// otherwise the popup list is cleared and the inherited close runs at once. Returns true
		// either way.
		collectPopupTargets(this);
		
		if (popupEffectTargets != null && popupEffectTargets.size() > 0) {
			if (hasPopupEffect()) {
				Handler handler = getHandler();
				handler.postDelayed(new ContainerHideRunnable(this).asRunnable(), 0);
			}
			else {
			    clearPopupsAndClose();
			}
		}
		else {
			clearPopupsAndClose();
		}
	    
		return true;
	}

	/**
	 * Dispatch a message specified by dispatchMethod to all child containers recursively up to the leaf container.
	 */
	public void notifyContainers(boolean bottomUp, MOMLUIFrameLayout parentView, String evtName) {
		// When bottomUp is false, each container fires before its children (top-down); when true,
		// after all its descendants.
		MOMLUIFrameLayout v;
        

		if (!bottomUp && parentView instanceof MOMLUIContainer) {
			MOMLUIContainer containerView = (MOMLUIContainer) parentView;
			containerView.fireEvent(evtName);
		}

		for (int i = 0, size = parentView.childViews.size(); i < size; ++i) {
			v = (MOMLUIFrameLayout) parentView.childViews.get(i);
			notifyContainers(bottomUp, v, evtName);
		}
		
		if (bottomUp && parentView instanceof MOMLUIContainer) {
			MOMLUIContainer containerView = (MOMLUIContainer) parentView;
			containerView.fireEvent(evtName);
		}
	}

	@Override
	protected  void onInitialUpdate() {
		super.onInitialUpdate();
		
		// A non-empty src attribute opens that document once the initial update is done.
		String attrSrc = this.getAttrValue("src");
		if (MOMLMisc.isNotEmpty(attrSrc)) {
			open(new CallContext(this, this, true), attrSrc, null);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public void remove() {
		super.remove();	// destroy resource

		// onUnLoad fires after the inherited remove, followed by unregistering this container's
		// data source manager.
		fireEvent("onUnLoad");

		if (dataSourceManager != null) {
			dataSourceManager.removeDataSourceManager(this.getMomlContext().getId(), dataSourceManager.managerId);
		}
	}
	
	@Override
	public void setChildElement(ElementBuildInfo motherElement, String parentDataSourceId, int parentDataSourcePos) {
		// Only when no registry was set: both orientations use the inline child elements with an
		// empty policy and no themes. loadingFile is false, so ratios come from the parent.
		if(ui==null) {
			OrientationRegistry orientationRegistry=new OrientationRegistry();
			ArrayList nullSecondary = null;
		
			orientationRegistry.addEntry(new OrientationEntry("portrait", "", motherElement.getChilds(), nullSecondary));
			orientationRegistry.addEntry(new OrientationEntry("landscape", "", motherElement.getChilds(), nullSecondary));
		
			setLoadingFile(false);
			setUI(orientationRegistry);
		}
	}

	public void setDataSourceManager(DataSourceManager dataSourceNativeList) {
		this.dataSourceManager	= dataSourceNativeList;
	}
	
    public void setFunctions(FunctionList functions) {
    	if (functions != null) {
        	this.functions = functions;
        	// The functions run with a call context whose second argument is null, unlike
        	// setUiFunctionCallManager, which passes this.
        	this.functions.invokeAll(new CallContext(this, null, true));
    	}
    }
	
	public void setLoadingFile(boolean isLoadingFile) {
		this.loadingFile	= isLoadingFile;
	}
	
	@Override
	protected void setMOMLAttribute(){
		super.setMOMLAttribute();
		parseLayoutAttrScript("src");
	}
	
	@Override
	public void setPreVisibility(ControlView child, int pre, int preYouTube, int preHtml) {
		super.setPreVisibility(child, pre, preYouTube, preHtml);

		// After the initial update, targets without a popup effect are dropped. Otherwise they are
		// hidden now and a show runnable is posted to play their show effects.
		if (isInitialUpdated && getHandler() != null) {
			boolean hasPopupEffect = hasPopupEffect();
			
			if (!hasPopupEffect) {
				popupEffectTargets.clear();
			}
			else {
				Handler handler = getHandler();
				if (handler != null) {
					hidePopupTargets();
					handler.postDelayed(new ContainerShowRunnable(this), 0);
				}
			}
		}
	}

	/**
	 * Set source moml file to this UIContainer.
	 */
	public void setSrc(String source) {
		this.setAttrValue("src", source);
		open(new CallContext(this, this, true), source, null);
	}

	public void setUiFunctionCallManager(FunctionManager functionCallManager) {
		if (functionCallManager != null) {
			this.uiFunctionCallManager	= functionCallManager;
			this.uiFunctionCallManager.invokeAll(new CallContext(this, this, true));
		}
	}
	
	/**
	 * Only MOMLUIWindow children are examined or descended into. The first non-empty
	 * backgroundSound is played and stops the whole search.
	 */
	private boolean playBackgroundSound(MOMLUIFrameLayout parent) {
		MOMLUIFrameLayout child;
		String bgSound;
		int size = parent.childViews.size();
		for(int i=0; i<size; i++) {
			child = (MOMLUIFrameLayout) parent.childViews.get(i);
			if(child instanceof MOMLUIWindow) {
				bgSound = ((MOMLUIWindow) child).getAttrValue("backgroundSound");
				if( bgSound != null && !bgSound.equals("") ) {
					backgroundSoundManager.play(bgSound);
					return true;
				}
				else {
					if(playBackgroundSound(child)) return true;
				}
			}
		}
		
		return false;
	}
	
	// Collects the views that have a popup effect and a hide effect, recursively.
	private void collectPopupTargets(ControlView target) {
		// A view is collected only if it uses a popup effect and has a non-empty hideEffect;
		// recursion continues through all ControlView children.
		if (target.usePopupEffect() && MOMLMisc.isNotEmpty(target.getAttrValue("hideEffect"))) {
			popupEffectTargets.add(target);
		}
		int size = target.childViews.size();
		for (int i = 0; i < size; i++) {
			MOMLUIFrameLayout child = (MOMLUIFrameLayout) target.childViews.get(i);
			if (child instanceof ControlView) {
				collectPopupTargets((ControlView) child);
			}
		}
	}
	
	private void clearPopupsAndClose(){
		if (popupEffectTargets != null) {
			popupEffectTargets.clear();
		}
		
		superClose(this);
	}
	
	/**
	 * Lets the static superClose reach the inherited momlClose, which static code cannot call
	 * through super.
	 */
	private boolean superMomlClose() {
		return super.momlClose();
	}
	
	/* --------------------------------------------------------------------------
	 * Class Methods
	 * --------------------------------------------------------------------------
	 */	
	
	/**
	 * Return object API info for scripting.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		// Built once and then shared: open takes 2 arguments, clear and close take none, and src
		// is the only registered property.
		if (objApiInfo == null) {
			objApiInfo	= ObjectApiInfo.createObjectApiInfo("CONTAINER", "1.1.0", "1.0.0", "", MOMLUIContainer.class.getSuperclass());
			objApiInfo.registerMethod("open", null, true, 2, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("clear", null, 0, "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("close", null, 0, "1.0.0", "1.0.0", "");
			
			objApiInfo.registerProperty("src", null, "1.1.0", "1.0.0", "");
		}

		return objApiInfo;
	}

	private static boolean	superClose(MOMLUIContainer self)
	{
		boolean result;
		result	= self.superMomlClose();
		return result;
	}
	
	/**
	 * True as soon as any collected target uses a popup effect; false for a null or empty list.
	 */
	private static boolean hasPopupEffect() {
		boolean effect = false;
		if (popupEffectTargets != null) {
			ControlView target;
			int		targetCount = popupEffectTargets.size();
			for (int i = 0; i < targetCount; i++) {
				target = (ControlView)popupEffectTargets.get(i);
				if (target.usePopupEffect()) {
					effect = true;
					break;
				}
			}
		}
		return effect;
	}
	
	private static void hidePopupTargets() {
		ControlView target;
		if (popupEffectTargets != null) {
			int		targetCount = popupEffectTargets.size();
			for (int i = 0; i < targetCount; i++) {
				target = (ControlView)popupEffectTargets.get(i);
				target.setVisibility(View.INVISIBLE);
			}
		}
	}

	
	/**
	 * Each target is tracked and given a listener bound to it and the direction, then runs
	 * showEffect or hideEffect. The list is cleared after all effects start, so the next
	 * collection begins empty.
	 */
	private static void runPopupEffects(boolean open, EffectListener runnable){
		if (popupEffectTargets != null) {
			int		targetCount = popupEffectTargets.size();
			ControlView target;
			for (int i = 0; i < targetCount; i++) {
				target = (ControlView)popupEffectTargets.get(i);
				ViewEffectEngine.track(target);
				EffectListener listener = new VisibilityAnimationCallback(runnable).bind(target, open);
				
				if (open) {
					target.checkAndApplyViewEffect("showEffect", listener);
				}
				else {
					target.checkAndApplyViewEffect("hideEffect", listener);
				}	
			}

			popupEffectTargets.clear();
		}
	}
	
}
