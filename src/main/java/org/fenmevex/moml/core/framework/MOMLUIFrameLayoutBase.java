/*
 * Base class for MOML views built on an Android FrameLayout. Each view holds its layout spec as
 * strings, resolves it into scaled control values (ctrlLayoutValues) and unscaled MOML values
 * (momlRect), and momlUpdateLayout finally writes those as pixel margins and sizes into the
 * Android layout params. Views form a tree through superView and childViews, which addView and
 * removeView keep in step, and id paths, full ids, containers, scale ratios and resize growth are
 * all found by walking that tree. The layout strings and resize values must be set before the
 * setMOML* setters run, since adjustSizeValue reads them. initialUpdate performs a one-time
 * creation step per view that binds the UI object and handler and fires onCreate.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObjectHandler;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class MOMLUIFrameLayoutBase extends FrameLayout {
	/**
	 * Set by initialUpdate once onInitialUpdate has run, so the creation step happens only once
	 * per view.
	 */
	public boolean isInitialUpdated;
	private MOMLContext momlContext;
	public String layoutValue;
	public String layoutType;
	public String[] layoutValues;
	protected String alignType;
	protected int alignOption = -1;	
	/**
	 * Starts as the decimal text of the Android view id at construction time; later code compares
	 * it with names such as "root".
	 */
	public String id = "" + getId();
	/**
	 * Back-link to the parent in the MOML tree. It is set by the parent's addView and cleared by
	 * removeView, and every upward walk stops where it is null.
	 */
	public MOMLUIFrameLayout superView;	// SuperView of this view
	public ElementBuildInfo uiElement;
	public MOMLUIObject uiObject;										// associated UI object
	public MOMLUIObjectHandler uiObjectHandler;	// handler of uiObject
	/**
	 * Normalized resize spec, or null. When it is non-null, adjustSizeValue adds parent growth
	 * instead of scaling by the parent ratio.
	 */
	public String reSize;
	protected boolean[] dirtyFlags = new boolean[4];								// dirty flags for left, top, width and height
	public float[] momlRect = new float[4];// rect of this view in MOML values
	/**
	 * Per-side margins in layout units, indexed like the layout values and filled by
	 * setLayoutMargin.
	 */
	private float[] layoutMarginArray = new float[4];
	/**
	 * Padding per Edge ordinal, stored only for WINDOW, CONTAINER and POPUP views and applied to
	 * their children in momlUpdateLayout.
	 */
	private float[] layoutPaddingArray = new float[4];
	public float[] ctrlLayoutValues = new float[4]; // control layout values used while updating the layout
	/**
	 * Per-side percentages taken from reSize. adjustSizeValue parses entry type with
	 * Integer.parseInt, so each entry must be an integer string.
	 */
	private String[] resizeValues;
	/**
	 * Original width and height; a child compares its parent's current ctrl size with these to get
	 * how much the parent grew.
	 */
	protected float[] orgSize = new float[2];
	private String layoutMargins;
	/**
	 * Children in insertion order. getPrevView, getNextView, child lookups and the recursive walks
	 * all depend on this order.
	 */
	public ArrayList childViews = new ArrayList();
	/**
	 * Added before each int truncation so that float error such as 2.9999998 still becomes 3
	 * rather than 2.
	 */
	private float epsilon = 0.0001f;

	public String parentDataSourceId = null;	// id of data source used as the source of child windows
	public int parentDataSourcePos = -1;			// position of data source
	
	/**
	 * Builds a view that is not yet attached to any parent; the Android context comes from the
	 * MOML view.
	 */
	public MOMLUIFrameLayoutBase(MOMLContext momlContext) {
		super(momlContext.getMomlView().getContext());
		this.momlContext = momlContext;
	}

	/**
	 * Attaches to parentView through the overriding addView, so superView and the parent's
	 * childViews are set before the constructor returns.
	 */
	public MOMLUIFrameLayoutBase(MOMLContext momlContext, MOMLUIFrameLayout parentView, ElementBuildInfo uiElement) {
		super(momlContext.getMomlView().getContext());
		this.momlContext = momlContext;
		this.uiElement = uiElement;
		if(parentView != null) {
			parentView.addView((MOMLUIFrameLayout) this);
		}
	}
	
	/**
	 * Converts a raw layout value for one side (0 left, 1 top, 2 width, 3 height). Without reSize
	 * the value is scaled by the parent ratio. With reSize, an "auto" value is left unchanged;
	 * otherwise parent growth times the percentage is added. Example: resize 100 on width,
	 * non-root parent with ctrl width 300 and orgSize width 200, value 50 gives 50 + 100 * 1.0 =
	 * 150.
	 */
	private float adjustSizeValue(float value, int type) {
		float retVal = value;
		if(reSize == null) {
			retVal = value * getTypeRatio(type);
		} else {
			int index = type;
			// A two-value layout has no left or top, so types 0 and 1 pass through unchanged and
			// width and height map to indexes 0 and 1.
			if(layoutValues.length < 4) { // a short layout value holds only width and height
				if(type == 0 || type == 1) {
					return value;
				}
				index = type - 2;
			}
			if(layoutValues[index].trim().equals("auto") == false) {
				MOMLUIFrameLayout parent = superView;
				if(parent != null) {
					int resizeRatio = Integer.parseInt(resizeValues[type].trim());
					// The root container reports its growth directly through mGrowWidth and
					// mGrowHeight; other parents derive it from their current ctrl size minus
					// orgSize.
					if(parent.id.equals("root")) {
						// Even types (left, width) follow horizontal growth and odd types follow
						// vertical growth.
						if(type % 2 == 0) {
							retVal = value + (((MOMLUIContainer) parent).mGrowWidth * (resizeRatio / 100.0f)); 
						} else {
							retVal = value + (((MOMLUIContainer) parent).mGrowHeight * (resizeRatio / 100.0f)); 
						}
					} else {
						if(type % 2 == 0) {
							retVal = value + ((parent.ctrlLayoutValues[2] - (float) parent.orgSize[0]) * (resizeRatio / 100.0f)); 
						} else {
							retVal = value + ((parent.ctrlLayoutValues[3] - (float) parent.orgSize[1]) * (resizeRatio / 100.0f)); 
						}
					}
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Sums the ancestors' ctrl values for one axis and keeps only the fractional part, so the
	 * rounding in getMomlUpdateLayoutValues accounts for sub-pixel offsets carried down the tree.
	 * Example: ancestor lefts 10.4 and 5.3 sum to about 15.7, which returns about 0.7.
	 */
	private float getFractionalOffset(int type) {
		float retVal = 0;
		
		MOMLUIFrameLayout parent = null;
		MOMLUIFrameLayout curr = (MOMLUIFrameLayout) this;	
		while((curr.superView instanceof MOMLUIFrameLayout)) {
			parent = curr.superView;
			retVal += curr.superView.ctrlLayoutValues[type];
			curr = parent;
		}
		retVal -= (int) retVal;
		
		return retVal;
	}
	
	private float parseLayoutFloat(String layoutStr, int index) {
		// The spec is first passed through ActionHistoryManager.toRelativeValue, and the result
		// must parse as a float or a NumberFormatException is thrown.
		return Float.parseFloat(ActionHistoryManager.toRelativeValue(layoutStr, (MOMLUIFrameLayout) this, index));
	}
	
	/*
	 * convert left|right, ... to 0,0,100,100, etc
	 */
	private static String convertFillKeywords(String layoutValue) {
		String retVal = layoutValue;
		// Only strings made entirely of these keywords and "|" are converted; anything else, such
		// as "0,0,50,50", is returned as is.
		Pattern pattern = Pattern.compile("^(left|right|bottom|fill|\\|)+$");
		Matcher matcher = pattern.matcher(retVal);
		if(matcher.matches()){
			// Each keyword ORs its bits into ret: "left" adds none, "right" adds 7, "bottom" adds
			// 0x19 and "fill" adds 0x1f. Example: "right|bottom" gives 7 | 0x19 = 0x1f, which
			// matches the first test and becomes "0,0,100,100".
			String[] fillKeywords = retVal.split("\\|");
			int ret = 0;
			for(int i = 0, len = fillKeywords.length; i < len; i++) {
				if(fillKeywords[i].equals(LayoutEngine.sideNames[LayoutSide.LEFT.ordinal()])){			
				} else if(fillKeywords[i].equals(LayoutEngine.sideNames[LayoutSide.RIGHT.ordinal()])) {
					ret |= 7;
				} else if(fillKeywords[i].equals(LayoutEngine.sideNames[LayoutSide.BOTTOM.ordinal()])) {
					ret |= 0x19;
				} else if(fillKeywords[i].equals(LayoutEngine.sideNames[LayoutSide.FILL.ordinal()])) {
					ret |= 0x1f;
				}
			}
			// The tests run from the widest mask to the narrowest. "bottom" alone gives 0x19,
			// which fails the 31 and 7 tests and yields "0,0,0,100"; "left" alone falls through to
			// "0,0,0,0".
			if((ret & 0x1f) == 31) {
				retVal = "0,0,100,100";
			} else if((ret & 7) == 7) {
				retVal = "0,0,100,0";
			} else if((ret & 0x19) == 25) {
				retVal = "0,0,0,100";
			}else {
				retVal = "0,0,0,0";
			}
		}
		return retVal;
	}
	
	private String defaultLayoutValue(String layoutValue, String layoutType) {
		String retVal = layoutValue;
		// An empty or null spec is replaced. A relative view with a previous sibling is placed to
		// the right of it at the same top; other relative views go to 0,0; non-relative types get
		// two auto sizes.
		if(retVal == null || retVal.length() == 0){
			MOMLUIFrameLayout prev = findUIView("prev", false, true, false, 0);
			if(layoutType.equals("relative")){
				if(prev != null) {
					retVal = "{prev.right},{prev.top},auto,auto";
				} else {
					retVal = "0,0,auto,auto";
				}
			} else {
				retVal = "auto,auto";
			}
		}
		return retVal;
	}

	private void applyAlignFlags(String[] values) {		
		// Flags are rebuilt from scratch on every call, and names that match no value are ignored.
		// Example: "center" and "top" give 0x101 | 7 = 0x107.
		alignOption = 0;
		if(values.length == 0) {
			return;
		}
		int len = values.length;
		for(int i = 0; i < len; i++) {
			if(values[i].equals(LayoutEngine.valueNames[LayoutValue.VERTICAL.ordinal()])) {
				alignOption |= 0x10000000;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.HORIZONTAL.ordinal()])) {
				// horizontal adds no flag
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.WIDESIDE.ordinal()])) {
				alignOption |= 0x20000000;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.NARROWSIDE.ordinal()])) {
				alignOption |= 0x40000000;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.CENTER.ordinal()])) {
				alignOption |= 0x101;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.VCENTER.ordinal()])) {
				alignOption |= 1;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.HCENTER.ordinal()])) {
				alignOption |= 0x100;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.LEFT.ordinal()])) {
				alignOption |= 0x700;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.RIGHT.ordinal()])) {
				alignOption |= 0x1900;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.HFILL.ordinal()])) {
				alignOption |= 0x1f00;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.HJUSTIFY.ordinal()])) {
				alignOption |= 0xc00;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.TOP.ordinal()])) {
				alignOption |= 7;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.BOTTOM.ordinal()])) {
				alignOption |= 0x19;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.VFILL.ordinal()])) {
				alignOption |= 0x1f;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.VJUSTIFY.ordinal()])) {
				alignOption |= 0xc;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.FILL.ordinal()])) {
				alignOption |= 0x1f1f;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.JUSTIFY.ordinal()])) {
				alignOption |= 0xc0c;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.SUBCENTER.ordinal()])) {
				alignOption |= 0xc0000;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.SUBLEFT.ordinal()])) {
				alignOption |= 0x70000;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.SUBRIGHT.ordinal()])) {
				alignOption |= 0x190000;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.SUBTOP.ordinal()])) {
				alignOption |= 0xe00000;
			} else if(values[i].equals(LayoutEngine.valueNames[LayoutValue.SUBBOTTOM.ordinal()])) {
				alignOption |= 0x3200000;
			}
		}
	}

	// true when the caller of a getMOML* call has a resize value and is not a navigation container
	private static boolean isNotNavigationContainer(CallContext callContext){
		if((callContext == null) || callContext.getCaller() == null || callContext.getCaller().reSize == null) {
			return false;
		}
		// The caller must be a ControlView for this cast to succeed. Only a literal "true" counts
		// as a navigation container, and a missing attribute counts as not one.
		String isNavigationContainer = ((ControlView) callContext.getCaller()).getAttrValue("isNavigationContainer");
		return (isNavigationContainer == null) || (isNavigationContainer.equals("true") == false);
	}

	/**
	 * Non-greedy, so each bracket pair is matched on its own: "buffer[0][2]" yields the two
	 * matches "[0]" and "[2]".
	 */
	private static Pattern indexPattern = Pattern.compile("\\[.*?\\]");
	private static boolean hasIndexBrackets(String id) {
		// A quick character test runs before the regex search.
		if(id.indexOf('[') < 0) {
			return false;
		}
		return (indexPattern.matcher(id)).find();
	}
	/**
	 * Collects each bracket's integer in order and resolves the text before the first bracket as
	 * the base id. Example: "buffer[0][2]" gives base "buffer" with indexes [0, 2]. Empty brackets
	 * return null, and non-numeric content throws NumberFormatException from parseInt.
	 */
	private MOMLUIFrameLayout findArrayIndexedView(String id) {
		Matcher m = indexPattern.matcher(id);
		MOMLUIFrameLayout view = null;
		ArrayList indexes = new ArrayList();
		while(m.find()) {
			String index = id.substring(m.start()+1, m.end()-1);
			if(MOMLMisc.isNotEmpty(index) == false) {
				return null;
			}
			indexes.add(Integer.parseInt(index));
		}
		int brkt = id.indexOf('[');
		String baseId = brkt != -1 ? id.substring(0, brkt) : "";
		// The getArrayUIView defined in this class returns null, so at this level an indexed
		// reference resolves to null.
		view = getArrayUIView(baseId, indexes);
		return view;
	}
	
	/**
	 * Builds a CONTAINER element that covers the whole reference container, which is this view if
	 * it is a container and otherwise its nearest ancestor container. makeUIFromElements then
	 * creates and attaches it with this view's data-source info.
	 */
	private MOMLUIContainer createNewContainer(String id) {
		MOMLUIContainer refContainer = (this instanceof MOMLUIContainer) ? (MOMLUIContainer) this : ((MOMLUIFrameLayout) this).getParentContainer();
		ElementBuildInfo uiElement = new ElementBuildInfo(); 
		uiElement.setChilds(new ArrayList());
		uiElement.setParentElement(refContainer.uiElement);
		uiElement.setName("CONTAINER");
		HashMap attrMap = uiElement.getAttributes();
		// Root sizes are divided by the root's ratio to express the new layout in unscaled units;
		// other containers use their MOML size directly. The numbers are formatted with %f.
		attrMap.put("layout", (refContainer.id.equals("root") 
						? String.format("0,0,%f,%f", refContainer.getMOMLWidth(null) * (1.0f / refContainer.getWidthRatio())
						, refContainer.getMOMLHeight(null) * (1.0f / refContainer.getHeightRatio()))
						: String.format("0,0,%f,%f", refContainer.getMOMLWidth(null), refContainer.getMOMLHeight(null))
				));
		attrMap.put("id", id);
		return (MOMLUIContainer) refContainer.makeUIFromElements(refContainer, uiElement, parentDataSourceId, parentDataSourcePos);
	}
	
	/**
	 * Keeps the Android child list, childViews and the superView back-link consistent; removeView
	 * undoes all three.
	 */
	public void addView(MOMLUIFrameLayout child) {
		super.addView(child);
		childViews.add(child);
		child.superView = (MOMLUIFrameLayout) this;
	}
	
	public MOMLUIObjectHandler findUIObjectHandler() {
		String fullId = getFullId();
		// Handlers are registered by dotted full id, so the view's position among containers
		// decides which handler is found.
		return momlContext.getMomlViewInternal().findHandler(fullId);
	}
	
	/**
	 * find control references in MOML file with id.
	 * the id is in dot and bracket notation.
	 * 
	 * if createIfMissing is true, new container will be created and returned
	 * if there is no container named with id in that scope.
	 * 
	 * @param id		dot/bracket separated path ex) root.cal.buffer[0].info
	 * @param createIfMissing
	 * @param localToParent 
	 * @param topLevelHasParent		select this view when "parent", "container" or "document" is found at top level
	 * @param level							0 for top level call, 1 for next level... etc
	 * @return the found view, or null
	 */
	public MOMLUIFrameLayout findUIView(String id, boolean createIfMissing, boolean localToParent, boolean topLevelHasParent, int level) {
		// Resolves the first dot-separated token, then recurses on the rest with localToParent
		// false and level + 1. Example: "root.cal.info" takes the root container, looks up "cal"
		// inside it, then looks up "info" inside "cal". An empty token gives null.
		MOMLUIFrameLayout view = null;
		String token = null;
		int dot = id.indexOf(".");
		if(dot >= 0) {
			token = id.substring(0, dot);
		} else {
			token = id;
		}
		
		if(MOMLMisc.isNotEmpty(token) == false) {
			// do nothing
		} else if(hasIndexBrackets(token)) {
			// array reference
			view = findArrayIndexedView(token);
		} else if(token.equals("root")) {
			// from root
			view = momlContext.getMomlViewInternal().getRootContainer();
		} else if(token.equals("caller")) {
			view = (MOMLUIFrameLayout) this;
		} else if(token.equals("parent")) {
			// At level 0 with topLevelHasParent, "parent", "container" and "document" select this
			// view itself instead of an ancestor.
			view = (topLevelHasParent && (level == 0)) ? ((MOMLUIFrameLayout) this) : getParentView();
		} else if(token.equals("prev")) {
			// "prev" is special name indicating a view just before this view
			view = getPrevView();
		} else if(token.equals("next")) {
			// "next" is special name indicating a view just after this view
			view = getNextView();
		} else if(token.equals("container")) {
			view = (topLevelHasParent && (level == 0)) ? ((MOMLUIFrameLayout) this) : getParentContainer();
		} else if(token.equals("new")) {
			// new container
			view = createNewContainer(this.momlContext.getGeneratedId("CONTAINER"));
		} else if(token.equals("document")) {
			// document container
			view = (topLevelHasParent && (level == 0)) ? ((MOMLUIFrameLayout) this) : ControlView.findDocumentContainer(this.superView);
		} else {
			// named reference
			if(localToParent) {
				// find child in local scope
				MOMLUIContainer window = getParentContainer();
				view = window != null ? window.findUIViewById(token, false) : null;
			} else {
				// find child in global scope
				view = findUIViewById(token, false);
			}
			// Missing named parts become new containers only when createIfMissing is set, which
			// lets a whole path be created on demand.
			if((view == null) && createIfMissing) {
				// create new container
				view = createNewContainer(token);
			}
		}
		// A null at any level stops the walk, so a broken path returns null rather than throwing.
		if((view != null) && (dot != -1)) {
			// go on and find rest
			view = view.findUIView(id.substring(dot + 1), createIfMissing, false, topLevelHasParent, level + 1);
		}
		return view;
	}

	/**
	 * find child view with id
	 * 
	 * @param searchId
	 * @param selfFirst
	 * @return the found view, or null
	 */
	public MOMLUIFrameLayout findUIViewById(String searchId, boolean selfFirst) {
		// selfFirst lets a recursive call match the child itself before searching that child's own
		// children.
		if(selfFirst && (id.equals(searchId) == true)) {
			return (MOMLUIFrameLayout) this;
		}
		MOMLUIFrameLayout view = null;
		for(int i = 0, len = childViews.size(); i < len; i++) {
			MOMLUIFrameLayout child = (MOMLUIFrameLayout) childViews.get(i);
			// A child container can match by its id but is never searched inside, so ids are
			// scoped per container; other children are searched depth first.
			if(child instanceof MOMLUIContainer) {
				if(child.id.equals(searchId) == true) {
					view = child;
					break;
				}
			} else if((view = child.findUIViewById(searchId, true)) != null) {
				break;		// go deeper
			}
		}
		return view;
	}
	
    public boolean fireEvent(String eventName) {
    	// Returns false without dispatching until both the object and its handler are bound, which
    	// happens in onInitialUpdate.
    	if((uiObjectHandler != null) && (uiObject != null)) {
    		return uiObjectHandler.onEvent(uiObject, eventName); 
    	}
    	return false;
    }

	public int getAlignOption() {
		return alignOption;
	}

	public String getAlignType() {
		return alignType;
	}

    /**
     * Counts views, not flags: each view in the subtree, including this one, adds at most one,
     * however many of its four flags are set.
     */
    public int getAllDirtyFlagCount(MOMLUIFrameLayout view) {
    	int dirtyFlagCount = 0;
    	if(view.getDirtyFlagCount() > 0) {
    		dirtyFlagCount++;
    	}
    	for(int i = 0, len = view.childViews.size(); i < len; i++) {
    		dirtyFlagCount += getAllDirtyFlagCount((MOMLUIFrameLayout) view.childViews.get(i));
    	}
    	return dirtyFlagCount;
    }
    
    /**
     * Counts direct children that have at least one flag set; grandchildren are not visited.
     */
    public int getAllDirtyFlagCountOfChild() {
    	int dirtyFlagCount = 0;
    	for(int i = 0, len = childViews.size(); i < len; i++) {
    		if(((MOMLUIFrameLayout) childViews.get(i)).getDirtyFlagCount() > 0) {
    			dirtyFlagCount++;
    		}
    	}
    	return dirtyFlagCount;
    }
    
    public MOMLUIFrameLayout getArrayUIView(String arrayId, List indexes) {
    	return null; 	// no array views at this level
    }
    
    public View getCtrlView() {	
		return null;
    }

    public boolean getDirtyFlag(int type) {
    	return dirtyFlags[type];
    }
    
    public int getDirtyFlagCount() {
    	int dirtyFlagCount = 0;
    	for(int i = 0; i < 4; i++) {
    		if(dirtyFlags[i]) {
    			dirtyFlagCount++;
    		}
    	}
    	return dirtyFlagCount;
    }
    
	/**
	 * Prefixes the ids of enclosing containers with dots until the root or a view with no
	 * container is reached. Plain views in between are skipped, so a button in window "win" under
	 * root gives "root.win.btn".
	 */
	public String getFullId() {
		MOMLUIFrameLayoutBase curr = (MOMLUIFrameLayoutBase) this;
		String fullId = null;
		fullId = id;
		while(curr.id.equals("root") == false) {
			MOMLUIContainer container = curr.getParentContainer();
			if(container == null) {
				break;
			}
			fullId = MOMLMisc.appendString(".", fullId);
			fullId = MOMLMisc.appendString(container.id, fullId);
			curr = container;
		}
		return fullId;
	}

	public boolean getIsInitialUpdated() {
		return isInitialUpdated;
	}
	
	public float getLayoutMargin(int type) {
		return layoutMarginArray[type];
	}

	public String getLayoutMargins() {
		return layoutMargins;
	}
	
	public float getLayoutPadding(Edge edge) {
		return layoutPaddingArray[edge.ordinal()];
	}

	/*
		evaluates one layout value; a value in braces or a formula is evaluated as an expression
	*/
	public float getLayoutValue(int type) {
		// A two-value layout holds only width and height, so types 2 and 3 map to indexes 0 and 1.
		String[] lvs = layoutValues;
		if(type >= lvs.length) {
			type -= 2;
		}
		float retVal = 0;
		int start = lvs[type].indexOf("{");
		CallContext callContext = new CallContext((MOMLUIFrameLayout) this);
		// With braces, only the text between the first "{" and the first "}" is unit-converted and
		// evaluated. A non-numeric string is evaluated whole as a formula, and a plain number goes
		// through parseLayoutFloat. Each evaluator path calls updateLayout after evaluating.
		if(start >= 0) {
			int end = lvs[type].indexOf("}");
			String escapeValue = ActionHistoryManager.convertUnitsInString(lvs[type].substring(start + 1, end), (MOMLUIFrameLayout) this, type);
			ExpressionEvaluator er = new ExpressionEvaluator(momlContext, callContext, null);
			retVal = (float) er.evalDouble(escapeValue);
			er.updateLayout();
		} else if(AttributeValidator.isPlainNumber(lvs[type]) == false) {
			// means formula or error
			ExpressionEvaluator er = new ExpressionEvaluator(momlContext, callContext, null);
			retVal = (float) er.evalDouble(ActionHistoryManager.convertUnitsInString(lvs[type], (MOMLUIFrameLayout) this, type));
			er.updateLayout();
		} else {
			retVal = parseLayoutFloat(lvs[type].trim(), type);
		}
		return retVal;
	}
	
	public String getLayoutValue() {
		return layoutValue;
	}
	
	/*
	 * returns the layout value string of the given type;
	 * non-relative layouts hold only width and height
	 */
	public String getLayoutValueStr(int type) {
		String retVal = null;
		// For non-relative layouts, types 0 and 1 have no stored string and return null.
		if(LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()].equals(getRealLayoutType()) == true) {
			retVal = layoutValues[type];	
		} else {
			if(type >= 2) {
				retVal = layoutValues[type - 2];
			}
		}
		
		return retVal;	
	}

	/* returns auto value size of view */
	public float getMOMLAutoSize(int type) {
		return 0;
	}

	public float getMOMLBottom(CallContext callContext) {
		float retVal = 0;
		// Callers that have a resize value and are not navigation containers read the scaled ctrl
		// values; all others, including a null context, read momlRect. The other getMOML* getters
		// choose the same way.
		if(isNotNavigationContainer(callContext)) {
			retVal = ctrlLayoutValues[1] + ctrlLayoutValues[3];
		} else {
			retVal = momlRect[1] + momlRect[3];
		}
		return retVal;
	}

	public float getMOMLHeight(CallContext callContext) {
		float retVal = 0;
		if(isNotNavigationContainer(callContext)) {
			retVal = ctrlLayoutValues[3];
		} else {
			retVal = momlRect[3];
		}
		return retVal;
	}

	public float getMOMLLeft(CallContext callContext) {
		float retVal = 0;
		if(isNotNavigationContainer(callContext)) {
			retVal = ctrlLayoutValues[0];
		} else {
			retVal = momlRect[0];
		}
		return retVal;
	}

	public float getMOMLRight(CallContext callContext) {
		float retVal = 0;
		if(isNotNavigationContainer(callContext)) {
			retVal = ctrlLayoutValues[0] + ctrlLayoutValues[2];
		} else {
			retVal = momlRect[0] + momlRect[2];
		}
		return retVal;
	}
	
	public float getMOMLTop(CallContext callContext) {
		float retVal = 0;
		if(isNotNavigationContainer(callContext)) {
			retVal = ctrlLayoutValues[1];
		} else {
			retVal = momlRect[1];
		}
		return retVal;
	}

	public float getMOMLWidth(CallContext callContext) {
		float retVal = 0;
		if(isNotNavigationContainer(callContext)) {
			retVal = ctrlLayoutValues[2];
		} else {
			retVal = momlRect[2];
		}
		return retVal;
	}
	
	/**
	 * Finds the farthest child end plus margin on one axis among children that lie inside the
	 * given span. For linear and flow alignment it then subtracts the nearest child start, so the
	 * result is the extent of the content. Example for width: children spanning 10..30 and 40..50
	 * inside 0..100 give 50, and 40 for linear.
	 */
	public float getMaxChildSize(float momlX, float momlY, float momlWidth, float momlHeight, int type) {
		float retVal = 0;
		float tempVal = getMOMLAutoSize(type);
		float autoVal = 100000;
 		for(int i = 0, len = childViews.size(); i < len; i++) {
			MOMLUIFrameLayout childView = (MOMLUIFrameLayout) childViews.get(i);
			CallContext childCallContext = new CallContext(childView);
			float orgVal = 0;
			// Type 2 measures width using left and right margins; any other type measures height
			// using top and bottom margins.
			if(type == 2) {
				orgVal = childView.getMOMLLeft(childCallContext) + childView.getMOMLWidth(childCallContext) + childView.getLayoutMargin(2);
				tempVal = childView.getMOMLLeft(childCallContext) - childView.getLayoutMargin(0);
				if((momlX <= tempVal) && (orgVal <= momlX + momlWidth)){
					if(tempVal < autoVal) {
						autoVal = tempVal;
					}
					if(retVal < orgVal) {
						retVal = orgVal;
					}
				}
			} else {
				orgVal = childView.getMOMLTop(childCallContext) + childView.getMOMLHeight(childCallContext) + childView.getLayoutMargin(3);
				tempVal = childView.getMOMLTop(childCallContext) - childView.getLayoutMargin(1);
				if((momlY <= childView.getMOMLTop(childCallContext)) && (orgVal <= momlY + momlHeight)){
					if(tempVal < autoVal) {
						autoVal = tempVal;
					}
					if(retVal < orgVal) {
						retVal = orgVal;
					}
				}
			}	
		}
 		if((alignType != null) && (alignType.equals("linear") || alignType.equals("flow"))) {
 	 		retVal -= autoVal;	// size measured from the first child's start
 		}
		return retVal;
	}

	public MOMLContext getMomlContext() {
		return momlContext;
	}

	/**
	 * Converts ctrl values to integer pixels, with each ancestor's fractional carry added to the
	 * position. The part lost when truncating the position is added back to the size. Example:
	 * left 3.5 with carry 0.7 gives 4, leaving 0.2, so width 10.5 becomes (int) 10.7 = 10.
	 */
	public int[] getMomlUpdateLayoutValues() {
		int[] params = new int[4];
		float hOffset = getFractionalOffset(0);
		float vOffset = getFractionalOffset(1);
		params[0] = (int)(ctrlLayoutValues[0] + epsilon + hOffset);
		params[1] = (int)(ctrlLayoutValues[1] + epsilon + vOffset);
		float leftOfs = (ctrlLayoutValues[0] + hOffset) - (int)(hOffset + ctrlLayoutValues[0] + epsilon);
		float topOfs = (ctrlLayoutValues[1] + vOffset) - (int)(vOffset + ctrlLayoutValues[1] + epsilon);
		params[2] = (int)(leftOfs + ctrlLayoutValues[2] + epsilon);
		params[3] = (int)(ctrlLayoutValues[3] + topOfs + epsilon);
		return params;
	}
	
	public String getMomlVisibility() {
		String retVal = "";
		int visibility = this.getVisibility();
		if(visibility == View.VISIBLE) {
			retVal = "visible";
		} else if(visibility == View.INVISIBLE) {
			retVal = "invisible";
		} else if(visibility == View.GONE) {
			retVal = "gone";
		}
		return retVal;
	}

	/**
	 * Finds this view in the parent's list by identity and returns the entry after it, or null
	 * when this view is last or has no parent.
	 */
	public MOMLUIFrameLayout getNextView() {
		MOMLUIFrameLayout retVal = null;
		if(superView instanceof MOMLUIFrameLayout) {
			MOMLUIFrameLayout parent = superView;
			for(int i = 0, len = parent.childViews.size(); i < len; i++) {
				MOMLUIFrameLayout child = (MOMLUIFrameLayout) parent.childViews.get(i);
				if(child == (MOMLUIFrameLayout) this) {
					if(i+1 < len) {
						retVal = (MOMLUIFrameLayout) parent.childViews.get(i+1);
					}
					break;
				}
			}
		}
		return retVal;
	}

	public float getOrgHeight() {
		return orgSize[1];
	}

	public float getOrgWidth() {
		return orgSize[0];
	}

	public MOMLUIContainer getParentContainer() {
		MOMLUIFrameLayout parent = superView;
		// Skips ancestors that are not containers and stops at null once the top of the tree is
		// passed.
		for(; (parent != null) && !(parent instanceof MOMLUIContainer); parent = parent.superView) {
			// do nothing
		}
		return (MOMLUIContainer) parent; // parent may be null so this may be null
	}
	
	public float getParentHeightRatio() {
		float retVal = 1;
		// The root, or a view without a container, has ratio 1, so its values are not scaled.
		if(id.equals("root") == false) {
			MOMLUIContainer parent = ((MOMLUIFrameLayout) this).getParentContainer();
			if(parent != null) {
				retVal = parent.getHeightRatio();
			}
		}
		return retVal;
	}
	
	public MOMLUIFrameLayout getParentView() {
		return superView;
	}
	
	public float getParentWidthRatio() {
		float retVal = 1;
		if(id.equals("root") == false) {
			MOMLUIContainer parent = ((MOMLUIFrameLayout) this).getParentContainer();
			if(parent != null) {
				retVal = parent.getWidthRatio();
			}
		}
		return retVal;
	}
	
	public MOMLUIFrameLayout getPrevView() {
		MOMLUIFrameLayout retVal = null;
		if(superView instanceof MOMLUIFrameLayout) {
			MOMLUIFrameLayout parent = superView;
			for(int i = 0, len = parent.childViews.size(); i < len; i++) {
				MOMLUIFrameLayout child = (MOMLUIFrameLayout) parent.childViews.get(i);
				if(child == (MOMLUIFrameLayout) this) {
					if(i-1 >= 0) {
						retVal = (MOMLUIFrameLayout) parent.childViews.get(i-1);
					}
					break;
				}
			}
		}
		return retVal;
	}
	
	public String getRealLayoutType() {
		// Fallback order: own layoutType, then the parent's alignType, then the parent's
		// layoutType, then relative.
		String retVal = LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()];	// default
		if(layoutType != null) {
			retVal = layoutType;
		} else if(superView != null) {
			if(superView.alignType != null) {
				retVal = superView.alignType;
			} else if(superView.layoutType != null) {
				retVal = superView.layoutType;
			}
		}
		return retVal;
	}
	
	/**
	 * Totals every set flag across all the parent's children, this view included; zero when there
	 * is no parent.
	 */
	public int getSumDirtyFlagCountOfSiblings() {
		int sumDirtyFlagCount = 0;
		if(superView == null) {
			return sumDirtyFlagCount;
		}
		MOMLUIFrameLayout parent = superView;
		for(int i = 0, len = parent.childViews.size(); i < len; i++) {
			sumDirtyFlagCount +=((MOMLUIFrameLayout) parent.childViews.get(i)).getDirtyFlagCount();
		}
		return sumDirtyFlagCount;
	}
	
	public float getTypeRatio(int type) {
		MOMLUIFrameLayout view = (MOMLUIFrameLayout) this;
		float heightRatio = view.getParentHeightRatio();
		// Even types (left, width) use the width ratio and odd types (top, height) use the height
		// ratio.
		return type % 2 == 0 ? view.getParentWidthRatio() : heightRatio;
	}
	
	public Context getWindowContext() {
		return momlContext.getMomlView().getContext();
	}
		
	public boolean hasLayoutDirtyFlag(MOMLUIFrameLayout view) {
		// Depth first; returns on the first set flag found in this view or any descendant.
		for(int i = 0; i < 4; i++) {
			if(view.dirtyFlags[i] == true) {
				return true;
			}
		}
		for(int i = 0, len = view.childViews.size(); i < len; i++) {
			if(hasLayoutDirtyFlag((MOMLUIFrameLayout) view.childViews.get(i)) == true) {
				return true;
			}
		}
		return false;
	}
	
	public void initialUpdate() {
		// onInitialUpdate runs once per view, but the recursion runs on every call, so children
		// added later are still initialized by a later call.
		if(isInitialUpdated == false) {
			onInitialUpdate();
			isInitialUpdated = true;
		}
		for(int i = 0, len = childViews.size(); i < len; i++) {
			((MOMLUIFrameLayout) childViews.get(i)).initialUpdate();
		}
	}
	
    public boolean isDirtyFlagWithName(String dirElement, boolean flag) {
		// Matches by substring in dirElement. "bottom" needs both the top and height flags to
		// equal flag, and "right" needs both the left and width flags. Example: "bottom" with flag
		// true requires dirtyFlags[1] and dirtyFlags[3] to be set.
		return (dirElement.contains("left") && (flag == getDirtyFlag(0)))
				|| (dirElement.contains("top") && (flag == getDirtyFlag(1)))
				|| (dirElement.contains("width") && (flag == getDirtyFlag(2)))
				|| (dirElement.contains("height") && (flag == getDirtyFlag(3)))
				|| (dirElement.contains("bottom") 
						&& ((flag == getDirtyFlag(1)) && (flag == getDirtyFlag(3))))
				|| (dirElement.contains("right") 
						&& ((flag == getDirtyFlag(0)) && (flag == getDirtyFlag(2))));
   }

    public boolean isInitialUpdated() {
    	return isInitialUpdated;
    }
    
	public boolean momlClose() {
		// Clears the subtree first, then detaches this view from its parent so superView becomes
		// null.
		remove();
		if(superView != null) {
			superView.removeView(this);
		}
		return true;
	}
	
	public void momlUpdateLayout() {
    	ViewGroup.LayoutParams lp = this.getLayoutParams();
    	// A view that has not yet been given layout params is skipped; the setMOML* setters follow
    	// the same rule.
    	if(lp == null) {
    		return;
    	}
    	
    	int[] values = getMomlUpdateLayoutValues();
    	float[] margins = new float[4];
		MOMLUIFrameLayout ml = (MOMLUIFrameLayout) this.getParentView();
    	if(ml != null) {
        	margins[0] = ml.getLayoutPadding(Edge.LEFT); 
        	margins[1] = ml.getLayoutPadding(Edge.TOP);
        	margins[2] = ml.getLayoutPadding(Edge.RIGHT);
        	margins[3] = ml.getLayoutPadding(Edge.BOTTOM);
    	} 
    	// The parent's left and top padding, scaled by the parent ratios, is added to the pixel
    	// position; gravity LEFT|TOP makes the margins offsets from the top-left corner.
    	if(lp instanceof FrameLayout.LayoutParams) {
    		((FrameLayout.LayoutParams) lp).leftMargin = values[0] + (int) (margins[0] * ((MOMLUIFrameLayout) this).getParentWidthRatio());
    		((FrameLayout.LayoutParams) lp).topMargin = values[1] + (int) (margins[1] * ((MOMLUIFrameLayout) this).getParentHeightRatio());
       		((FrameLayout.LayoutParams) lp).gravity = Gravity.LEFT | Gravity.TOP;
    	} else if(lp instanceof LinearLayout.LayoutParams) {
    		((LinearLayout.LayoutParams) lp).leftMargin = values[0] + (int) (margins[0] * ((MOMLUIFrameLayout) this).getParentWidthRatio());
    		((LinearLayout.LayoutParams) lp).topMargin = values[1] + (int) (margins[1] * ((MOMLUIFrameLayout) this).getParentHeightRatio());
  	}
		lp.width = values[2];
		lp.height = values[3];
		this.setLayoutParams(lp);
	}			

	protected void onInitialUpdate() {
		// A default object is created first so that the container's onCreateChild has something to
		// receive. A handler registered by full id then overrides the one the object already had,
		// and an object returned by onCreateChild replaces the default and is relinked to this
		// view.
		if(uiObject == null) {
			uiObject = new MOMLUIObject((MOMLUIFrameLayout) this);
		}
		MOMLUIObject tempObject = null;
		MOMLUIContainer window = getParentContainer();
		if((window != null) && (window.uiObjectHandler != null)) {
			tempObject = window.uiObjectHandler.onCreateChild(uiObject, uiElement.getName(), id);
		}
		MOMLUIObjectHandler tempHandler = findUIObjectHandler();
		if(tempHandler != null) {	// this will override onCreateChild
			uiObjectHandler = tempHandler;
		}
		if(tempObject != null) {	// this may be null
			uiObject = tempObject;
			uiObject.setUiControl((MOMLUIFrameLayout) this);
		}
 		// onCreate fires only after the object and handler are settled, because fireEvent needs
 		// both.
 		fireEvent("onCreate");
		getMomlVisibility();
		// POPUP views are recorded in the action history when they are created.
		if((uiElement.getName() != null) && uiElement.getName().equals("POPUP")){
			momlContext.getActionHistoryManager().pushEntry("POPUP", this);
		}
	}
	
	public void remove() {
		removeAllChild();
		removeAllViews();
	}
	
	public void removeAllChild() {
		// Recurses depth first so each descendant clears its Android children before this view
		// clears its own.
		for(int i = 0, len = childViews.size(); i < len; i++) {
			((MOMLUIFrameLayout) childViews.get(i)).remove();
		}
	}
	
	public void removeView(MOMLUIFrameLayoutBase view) {
		super.removeView(view);
		childViews.remove(view);
		view.superView = null;
	}	
	
	public void setAlign(String align) {
		// A null align inherits both the type and the flags from the parent, or leaves them
		// unchanged when there is no parent.
		if(align == null) {
			if(superView != null) {
				alignType = superView.alignType;
				alignOption = superView.alignOption;
			}
		} else {
			int colonPos = 0;
			// Example: "linear:vertical|center" sets type "linear" and flags 0x10000000 | 0x101.
			if((colonPos = align.indexOf(':')) != -1) {
				alignType = align.substring(0, colonPos);				
				applyAlignFlags(align.substring(colonPos + 1).split("\\|"));
			} else {
				// Without a colon, only the three known keywords change alignType; the option is
				// reset to 0 in every case.
				if(align.equals("relative")) {
					alignType = "relative";
				} else if(align.equals("linear")) {
					alignType = "linear";
				} else if(align.equals("flow")) {
					alignType = "flow";
				}
				alignOption = 0;
			}
		}
	}

	public void setAlignType(String alignType) {
		this.alignType = alignType;
	}
	
	public void setAutoContentSize() {
		// Shrinks or grows only the size fields marked "auto", to the bottom-right corner of the
		// children that fit inside the current bounds from 0,0; children outside those bounds are
		// ignored. Example: children ending at 40,30 and 80,20 inside 100x100 give 80x30.
		if(this.layoutValue != null) {
			int startIndex = 2;
			int endIndex = 3;
			if(layoutValues.length == 2) {	// for height and width
				startIndex = 0;
				endIndex = 1;
			}
			boolean needToAdjustWidth = this.layoutValues[startIndex].contains("auto");
			boolean needToAdjustHeight = this.layoutValues[endIndex].contains("auto");
			if(needToAdjustWidth || needToAdjustHeight) {
	    		int childCnt = childViews.size();
				float w = 0;
				float h = 0;
		    	CallContext callContext = new CallContext((MOMLUIFrameLayout) this);
				// With no children, the current size is kept rather than collapsing to zero.
				if(childCnt <= 0) {
					w = getMOMLWidth(callContext);
					h = getMOMLHeight(callContext);
				}	
				
				// bounds of the current child
				float momlLeft, momlTop, momlRight, momlBottom;
				for(int i = 0; i < childCnt; i++) {
					MOMLUIFrameLayout childView = (MOMLUIFrameLayout) this.childViews.get(i);
					CallContext childCallContext = new CallContext(childView);
					momlLeft = childView.getMOMLLeft(childCallContext);
					momlTop = childView.getMOMLTop(childCallContext);
					momlRight = momlLeft + childView.getMOMLWidth(childCallContext);
					momlBottom = momlTop + childView.getMOMLHeight(childCallContext);
					
					if( ((0 <= momlLeft) 
						&& (0 <= momlTop) 
						&& (getMOMLWidth(callContext) >= momlRight) 
						&& (getMOMLHeight(callContext) >= momlBottom))){
						
						if(w < momlRight) {
							w = momlRight;
						}
						
						if(h < momlBottom) {
							h = momlBottom;
						}
							
					}
				}
				
				// The new size goes through setMOMLWidth and setMOMLHeight, so it is scaled or
				// resized like any other value.
				if(needToAdjustWidth) {
					((MOMLUIFrameLayout) this).setMOMLWidth(w);
				}
				
				if(needToAdjustHeight) {
					((MOMLUIFrameLayout) this).setMOMLHeight(h);
				}
			}
		}
	}
	
	public void setDefaultLayout(String layoutValue) {
		// Accepts "type:values" or plain values. Without a type, or with a null argument, the
		// inherited type is used, and a null argument keeps the current layoutValue before
		// defaulting.
		int colonPos = 0;
		if(layoutValue != null) {
			colonPos = layoutValue.indexOf(':');
			if(colonPos == -1) {
				layoutType = getRealLayoutType();
				this.layoutValue = layoutValue;
			} else {
				layoutType = layoutValue.substring(0, colonPos);
				this.layoutValue = (layoutValue.substring(colonPos + 1, layoutValue.length()));
			}
		} else {
			layoutType = getRealLayoutType();
		}
		this.layoutValue = defaultLayoutValue(this.layoutValue, layoutType);
		layoutValues = this.layoutValue.split(",");
		// Entries are trimmed here, so later tests such as equals("auto") see clean strings.
		for(int i = 0, len = layoutValues.length; i < len; i++) {
			layoutValues[i] = layoutValues[i].trim();
		}
	}
	
	public void setDirtyFlag(int type, boolean flag) {
		dirtyFlags[type] = flag;
	}
	
	public void setDirtyFlagWithRange(int start, int end, boolean flag) {
		// The end index is inclusive; both ends must stay within 0..3.
		for(int i = start; i <= end; i++) {
			setDirtyFlag(i, flag);
		}
	}
	
	public void setLayoutMargin(String layoutMargin) {
		if(layoutMargin == null) {
			return;
		}
		// Each entry is converted relative to its index, so at most four values fit the margin
		// array.
		String[] marginValues = layoutMargin.trim().split(",");
		int mvLength = marginValues.length;
		String temp;
		for(int i = 0; i < mvLength; i++) {
			temp = ActionHistoryManager.toRelativeValue(marginValues[i], (MOMLUIFrameLayout) this, i);
			layoutMarginArray[i] = Float.parseFloat(temp);
		}
		this.layoutMargins = layoutMargin;
	}
	
	public void setLayoutValue(String layoutValue) {
		this.layoutValue = layoutValue;
		// Unlike setDefaultLayout, this keeps the type and does not trim the entries.
		this.layoutValues = this.layoutValue.split(",");
	}
	
	public void setLayoutValueStr(int type, String layoutValue) {
		// Mirrors getLayoutValueStr: non-relative layouts silently ignore types 0 and 1.
		if(LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()].equals(getRealLayoutType())) {
			layoutValues[type] = layoutValue;
		} else {
			if(type >= 2) {
				layoutValues[type - 2] = layoutValue;
			}
		}
	}
	
	public void setMOMLHeight(float value) {
		if(getLayoutParams() == null) {
			return;
		}
		// Both stores derive from the adjusted value: ctrl keeps it and momlRect divides by the
		// parent ratio. Example: ratio 2 with no resize turns 50 into ctrl 100 and momlRect 50.
		// The other setMOML* setters follow the same steps.
		value = adjustSizeValue(value, 3);
		this.momlRect[3] = value / getParentHeightRatio();
		this.ctrlLayoutValues[3] = value;
	}
	
	public void setMOMLLeft(float value) {
		if(getLayoutParams() == null) {
			return;
		}
		value = adjustSizeValue(value, 0);
		this.momlRect[0] = value / getParentWidthRatio();
		this.ctrlLayoutValues[0] = value;
	}
	
	public void setMOMLTop(float value) {
		if(getLayoutParams() == null) {
			return;
		}
		value = adjustSizeValue(value, 1);
		this.momlRect[1] = value / getParentHeightRatio();
		this.ctrlLayoutValues[1] = value;	
	}
	
	public void setMOMLWidth(float value) {
		if(getLayoutParams() == null) {
			return;
		}
		value = adjustSizeValue(value, 2);
		this.momlRect[2] = value / getParentWidthRatio();
		this.ctrlLayoutValues[2] = value;
	}

	public void setMomlPadding(String padding) {
		if((padding == null) || padding.equals("auto")) {
			return;
		}
		String[] values = padding.split(",");
		// Exactly four comma-separated values are required; anything else is ignored.
		if((values == null) || (values.length != 4)){
			return;
		}
		String tag = this.uiElement.getName();
		boolean useLayoutMargin = (tag.equals("WINDOW") 
				|| tag.equals("CONTAINER")
				|| tag.equals("POPUP"));
		float left = parseLayoutFloat(values[0], Edge.LEFT.ordinal());
		float top = parseLayoutFloat(values[1], Edge.TOP.ordinal());
		float right = parseLayoutFloat(values[2], Edge.RIGHT.ordinal());
		float bottom = parseLayoutFloat(values[3], Edge.BOTTOM.ordinal());
		View ctrlView = this.getCtrlView();
		// Containers keep the padding for their children's positioning in momlUpdateLayout; other
		// views apply it as Android padding on their control view after scaling each side.
		if(useLayoutMargin) {
			layoutPaddingArray[0] = left;
			layoutPaddingArray[1] = top;
			layoutPaddingArray[2] = right;
			layoutPaddingArray[3] = bottom;
		} else if(ctrlView != null){
			ctrlView.setPadding((int) adjustSizeValue(left, 0), (int) adjustSizeValue(top, 1), 
					(int) adjustSizeValue(right, 2), (int) adjustSizeValue(bottom, 3));
		}
	}
	
	public void setMomlVisibility(String visibilityStr) {
		if(visibilityStr == null) {
			return;
		}
		int visibility = -1;
        // "true" and "1" alias visible, and "false" and "0" alias invisible; unknown strings leave
        // visibility unchanged.
        if(visibilityStr.equals("visible") 
        		|| visibilityStr.equals("true")
        		|| visibilityStr.equals("1")) {
        	visibility = View.VISIBLE;
        } else if(visibilityStr.equals("invisible") 
        		|| visibilityStr.equals("false")
        		|| visibilityStr.equals("0")) {
        	visibility = View.INVISIBLE;
        } else if(visibilityStr.equals("gone")) {
        	visibility = View.GONE;
        }
        if(visibility != -1) {
        	setVisibility(visibility);
        }
	}
	
	public void setOrgHeight(float value) {
		orgSize[1] = value;
	}
	
	public void setOrgWidth(float value) {
		orgSize[0] = value;
	}
	
	public void setParentDataSourceInfo(String sourceId, int sourcePos) {
		parentDataSourceId = sourceId;
		parentDataSourcePos = sourcePos;
		// Propagates down the whole subtree so every descendant shares the same data source.
		for(int i = 0, len = childViews.size(); i < len; i++) {
			((MOMLUIFrameLayout) childViews.get(i)).setParentDataSourceInfo(sourceId, sourcePos);
		}
	}
	
	public void setResize(String resize) {
		if(resize == null) {
			return;
		}
		// Keywords such as "fill" become numeric percentages before splitting, so resizeValues
		// always hold one entry per side.
		this.reSize = convertFillKeywords(resize);
		resizeValues = reSize.split(",");
	}

	public void setResolution(String resolution) {
		
	}

	// always sets the context's update flag, whatever the argument
	public final void setUpdateFlag(boolean updateFlag) {
		momlContext.setUpdateFlag(true);
	}
}
