/*
 * Base behaviour for markup-driven Android controls: layered attribute lookup, script evaluation,
 * event dispatch, show/hide tracking, background image loading and data source binding. Attribute
 * reads go through getAttrValue, which checks values set at run time, then cached script results,
 * then the layout map, the document theme and subclass defaults. The functionCallType bits decide
 * whether setAttrValue keeps a write and whether setMOMLAttribute re-applies an attribute during a
 * layout or reuse pass. Visibility changes pass through preVisibility, which fires onShow/onHide,
 * loads or releases images and pushes the new state down to child controls. setLayoutAttrs must
 * run before attribute lookups, because it supplies both layoutAttrs and attrCache.
 */
package org.fenmevex.moml.core.framework;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.EventObject;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLScriptManager;
import org.fenmevex.moml.framework.pub.core.MOMLUIObjectHandler;
import org.fenmevex.moml.framework.pub.datasource.DataSourceManager;
import org.fenmevex.moml.framework.pub.datasource.XpathManager;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.pub.ui.MOMLUIFrameLayout;
import org.fenmevex.moml.framework.util.MOMLMisc;

// 전체 콘트롤 최 상위 클래스 : 화면, 레이아웃, 스타일, 콘트롤
public abstract class ControlView extends MOMLUIFrameLayout {
	/**
	 * Bit flags combined in functionCallType and tested with &. The update methods OR one flag in
	 * for a single pass and then restore the previous value.
	 */
	public static final int FUNCTION_CALLTYPE_SCRIPT = 1;
	public static final int FUNCTION_CALLTYPE_LAYOUT = 2;
	/**
	 * With this bit set, isUpdateNeedAttr re-applies only layout attributes whose value holds
	 * script, and setDefaultImg drops the loader's cached default image before storing the new
	 * one.
	 */
	public static final int FUNCTION_CALLTYPE_LAYOUT_REUSE = 4;
	/**
	 * With this bit set, applyImageAttr does not show loading indicators for a changed default
	 * image.
	 */
	public static final int FUNCTION_CALLTYPE_LAYOUT_REUSE_RELOADING = 8;

	/**
	 * Built lazily by getObjectApiInfo and shared by every instance.
	 */
	public static ObjectApiInfo objApiInfo;

	private static String controlName = "MOMLControl";
	/**
	 * nextId post-increments this counter, so the first data source id handed out is "0", then
	 * "1", and so on.
	 */
	private static int idCounter = 0;

	/**
	 * addPopupEffectTarget appends visible controls that have a showEffect the first time they are
	 * shown. This class only ever appends to the list.
	 */
	public static ArrayList popupEffectTargets = new ArrayList();

	/**
	 * Values stored by setAttrValue. getAttrValue and parseLayoutAttrScript check this map first,
	 * so a value here overrides any layout or cached value.
	 */
	private HashMap userAttrs = new HashMap();
	/**
	 * Results of evaluated layout scripts, filled by parseLayoutAttrScript. The map is taken from
	 * layoutCache in setLayoutAttrs, so clearing it also empties the entry cached for the current
	 * layoutAttrs.
	 */
	private HashMap attrCache;
	/**
	 * Exists only when FeatureFlags.logEnabled is set. getAttrValue memoizes each lookup here,
	 * with "_n_ull" standing for a miss, and copyDeprecatedAttr writes copied values here.
	 */
	private HashMap deprecatedAttrs;
	GestureHandler helper;
	/**
	 * Only the three-argument constructor creates this. Listener registration and dispatch go
	 * through it.
	 */
	private EventObject eventObject;

	private HashMap layoutAttrs;
	/**
	 * Maps each layoutAttrs map to its attrCache. A HashMap's equals and hashCode follow its
	 * entries, so a later map with the same entries finds the same cache.
	 */
	private HashMap layoutCache = new HashMap();
	private ImageTargetHolder imgCallback = new ImageTargetHolder(this);
	public ImageLoader imgCache = new ImageLoader().withTarget(imgCallback);

	public View ctrlView;

	/**
	 * Set by preUpdateImage. updateImage paints defaultDw onto imgView, and stopLoading waits for
	 * it to be non-null.
	 */
	public Drawable defaultDw;
	public Drawable pressedDw;
	public Drawable checkedDw;
	public Drawable pressedCheckedDw;

	/**
	 * Paths recorded by postUpdateImage. releaseImages sends HIDE for the recorded paths, and
	 * applyImageAttr compares a new default path with defaultImgPath to decide whether to show
	 * loading indicators.
	 */
	private String loadingImgPath;
	private String defaultImgPath;
	private String pressedImgPath;
	private String checkedImgPath;
	private String pressedCheckedImgPath;
	private View imgView;
	/**
	 * True from showLoadingIndicators until hideLoadingIndicators. postUpdateImage fades the image
	 * in only while this is set.
	 */
	private boolean imageLoading;

	private int functionCallType;

	public boolean scrollable = false;
	/**
	 * Set once setTouchListener attaches a click handler. This class never resets it.
	 */
	boolean clickListenerSet = false;
	/** The view that setTouchListener last skipped because it was disabled. */
	private View disabledTouchView = null;

	/**
	 * Id registered with DataSourceManager under this context's id. It is null while the control
	 * has no data source bound.
	 */
	public String dataSourceId = null;
	/**
	 * Created on demand by ensureLoadingLayout and stacked above the other children. It is null
	 * whenever no loading indicator is shown.
	 */
	private LinearLayout loadingLayout = null;
	private ProgressBar progressBar = null;

	/**
	 * Lets addPopupEffectTarget run on the first show only.
	 */
	private boolean firstShowPending = true;
	/**
	 * The last three values seen by preVisibility. They start at -1, which matches no View
	 * visibility, so the first call with all three VISIBLE counts as becoming visible, and no hide
	 * can be detected before that.
	 */
	private int lastVisibility = -1;
	private int lastGoneVisibility = -1;
	private int lastAppVisibility = -1;

	public static void setDrawableImg(String path, View view) {
	}

	/**
	 * Declares the names that scripts can use on a control. fullPathId and fullId are both
	 * registered against getFullId, and the enabled property is registered with MomlEnabled,
	 * matching getMomlEnabled/setMomlEnabled.
	 */
	public static ObjectApiInfo getObjectApiInfo() {
		if (objApiInfo == null) {
			objApiInfo = ObjectApiInfo.createObjectApiInfo("WINDOW", "1.1.2", "1.0.0", "", ControlView.class.getSuperclass());
			objApiInfo.registerMethod("fullPathId", "getFullId", 0, "1.0.7", "1.0.7", "1.1.2");
			objApiInfo.registerMethod("fullId", "getFullId", 0, "1.0.7", "1.0.7", "");
			objApiInfo.registerProperty("defaultImg", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("pressedImg", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("checkedImg", null, "1.0.0.hidden", "1.0.0", "");
			objApiInfo.registerProperty("pressedCheckedImg", null, "1.0.0.hidden", "1.0.0", "");
			objApiInfo.registerProperty("dataSource", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerProperty("dataList", null, "1.0.0", "1.0.0", "");
			objApiInfo.registerMethod("addEventListener", null, true, 2, "1.0.7", "1.0.7", "");
			objApiInfo.registerMethod("removeEventListener", null, true, 2, "1.0.7", "1.0.7", "");
			objApiInfo.registerProperty("enabled", "MomlEnabled", "1.1.0", "1.1.0", "");
			objApiInfo.registerMethod("documentUrl", "getDocumentUrl", 0, "1.1.2", "1.1.2", "");
		}
		return objApiInfo;
	}

	// 같은 문서에 속한 가장 바깥쪽 레이아웃을 찾아 컨테이너이면 반환한다.
	public static MOMLUIContainer findDocumentContainer(MOMLUIFrameLayout layout) {
		if (layout == null) {
			return null;
		}
		MOMLUIFrameLayout documentRoot = null;
		// The loop stops at the first ancestor from another document, or at the top of the tree.
		// documentRoot is therefore the last layout still in the starting layout's document. If
		// that root is not a container, the method returns null rather than a container further
		// up.
		for (MOMLUIFrameLayout current = layout; current != null
				&& layout.uiElement.getDocumentId() == current.uiElement.getDocumentId(); current = current.superView) {
			documentRoot = current;
		}
		return (documentRoot instanceof MOMLUIContainer) ? (MOMLUIContainer) documentRoot : null;
	}

	public ControlView(MOMLContext momlContext) {
		super(momlContext);
	}

	/**
	 * The id comes from the element's id attribute, or else from an id the context generates from
	 * the element name.
	 */
	public ControlView(MOMLContext context, MOMLUIFrameLayout superView, ElementBuildInfo element) {
		super(context, superView, element);
		this.helper = new GestureHandler(this, (byte) 0);

		String elId = element.getAttrValue("id");
		if (elId != null) {
			this.setId(elId);
		} else {
			this.setId(context.getGeneratedId(element.getName()));
		}
		// Built after setId so the event object receives the final id.
		eventObject = new EventObject(context, this.id);
	}

	private static int nextId() {
		return idCounter++;
	}

	/**
	 * A null script is ignored. isWebViewOverlay is read on every call, so overlay controls send
	 * their listeners to the web view instead of eventObject.
	 */
	public void addEventListener(CallContext callContext, String eventName, String script) {
		if (script != null) {
			String overlay = this.getAttrValue("isWebViewOverlay");
			if ((overlay != null) && overlay.equals("true")) {
				this.getMomlContext().addEventListenerToWebKit(this.id, eventName, script);
			} else {
				this.eventObject.addEventListener(callContext, eventName, script);
			}
		}
	}

	protected String addTextAlignDefault(String text) {
		return text;
	}

	/**
	 * When showing, the pre-visibility state and the attribute are applied at once, so onShow and
	 * the children update before the effect plays. Hiding leaves both to the listener. track makes
	 * setMomlVisibility ignore further calls while the view is tracked.
	 */
	private void animateVisibility(int visibility, String visibilityAttr) {
		boolean immediateVisible = false;
		if (visibility == View.VISIBLE) {
			immediateVisible = true;
			this.setPreVisibility(this, visibility, visibility, visibility);
			this.setAttrValue("visible", visibilityAttr);
		}
		ViewEffectEngine.track(this);
		EffectListener listener = new VisibilityTask(this).setup(visibility, visibilityAttr, immediateVisible);
		// setMomlVisibility passes "visible" for every visible value, so any other value, such as
		// "false" or "0", takes the hideEffect path.
		if ("visible".equals(visibilityAttr)) {
			checkAndApplyViewEffect("showEffect", listener);
		} else {
			checkAndApplyViewEffect("hideEffect", listener);
		}
	}

	/**
	 * Plays the effect named by the attribute, with its duration and direction parsed by
	 * EffectParser. If the attribute is missing or empty, listener.onEnd() runs at once, so a
	 * visibility change with no effect still completes.
	 */
	public void checkAndApplyViewEffect(String effectKey, EffectListener listener) {
		String effectStr = this.getAttrValue(effectKey);
		if ((effectStr != null) && (effectStr.length() != 0)) {
			boolean show = effectKey.equals("showEffect");
			String name = EffectParser.getEffectName(effectStr);
			int duration = EffectParser.getDuration(effectStr);
			int direction = EffectParser.getDirection(effectStr);
			ViewEffectEngine.playEffect(this.getWindowContext(), this.getMomlContext().getMomlView(), this.superView, this, show, name, duration, direction, listener);
		} else if (listener != null) {
			listener.onEnd();
		}
	}

	/**
	 * Requires setLayoutAttrs to have run, since attrCache is null before that. The
	 * deprecatedAttrs memo is not touched here.
	 */
	public void clearUserAndLayoutCacheAttrs() {
		this.userAttrs.clear();
		this.attrCache.clear();
	}

	/**
	 * Drops only keys whose layout value contains script, so literal layout values stay as they
	 * are. The next parseLayoutAttrScript then re-evaluates the dropped keys.
	 */
	public void clearUserAndLayoutCacheAttrsByLayoutAttr() {
		Set set = this.layoutAttrs.entrySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String layoutAttr = (String) entry.getValue();
			if (ExpressionEvaluator.containsScript(layoutAttr)) {
				String layoutAttrKey = (String) entry.getKey();
				this.userAttrs.remove(layoutAttrKey);
				this.attrCache.remove(layoutAttrKey);
			}
		}
	}

	/**
	 * Acts only when the layout lacks newAttr and logEnabled created deprecatedAttrs. Example:
	 * with no newAttr in the layout and oldAttr resolving to "x", the memo maps newAttr to "x",
	 * which getAttrValue(newAttr) then returns, unless userAttrs or attrCache hold a value first.
	 */
	public void copyDeprecatedAttr(String oldAttr, String newAttr) {
		if (((String) this.layoutAttrs.get(newAttr)) == null) {
			String oldAttrValuse = this.getAttrValue(oldAttr);
			if (MOMLMisc.isNotEmpty(oldAttrValuse) && (this.deprecatedAttrs != null)) {
				this.deprecatedAttrs.put(newAttr, oldAttrValuse);
			}
		}
	}

	private String resolveDataPath(String propValue) {
		String basePath = this.uiElement.getRelativePath();
		if (propValue.contains("xpath")) {
			MOMLUIContainer container = this.getParentContainer();
			String dataSource = container.uiElement.getAttrValue("dataSource");
			if (dataSource != null) {
				int pos = dataSource.indexOf("http://");
				if (pos >= 0) {
					dataSource = dataSource.substring(pos);
					basePath = MOMLMisc.getDirectoryOf(dataSource);
				}
			}
		}
		return basePath;
	}

	/**
	 * Clears drawables and recorded paths, then empties the loader.
	 */
	public void destroyView() {
		this.clearImages();
		this.imgCache.clearAll();
	}

	public void dispatchEvent(String eventName, ArrayList arguments) {
		this.eventObject.dispatchEvent(eventName, arguments);
	}

	/**
	 * If the base class did not handle the event, the attribute with the event's name is run as an
	 * action; for example, fireEvent("onShow") runs the onShow attribute. The return value is the
	 * base result, so it is true only when the base class handled the event.
	 */
	@Override
	public boolean fireEvent(String eventName) {
		boolean fired = super.fireEvent(eventName);
		if (!fired) {
			this.runAction(this.getAttrValue(eventName));
		}
		return fired;
	}

	/**
	 * Evaluates the attribute text on each call. Unlike parseLayoutAttrScript, it caches nothing.
	 */
	public String getAttrScriptResult(String id) {
		String result = null;
		String script = this.getAttrValue(id);
		if (script != null) {
			result = ExpressionEvaluator.evaluateText(this.getMomlContext(), new CallContext(this), script);
		}
		return result;
	}

	/**
	 * Lookup order: userAttrs, attrCache, the deprecatedAttrs memo (only with logEnabled),
	 * layoutAttrs, the theme item, then getDefaultAttrValue. Once a value is memoized, later
	 * layout or theme changes are not seen for that key. Any exception is printed, and whatever
	 * result had been found so far is returned.
	 */
	public String getAttrValue(String id) {
		String result = null;
		try {
			result = (String) this.userAttrs.get(id);
			if (result == null) {
				result = (String) this.attrCache.get(id);
				if (result == null) {
					if (FeatureFlags.logEnabled) {
						result = (String) this.deprecatedAttrs.get(id);
						if (result != null) {
							// "_n_ull" marks a remembered miss, since a plain null from get cannot
							// be told apart from a missing key.
							if (result.equals("_n_ull")) {
								result = null;
							}
							return result;
						}
					}
					result = (String) this.layoutAttrs.get(id);
					if (result == null) {
						// The theme is chosen by the layout's themeId, which may be null, and the
						// element name, inside the outermost container of the parent's document.
						String themeId = (String) this.layoutAttrs.get("themeId");
						MOMLUIContainer document = findDocumentContainer(this.superView);
						HashMap item = null;
						if (document != null) {
							item = document.getThemeItem(themeId, this.uiElement.getName());
						}
						if (item != null) {
							result = (String) item.get(id);
						}
						if (result == null) {
							result = this.getDefaultAttrValue(id);
						}
					}
					if (FeatureFlags.logEnabled) {
						if (result != null) {
							this.deprecatedAttrs.put(id, result);
						} else {
							this.deprecatedAttrs.put(id, "_n_ull");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns a bitmask: bit 0 set when the width is "auto", bit 1 set when the height is "auto",
	 * or -1 with no layout values. Relative layouts with four values use indices 2 and 3.
	 * Examples: {"auto","auto"} gives 3; {"100","auto"} gives 2; a relative {"0","0","auto","100"}
	 * gives 1.
	 */
	public int getAutoSizeMode() {
		int result = 1;
		if (this.layoutValues == null) {
			result = -1;
		} else {
			int widthIndex = 0;
			int heightIndex = 1;
			if ((this.layoutValues.length == 4) && this.getRealLayoutType().equals(LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()])) {
				widthIndex = 2;
				heightIndex = 3;
			}
			if (!this.layoutValues[widthIndex].equals("auto")) {
				result = 0;
			}
			if (this.layoutValues[heightIndex].equals("auto")) {
				result |= 2;
			}
		}
		return result;
	}

	/**
	 * getImgView and ensureLoadingLayout add their views to the group returned here, which is the
	 * control itself.
	 */
	public ViewGroup getBaseGroupView() {
		return this;
	}

	public String getCheckedImg() {
		return this.getAttrValue("checkedImg");
	}

	public String getDataList() {
		return this.getAttrValue("dataList");
	}

	public String getDataSource() {
		return this.getAttrValue("dataSource");
	}

	public String getDataSourceId() {
		return this.dataSourceId;
	}

	protected String getDefaultAttrValue(String id) {
		return null;
	}

	public String getDefaultImg() {
		return this.getAttrValue("defaultImg");
	}

	public String getDocumentUrl() {
		return this.uiElement.getFilePath();
	}

	/**
	 * Prefixes each parent container's id until it reaches the container with id "root", and
	 * returns null if the chain ends first. Example: "ok" inside "form" inside "root" becomes
	 * "form.ok", then "root.form.ok". A control whose own id is "root" returns "root".
	 */
	@Override
	public String getFullId() {
		ControlView view = this;
		String resultId = id;

		while (true) {
			if (view.id.equals("root")) {
				break;
			}

			MOMLUIContainer prev = view.getParentContainer();
			if (prev == null) {
				resultId = null;
				break;
			}
			resultId = prev.id + "." + resultId;
			view = prev;
		}
		return resultId;
	}

	public int getFunctionCallType() {
		return this.functionCallType;
	}

	/**
	 * Created once and inserted at index 0, so it fills the control behind every other child as
	 * the background image layer.
	 */
	public View getImgView() {
		if (null == this.imgView) {
			this.imgView = new ImageView(this.getWindowContext());
			this.imgView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			this.imgView.setBackgroundColor(Color.TRANSPARENT);
			this.getBaseGroupView().addView(this.imgView, 0);
		}
		return this.imgView;
	}

	/**
	 * The base result is discarded; the size comes from measuring ctrlView.
	 */
	@Override
	public float getMOMLAutoSize(int fitToParentType) {
		super.getMOMLAutoSize(fitToParentType);
		return this.getMOMLAutoSize(this.getCtrlView(), fitToParentType);
	}

	/**
	 * Type 2 measures the width with the height fixed to layout value [3], or unspecified when
	 * that is 0. Type 3 does the reverse for the height. The measured size is divided by the
	 * parent ratio: a 200-pixel measurement with ratio 2.0 gives 100. Any other type, or a null
	 * view, gives -1.
	 */
	public float getMOMLAutoSize(View ctrlView, int fitToParentType) {
		float result = -1.0F;
		if (ctrlView != null) {
			if (fitToParentType == 2) {
				int height = this.getMomlUpdateLayoutValues()[3];
				int heightSpec = 0;
				if (height != 0) {
					heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
				}
				ctrlView.measure(0, heightSpec);
				result = ctrlView.getMeasuredWidth() * (1.0F / this.getParentWidthRatio());
			} else if (fitToParentType == 3) {
				int width = this.getMomlUpdateLayoutValues()[2];
				int widthSpec = 0;
				if (width != 0) {
					widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
				}
				ctrlView.measure(widthSpec, 0);
				result = ctrlView.getMeasuredHeight() * (1.0F / this.getParentHeightRatio());
			}
		}
		return result;
	}

	public boolean getMomlEnabled() {
		return this.isEnabled();
	}

	public String getPressedCheckedImg() {
		return this.getAttrValue("pressedCheckedImg");
	}

	public String getPressedImg() {
		return this.getAttrValue("pressedImg");
	}

	/**
	 * Evaluates expressions in the value using the control's target, then resolves the result
	 * against the base path from resolveDataPath. Colour values are returned unchanged.
	 */
	public String getResPath(String attrValue) {
		String basePath = resolveDataPath(attrValue);
		ExpressionEvaluator evaluator = new ExpressionEvaluator(this.getMomlContext(), new CallContext(this), this.uiElement.getAttrValue("target"));
		String resPath = evaluator.evaluateAttr(attrValue);
		evaluator.release();

		if (!AttributeValidator.isType(AttributeType.COLOR, resPath)) {
			return MOMLMisc.resolveUrl(basePath, resPath);
		} else {
			return resPath;
		}
	}

	/**
	 * Does nothing before the initial update. The control counts as shown only while all three
	 * values are VISIBLE. It fires onShow and loads images when it becomes shown, and fires onHide
	 * and releases images when it stops being shown.
	 */
	protected void preVisibility(ControlView changedControl, int visibility, int goneVisibility, int appVisibility) {
		boolean becameVisible;
		boolean becameHidden;

		if (this.isInitialUpdated) {
			becameVisible = false;
			if (visibility == View.VISIBLE && goneVisibility == View.VISIBLE && appVisibility == View.VISIBLE) {
				if (lastVisibility != View.VISIBLE || lastGoneVisibility != View.VISIBLE || lastAppVisibility != View.VISIBLE) {
					becameVisible = true;
				}
			}

			becameHidden = false;
			if (lastVisibility == View.VISIBLE && lastGoneVisibility == View.VISIBLE && lastAppVisibility == View.VISIBLE) {
				if (visibility != View.VISIBLE || goneVisibility != View.VISIBLE || appVisibility != View.VISIBLE) {
					becameHidden = true;
				}
			}

			// Stored before any event fires, so a nested call made by an onShow or onHide script
			// compares against the new state.
			lastVisibility = visibility;
			lastGoneVisibility = goneVisibility;
			lastAppVisibility = appVisibility;

			if (becameVisible) {
				this.fireEvent("onShow");
				this.requestImageLoading();

				if (this.firstShowPending) {
					this.firstShowPending = false;

					// Registered only on the first show, and only if addPopupEffectTarget accepts
					// the control.
					addPopupEffectTarget(this);
				}
			}

			if (becameHidden) {
				this.fireEvent("onHide");
				this.releaseImages();
			}

			this.propagateVisibility(changedControl, visibility, goneVisibility, appVisibility);
		}
	}

	/**
	 * A control other than the changed one folds its own hidden state into goneVisibility.
	 * Example: showing A passes (A, VISIBLE, VISIBLE, B's own) to child B. If B is INVISIBLE, B
	 * stays hidden and hands goneVisibility INVISIBLE to its own children.
	 */
	private void propagateVisibility(ControlView changedControl, int visibility, int goneVisibility, int appVisibility) {
		if (changedControl != this && (goneVisibility == View.INVISIBLE || appVisibility == View.INVISIBLE)) {
			goneVisibility = View.INVISIBLE;
		}

		// 자식들에게 변경된 내용을 전파한다.
		int count = this.childViews.size();
		for (int i = 0; i < count; i++) {
			this.notifyChildPreVisibility(i, changedControl, visibility, goneVisibility);
		}
	}

	/**
	 * The child gets the changed control's visibility and the inherited value, plus its own View
	 * visibility as the fourth argument. Children that are not ControlView are skipped.
	 */
	public void notifyChildPreVisibility(int index, ControlView changedControl, int visibility, int goneVisibility) {
		MOMLUIFrameLayout frameLayout = (MOMLUIFrameLayout) this.childViews.get(index);
		if (frameLayout instanceof ControlView) {
			ControlView childObj = (ControlView) frameLayout;
			childObj.preVisibility(changedControl, visibility, goneVisibility, childObj.getVisibility());
		}
	}

	/**
	 * Posting defers the event to the main UI handler's queue instead of running it inside the
	 * caller.
	 */
	public void onEvent(String eventName) {
		this.getMomlContext().mainUIHandler.post(new EventRunnable(this).setEventName(eventName));
	}

	@Override
	protected void onInitialUpdate() {
		super.onInitialUpdate();
	}

	/**
	 * Image requests need positive layout sizes, so a change in bounds re-applies the image
	 * attributes that isUpdateNeedAttr selects.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			if (this.isUpdateNeedAttr("defaultImg")) {
				this.setDefaultImg(this.parseLayoutAttrScript("defaultImg"));
			}
			if (this.isUpdateNeedAttr("pressedImg")) {
				this.setPressedImg(this.parseLayoutAttrScript("pressedImg"));
			}
			if (this.isUpdateNeedAttr("checkedImg")) {
				this.setCheckedImg(this.parseLayoutAttrScript("checkedImg"));
			}
			if (this.isUpdateNeedAttr("pressedCheckedImg")) {
				this.setPressedCheckedImg(this.parseLayoutAttrScript("pressedCheckedImg"));
			}
		}
	}

	/**
	 * Evaluates the attribute text once and caches the result in attrCache. A value that
	 * evaluation writes into userAttrs takes precedence over the result just cached.
	 */
	public String parseLayoutAttrScript(String attr) {
		String result = (String) this.userAttrs.get(attr);
		if (result == null) {
			result = (String) this.attrCache.get(attr);
			if (result == null) {
				String layoutAttrValue = this.getAttrValue(attr);
				if (layoutAttrValue != null) {
					result = ExpressionEvaluator.evaluateText(this.getMomlContext(), new CallContext(this), layoutAttrValue);
					this.attrCache.put(attr, result);
					String value = (String) this.userAttrs.get(attr);
					if (value != null) {
						result = value;
					}
				}
			}
		}
		return result;
	}

	/**
	 * For the default image, the image fades in only if the path is not a colour, differs from the
	 * last one, loading was under way, loadingEffect contains "fadeIn" and the control is visible.
	 * stopLoading must run before the new path is recorded.
	 */
	public final void postUpdateImage(String name, String path) {
		if (name.equals("defaultImg")) {
			if (!AttributeValidator.isType(AttributeType.COLOR, path) && !path.equals(this.defaultImgPath) && this.imageLoading) {
				String loadingEffect = this.getAttrValue("loadingEffect");
				if ((loadingEffect != null) && loadingEffect.contains("fadeIn") && (this.getVisibility() == VISIBLE)) {
					displayWithFadeInEffect(this);
				}
			}
			this.stopLoading();
			this.defaultImgPath = path;
		} else if (name.equals("pressedImg")) {
			this.pressedImgPath = path;
		} else if (name.equals("checkedImg")) {
			this.checkedImgPath = path;
		} else if (name.equals("pressedCheckedImg")) {
			this.pressedCheckedImgPath = path;
		} else if (name.equals("loadingImg")) {
			this.loadingImgPath = path;
		}
	}

	/**
	 * The loading image becomes the loading layout's background; it is dropped if that layout does
	 * not exist. Other images are only stored until updateImage paints them.
	 */
	public final void preUpdateImage(String name, Drawable dw) {
		if (name.equals("loadingImg")) {
			if (this.loadingLayout != null) {
				this.loadingLayout.setBackgroundDrawable(dw);
			}
		} else if (name.equals("defaultImg")) {
			defaultDw = dw;
		} else if (name.equals("pressedImg")) {
			pressedDw = dw;
		} else if (name.equals("checkedImg")) {
			checkedDw = dw;
		} else if (name.equals("pressedCheckedImg")) {
			pressedCheckedDw = dw;
		}
	}

	public void removeEventListener(CallContext callContext, String eventName, String script) {
		this.eventObject.removeEventListener(callContext, eventName, script);
	}

	/**
	 * Each request is skipped while the layout size is not positive or the attribute is empty.
	 */
	protected void requestImageLoading() {
		this.applyImageAttr("defaultImg");
		this.applyImageAttr("pressedImg");
		this.applyImageAttr("checkedImg");
		this.applyImageAttr("pressedCheckedImg");
	}

	private void releaseDataSource() {
		if (this.dataSourceId != null) {
			DataSourceManager.removeDataSource(this.getMomlContext().getId(), dataSourceId);
		}
	}

	/**
	 * Asks the loader to HIDE each recorded image. The paths are kept, so a later show can compare
	 * against them. The loading image is not included.
	 */
	private void releaseImages() {
		if (this.defaultImgPath != null) {
			this.imgCache.loadImage(this.defaultImgPath, "defaultImg", "HIDE");
		}
		if (this.pressedImgPath != null) {
			this.imgCache.loadImage(this.pressedImgPath, "pressedImg", "HIDE");
		}
		if (this.checkedImgPath != null) {
			this.imgCache.loadImage(this.checkedImgPath, "checkedImg", "HIDE");
		}
		if (this.pressedCheckedImgPath != null) {
			this.imgCache.loadImage(this.pressedCheckedImgPath, "pressedCheckedImg", "HIDE");
		}
	}

	/**
	 * onDestroy runs after this control's images are cleared and its data source removed, and
	 * before the base removal.
	 */
	@Override
	public void remove() {
		this.destroyView();
		this.releaseDataSource();
		this.fireEvent("onDestroy");
		super.remove();
	}

	/**
	 * A local symbol table is opened around the action and restored afterwards, with the control's
	 * target passed along.
	 */
	public void runAction(String action) {
		if (MOMLMisc.isNotEmpty(action)) {
			int tableIndex = MOMLScriptManager.createLocalSymbolTable();
			this.runCommand(action, this.getAttrValue("target"));
			MOMLScriptManager.restoreLocalSymbolTable(tableIndex, true);
		}
	}

	/**
	 * A bare "function." action, with no comma or parenthesis, gets the parameters appended as
	 * quoted, escaped arguments. Example: "function.save" with ("1", "x") becomes
	 * "function.save('1', 'x')". Any other action runs unchanged, and its parameters are ignored.
	 */
	public void runAction(String action, String... params) {
		if (params != null && params.length != 0) {
			if (MOMLMisc.isNotEmpty(action)) {
				if (action.startsWith("function.") && action.indexOf(',') < 0 && action.indexOf('(') < 0) {
					StringBuffer sb = new StringBuffer(action);
					sb.append("(");
					for (int i = 0; i < params.length; i++) {
						if (i != 0) {
							sb.append(", ");
						}
						sb.append("'");
						sb.append(MOMLMisc.escapeJsString(params[i]));
						sb.append("'");
					}
					sb.append(")");
					action = sb.toString();
				}
				this.runAction(action);
			}
		} else {
			this.runAction(action);
		}
	}

	/**
	 * When the control is bound to a row of a parent data source, that source and position are
	 * registered with XpathManager before the action is evaluated. An empty action returns "".
	 */
	public String runCommand(String action, String target) {
		String result = "";
		if (MOMLMisc.isNotEmpty(action)) {
			XpathManager xpathManager = new XpathManager();
			if ((this.parentDataSourceId != null) && (this.parentDataSourcePos != -1)) {
				xpathManager.xpathSaveDataSource(this.getMomlContext().getId(), parentDataSourceId, this.parentDataSourcePos);
			}
			CallContext callContext = new CallContext(this);
			ExpressionEvaluator evaluator = new ExpressionEvaluator(this.getMomlContext(), callContext, target);
			result = evaluator.processAttr(this.uiElement.getRelativePath(), action);
			evaluator.release();
		}
		return result;
	}

	/**
	 * Keeps the write when SCRIPT is set or LAYOUT is clear. So calls type 0, REUSE and
	 * LAYOUT|SCRIPT store the value, while a plain LAYOUT pass drops it and leaves later
	 * re-evaluation unshadowed.
	 */
	public void setAttrValue(String id, String value) {
		int callType = this.getFunctionCallType();
		if (((callType & ControlView.FUNCTION_CALLTYPE_SCRIPT) != 0) || ((callType & ControlView.FUNCTION_CALLTYPE_LAYOUT) == 0)) {
			this.userAttrs.put(id, value);
		}
	}

	/**
	 * A null value is ignored. Loading starts only when the layout params already have a positive
	 * size; otherwise a later show or layout change requests it. requestImageLoading reloads all
	 * four images.
	 */
	public void setCheckedImg(String propValue) {
		if (propValue != null) {
			this.setAttrValue("checkedImg", propValue);
			int width = this.getLayoutParams().width;
			int height = this.getLayoutParams().height;
			if ((width > 0) && (height > 0)) {
				this.requestImageLoading();
			}
		}
	}

	/**
	 * Each item is built by the parent container with this control as its parent. If there is no
	 * parent container, the items are skipped.
	 */
	public void setChildElement(ElementBuildInfo element, String orientation, int secondaryScroll) {
		int itemCount = element.getItemSize();
		for (int i = 0; i < itemCount; i++) {
			ElementBuildInfo bodyElement = (ElementBuildInfo) element.getItem(i);
			MOMLUIContainer container = this.getParentContainer();
			if (container != null) {
				container.makeUIFromElements(this, bodyElement, orientation, secondaryScroll);
			}
		}
	}

	/**
	 * Only stores the value. _setDataSourceInternal evaluates dataList when it binds, so dataList
	 * must be set before dataSource to take effect.
	 */
	public void setDataList(String propValue) {
		this.setAttrValue("dataList", propValue);
	}

	/**
	 * Removes any previous binding first. A non-empty value is registered under a fresh id from
	 * nextId, such as "0" for the first binding. An empty value leaves the control unbound.
	 */
	public void _setDataSourceInternal(CallContext callContext, String propValue) {
		if (this.dataSourceId != null) {
			DataSourceManager.removeDataSource(getMomlContext().getId(), dataSourceId);
			this.dataSourceId = null;
		}
		if (MOMLMisc.isNotEmpty(propValue)) {
			this.dataSourceId = "" + nextId();
			DataSourceManager.addDataSource(this.getMomlContext(), callContext, this.dataSourceId, this.uiElement.getRelativePath(), propValue, this.getAttrScriptResult("dataList"));
		}
	}

	/**
	 * A null value is ignored. An empty value is still processed while a binding exists, so that
	 * it unbinds. The value is evaluated with the control's target first.
	 */
	public void setDataSource(CallContext callContext, String propValue) {
		if (propValue != null) {
			if (MOMLMisc.isNotEmpty(propValue) || MOMLMisc.isNotEmpty(this.dataSourceId)) {
				ExpressionEvaluator evaluator = new ExpressionEvaluator(this.getMomlContext(), callContext, this.getAttrValue("target"));
				String dataSource = evaluator.evaluateAttr(propValue);
				evaluator.release();

				this._setDataSourceInternal(callContext, dataSource);
			}
		}
	}

	/**
	 * A null path is ignored. In reuse mode, an existing default image is dropped from the loader
	 * before the new path is stored.
	 */
	public void setDefaultImg(String path) {
		if (path != null) {
			if ((getFunctionCallType() & FUNCTION_CALLTYPE_LAYOUT_REUSE) != 0 && MOMLMisc.isNotEmpty(getAttrValue("defaultImg"))) {
				imgCache.removeImage("defaultImg");
			}
			this.setAttrValue("defaultImg", path);
			int width = this.getLayoutParams().width;
			int height = this.getLayoutParams().height;
			if ((width > 0) && (height > 0)) {
				this.requestImageLoading();
			}
		}
	}

	public void setFunctionCallType(int callType) {
		this.functionCallType = callType;
	}

	/**
	 * A null id keeps the current one.
	 */
	public void setId(String value) {
		if (value != null) {
			this.id = value;
		}
	}

	/**
	 * deprecatedAttrs is recreated only when logEnabled is set. The attribute cache comes from
	 * layoutCache, so an equal layout map reuses the results already evaluated for it.
	 */
	public void setLayoutAttrs(HashMap h) {
		this.layoutAttrs = h;
		if (FeatureFlags.logEnabled) {
			this.deprecatedAttrs = new HashMap();
		}
		HashMap map = (HashMap) this.layoutCache.get(this.layoutAttrs);
		if (map == null) {
			map = new HashMap();
			this.layoutCache.put(this.layoutAttrs, map);
		}
		this.attrCache = map;
	}

	/**
	 * Only a visible control with a non-empty showEffect is added.
	 */
	private static void addPopupEffectTarget(ControlView control) {
		if (control.getVisibility() != VISIBLE) {
			return;
		}
		String effect = control.getAttrValue("showEffect");
		if ((effect == null) || (effect.length() == 0)) {
			return;
		}
		if (popupEffectTargets != null) {
			popupEffectTargets.add(control);
		}
	}

	/**
	 * Leaves imageLoading and the loading layout as they are.
	 */
	private void clearImages() {
		this.defaultDw = null;
		this.pressedDw = null;
		this.checkedDw = null;
		this.pressedCheckedDw = null;
		this.loadingImgPath = null;
		this.defaultImgPath = null;
		this.pressedImgPath = null;
		this.checkedImgPath = null;
		this.pressedCheckedImgPath = null;
	}

	/**
	 * Resolves the attribute through getResPath and then the resource file manager, and stops if
	 * either gives nothing. Loading indicators appear only for a default image whose path differs
	 * from the last one while the RELOADING bit is clear. showLoadingImage calls this with
	 * "loadingImg", which does not reach that branch again.
	 */
	private void applyImageAttr(String imageId) {
		int width = this.getLayoutParams().width;
		int height = this.getLayoutParams().height;
		if ((width > 0) && (height > 0)) {
			String attrValue = getAttrValue(imageId);
			if (!MOMLMisc.isNotEmpty(attrValue)) {
				return;
			}

			String path = getResPath(attrValue);
			String imgPath = getMomlContext().getResFileManager().calculateResPath(path);
			if (imgPath == null) {
				return;
			}
			if (imageId.equals("defaultImg") && !imgPath.equals(defaultImgPath)
					&& (this.getFunctionCallType() & FUNCTION_CALLTYPE_LAYOUT_REUSE_RELOADING) == 0) {
				showLoadingIndicators();
			}
			imgCache.requestImage(getMomlContext(), imgPath, imageId, width, height, "SHOW");
		}
	}

	/**
	 * Sets each ViewGroup before its children, depth first, and sets plain views directly.
	 */
	private void setEnabledRecursive(final Object view, boolean enabled) {
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			viewGroup.setEnabled(enabled);

			int numChildren = viewGroup.getChildCount();
			for (int i = 0; i < numChildren; i++) {
				setEnabledRecursive(viewGroup.getChildAt(i), enabled);
			}
		} else if (view instanceof View) {
			((View) view).setEnabled(enabled);
		}
	}

	/**
	 * Each attribute is applied only if isUpdateNeedAttr selects it. The image setters run after
	 * layout and padding, and request loading only if getLayoutParams() then reports a positive
	 * width and height.
	 */
	protected void setMOMLAttribute() {
		if (this.isUpdateNeedAttr("layout")) {
			this.setDefaultLayout(this.getAttrValue("layout"));
		}
		if (this.isUpdateNeedAttr("padding")) {
			this.setMomlPadding(this.getAttrValue("padding"));
		}

		if (this.isUpdateNeedAttr("defaultImg")) {
			this.setDefaultImg(this.parseLayoutAttrScript("defaultImg"));
		}

		if (this.isUpdateNeedAttr("pressedImg")) {
			this.setPressedImg(this.parseLayoutAttrScript("pressedImg"));
		}

		if (this.isUpdateNeedAttr("checkedImg")) {
			this.setCheckedImg(this.parseLayoutAttrScript("checkedImg"));
		}

		if (this.isUpdateNeedAttr("pressedCheckedImg")) {
			this.setPressedCheckedImg(this.parseLayoutAttrScript("pressedCheckedImg"));
		}

		if (this.isUpdateNeedAttr("align")) { //$NON-NLS-1$
			this.setAlign(this.getAttrValue("align"));
		}

		if (this.isUpdateNeedAttr("resize")) { //$NON-NLS-1$
			this.setResize(this.getAttrValue("resize"));
		}

		if (this.isUpdateNeedAttr("visible")) { //$NON-NLS-1$
			this.setMomlVisibility(this.parseLayoutAttrScript("visible"));
		}

		if (this.isUpdateNeedAttr("target")) { //$NON-NLS-1$
			this.setTargetId(this.parseLayoutAttrScript("target"));
		}

		if (this.isUpdateNeedAttr("resolution")) { //$NON-NLS-1$
			this.setResolution(this.getAttrValue("resolution"));
		}

		if (this.isUpdateNeedAttr("margin")) { //$NON-NLS-1$
			this.setLayoutMargin(this.getAttrValue("margin"));
		}

		// enabled is applied only when the attribute is non-empty. The evaluated text falls back
		// to true when it does not parse.
		if (this.isUpdateNeedAttr("enabled") && MOMLMisc.isNotEmpty(this.getAttrValue("enabled"))) { //$NON-NLS-1$
			this.setEnabledRecursive(this, MOMLMisc.parseBoolean(this.parseLayoutAttrScript("enabled"), true)); //$NON-NLS-1$
		}

		// Makes sure the background image view exists after every pass.
		this.getImgView();
	}

	/**
	 * The script's value is kept as the enabled attribute, which the next update reads, and a control
	 * it enables gets the listeners that setTouchListener skipped while its view was disabled.
	 */
	public void setMomlEnabled(boolean enabled) {
		setEnabledRecursive(this, enabled);
		// Stored through setAttrValue, so the call-type bits decide whether the value is kept.
		this.setAttrValue("enabled", String.valueOf(enabled));
		if (enabled && (this.disabledTouchView != null)) {
			this.setTouchListener(this.disabledTouchView);
		}
	}

	/**
	 * Each layout setter calls saveLayoutAttr, so the "layout" attribute mirrors the current
	 * values.
	 */
	@Override
	public void setMomlLayoutHeight(String propValue) {
		super.setMomlLayoutHeight(propValue);
		saveLayoutAttr();
	}

	@Override
	public void setMomlLayoutLeft(String propValue) {
		super.setMomlLayoutLeft(propValue);
		saveLayoutAttr();
	}

	@Override
	public void setMomlLayoutTop(String propValue) {
		super.setMomlLayoutTop(propValue);
		saveLayoutAttr();
	}

	@Override
	public void setMomlLayoutWidth(String propValue) {
		super.setMomlLayoutWidth(propValue);
		saveLayoutAttr();
	}

	/**
	 * Relative layouts keep four values and other layouts two, joined with commas. Example:
	 * {"10","20","auto","50"} gives "10,20,auto,50". The value is stored through setAttrValue, so
	 * it is dropped during a plain LAYOUT pass.
	 */
	void saveLayoutAttr() {
		String rlExpressionList;
		boolean isRelative = this.getRealLayoutType().equals(LayoutStrategy.typeNames[LayoutType.RELATIVE.ordinal()]);
		if (isRelative) {
			rlExpressionList = String.format("%s,%s,%s,%s", layoutValues[0], layoutValues[1], layoutValues[2], layoutValues[3]);
		} else {
			rlExpressionList = String.format("%s,%s", layoutValues[0], layoutValues[1]);
		}
		this.setAttrValue("layout", rlExpressionList);
	}

	@Override
	public void setMomlVisibility(String visibilityValue) {
		// Calls made during an orientation update, or while an effect tracks this view, are
		// ignored.
		if (OrientationHandler.isUpdating()) {
			return;
		} else if (ViewEffectEngine.isTracked(this)) {
			return;
		}

		// A null value keeps the current state. Only "visible", "1" and "true" mean visible;
		// anything else is treated as INVISIBLE.
		if (visibilityValue == null) {
			visibilityValue = "invisible";
			if (this.getVisibility() == VISIBLE) {
				visibilityValue = "visible";
			}
		}
		int visibility = INVISIBLE;
		if ("visible".equals(visibilityValue) || visibilityValue.equals("1") || visibilityValue.equals("true")) {
			visibility = VISIBLE;
			visibilityValue = "visible";
		}

		// Nothing happens if the view already has the target visibility.
		if (getVisibility() == visibility) {
			return;
		}

		// Before the initial update, the state is applied directly without an effect; afterwards
		// it goes through animateVisibility.
		if (!this.isInitialUpdated) {
			this.setPreVisibility(this, visibility, visibility, visibility);
			this.setAttrValue("visible", visibilityValue);
			super.setMomlVisibility(visibilityValue);
		} else {
			this.animateVisibility(visibility, visibilityValue);
		}
	}

	/**
	 * Ends a show/hide effect: applies the value through the base setter, which the override
	 * above would refuse while the effect still tracks the view.
	 */
	public static void applyVisibleAttr(ControlView c, String visibilityValue) {
		c.applyBaseVisibility(visibilityValue);
	}

	/**
	 * Wraps the base setter, since the static applyVisibleAttr cannot call super.
	 */
	private void applyBaseVisibility(String visibilityValue) {
		super.setMomlVisibility(visibilityValue);
	}

	/**
	 * Does nothing until the initial update has run.
	 */
	public void setPreVisibility(ControlView changedControl, int visibility, int goneVisibility, int appVisibility) {
		if (isInitialUpdated) {
			preVisibility(changedControl, visibility, goneVisibility, appVisibility);
		}
	}

	public void setPressedCheckedImg(String propValue) {
		if (propValue != null) {
			this.setAttrValue("pressedCheckedImg", propValue);
			int width = this.getLayoutParams().width;
			int height = this.getLayoutParams().height;
			if ((width > 0) && (height > 0)) {
				this.requestImageLoading();
			}
		}
	}

	public void setPressedImg(String pressedImg) {
		if (pressedImg != null) {
			this.setAttrValue("pressedImg", pressedImg);
			int width = this.getLayoutParams().width;
			int height = this.getLayoutParams().height;
			if ((width > 0) && (height > 0)) {
				this.requestImageLoading();
			}
		}
	}

	/**
	 * A null argument means no scrolling. Otherwise the control is marked scrollable and a new
	 * ScrollView is returned, which the caller must attach.
	 */
	public ScrollView setScrollView(String secondaryScroll) {
		if (secondaryScroll == null) {
			return null;
		}
		this.scrollable = true;
		return new ScrollView(this.getWindowContext());
	}

	public void setTargetId(String targetId) {
	}

	/**
	 * A null argument means the control itself. Each listener is attached when its attribute is
	 * non-empty or an object handler exists. A disabled view is remembered, so
	 * setMomlEnabled(true) can attach the listeners later.
	 */
	public final void setTouchListener(View v) {
		if (v == null) {
			v = this;
		}

		if (!v.isEnabled()) {
			this.disabledTouchView = v;
			return;
		}

		MOMLUIObjectHandler objectHandler = this.findUIObjectHandler();

		String onClick = this.getAttrValue("onClick");
		if (((onClick != null) && (onClick.length() > 0)) || (objectHandler != null)) {
			clickListenerSet = true;
			v.setOnClickListener(new ClickHandler(this));
			// A SRCVIEWBUTTON control that implements OnClickListener is also registered as its
			// own click listener.
			if ("SRCVIEWBUTTON".equals(this.uiElement.getName()) && (this instanceof OnClickListener)) {//$NON-NLS-1$
				// default : button
				this.setOnClickListener((OnClickListener) this);
			}
		}

		String onLongClick = this.getAttrValue("onLongClick");
		if (((onLongClick != null) && (onLongClick.length() > 0)) || (objectHandler != null)) {
			v.setOnLongClickListener(new LongClickHandler(this));
		}

		boolean touchListening = MOMLMisc.isNotEmpty(this.getAttrValue("onTouchIn")) || MOMLMisc.isNotEmpty(this.getAttrValue("onDoubleClick")) || MOMLMisc.isNotEmpty(this.getAttrValue("onFlickLeft"))
				|| MOMLMisc.isNotEmpty(this.getAttrValue("onFlickRight")) || MOMLMisc.isNotEmpty(this.getAttrValue("onFlickUp")) || MOMLMisc.isNotEmpty(this.getAttrValue("onFlickDown"));

		if (touchListening || (objectHandler != null)) {
			v.setOnTouchListener(new TouchHandler(this));
		}
	}

	/**
	 * Tokens split on "|" are ORed together, and unknown tokens are ignored. Example:
	 * "left|vCenter" gives LEFT | CENTER_VERTICAL; an empty string gives 0. addTextAlignDefault
	 * lets subclasses add tokens first.
	 */
	private int parseGravity(String align) {
		String tmpAlign = addTextAlignDefault(align);
		StringTokenizer tokenizer = new StringTokenizer(tmpAlign, "|");
		int gravity = 0;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.equals("left")) {//$NON-NLS-1$
				gravity |= Gravity.LEFT;
			} else if (token.equals("right")) {//$NON-NLS-1$
				gravity |= Gravity.RIGHT;
			} else if (token.equals("top")) {//$NON-NLS-1$
				gravity |= Gravity.TOP;
			} else if (token.equals("bottom")) {//$NON-NLS-1$
				gravity |= Gravity.BOTTOM;
			} else if (token.equals("center")) {//$NON-NLS-1$
				gravity |= Gravity.CENTER;
			} else if (token.equals("vCenter")) {//$NON-NLS-1$
				gravity |= Gravity.CENTER_VERTICAL;
			} else if (token.equals("hCenter")) {//$NON-NLS-1$
				gravity |= Gravity.CENTER_HORIZONTAL;
			}
		}
		return gravity;
	}

	/**
	 * Two layout values use indices 0 and 1, otherwise 2 and 3. If either contains "auto", the
	 * view is measured with both specs unspecified, which makes its natural size available.
	 */
	public final void initAutoWidthHeight(View view) {
		if (view != null) {
			int widthIndex = 2;
			int heightIndex = 3;
			if (layoutValues.length == 2) {
				widthIndex = 0;
				heightIndex = 1;
			}
			if (layoutValues[widthIndex].contains("auto") || layoutValues[heightIndex].contains("auto")) {
				view.measure(0, 0);
			}
		}
	}

	/**
	 * Returns false and changes nothing when either argument is null.
	 */
	public final boolean setViewAlign(String align, TextView tv) {
		if (align == null || tv == null)
			return false;

		int gravity = parseGravity(align);
		tv.setGravity(gravity);

		return true;
	}

	/**
	 * Created once per loading layout. Its side is half the smaller layout dimension: for a
	 * 200×120 layout, the bar is 60×60.
	 */
	private void showProgressBar() {
		// progress bar
		String loadingEffect = this.getAttrValue("loadingEffect");
		if ((loadingEffect != null) && loadingEffect.contains("progressBar")) {
			ensureLoadingLayout();
			if (progressBar == null) {
				progressBar = new ProgressBar(this.getWindowContext());
				ViewGroup.LayoutParams params = this.getLayoutParams();
				int w = params.width;
				if (params.width > params.height) {
					w = params.height;
				}
				w /= 2;
				progressBar.setLayoutParams(new FrameLayout.LayoutParams(w, w));
				progressBar.setBackgroundColor(Color.TRANSPARENT);
				loadingLayout.addView(progressBar);
			}
		}
	}

	/**
	 * Sets a 700 ms fade from transparent to opaque on the background image view.
	 */
	public static void displayWithFadeInEffect(ControlView controlView) {
		if (controlView != null) {
			AnimationSet as = new AnimationSet(true);
			as.setInterpolator(new AccelerateDecelerateInterpolator());
			Animation alpha = new AlphaAnimation(0F, 1F);
			alpha.setDuration(700);
			as.addAnimation(alpha);
			controlView.getImgView().setAnimation(as);
		}
	}

	/**
	 * The loading layout is created before the image is requested, so preUpdateImage has a layout
	 * to paint the loading image onto.
	 */
	private void showLoadingImage() {
		String loadingImg = this.getAttrValue("loadingImg");
		if ((loadingImg != null) && (loadingImg.length() != 0)) {
			ensureLoadingLayout();
			this.applyImageAttr("loadingImg");
		}
	}

	/**
	 * imageLoading is set first; postUpdateImage reads it to decide on the fade-in.
	 */
	private void showLoadingIndicators() {
		imageLoading = true;
		showLoadingImage();
		showProgressBar();
	}

	/**
	 * Added as the last child, so it sits above imgView at index 0 and above the other children.
	 */
	private void ensureLoadingLayout() {
		if (loadingLayout == null) {
			loadingLayout = new LinearLayout(this.getWindowContext());
			loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			loadingLayout.setLayoutParams(params);
			loadingLayout.setGravity(Gravity.CENTER);
			loadingLayout.setBackgroundColor(Color.TRANSPARENT);
			this.getBaseGroupView().addView(loadingLayout, this.getBaseGroupView().getChildCount());
		}
	}

	/**
	 * Acts only once a default drawable has arrived; while defaultDw is null, the indicators stay.
	 */
	private void stopLoading() {
		if (loadingLayout != null && defaultDw != null) {
			hideLoadingIndicators();

			if (MOMLMisc.isNotEmpty(loadingImgPath)) {
				imgCache.removeImage("loadingImg");
			}
		}
	}

	private void removeProgressBar() {
		// progress bar
		if (progressBar != null) {
			loadingLayout.removeView(progressBar);
			progressBar = null;
		}
	}

	/**
	 * removeProgressBar uses loadingLayout, so it has to run before the field is cleared.
	 */
	private void removeLoadingLayout() {
		if (loadingLayout != null) {
			this.getBaseGroupView().removeView(loadingLayout);
			removeProgressBar();
			loadingLayout = null;
		}
	}

	private void hideLoadingIndicators() {
		imageLoading = false;
		removeLoadingLayout();
	}

	/**
	 * Stores the drawable, repaints the background with defaultDw whatever the id, then records
	 * the path. postUpdateImage's stopLoading relies on defaultDw having been set by the first
	 * step.
	 */
	public void updateImage(String id, Drawable dw, String imgPath) {
		preUpdateImage(id, dw);
		this.getImgView().setBackgroundDrawable(defaultDw);
		postUpdateImage(id, imgPath);
	}

	/**
	 * Outside reuse mode every attribute is applied. In reuse mode, only attributes present in the
	 * layout whose value contains script are applied again.
	 */
	public boolean isUpdateNeedAttr(String attrKey) {
		if ((this.getFunctionCallType() & FUNCTION_CALLTYPE_LAYOUT_REUSE) == 0) {
			return true;
		} else if (this.layoutAttrs.containsKey(attrKey)) {
			return ExpressionEvaluator.containsScript((String) this.layoutAttrs.get(attrKey));
		}
		return false;
	}

	/**
	 * Adds LAYOUT for one pass so setAttrValue drops writes, then restores the original type.
	 */
	public void updateLayoutMOMLAttribute() {
		int originalCallType = this.getFunctionCallType();
		this.setFunctionCallType(originalCallType | ControlView.FUNCTION_CALLTYPE_LAYOUT);
		this.setMOMLAttribute();
		this.setFunctionCallType(originalCallType);
	}

	/**
	 * Adds only REUSE, so unless the original type already had LAYOUT, setAttrValue still stores
	 * values during this pass.
	 */
	public void updateLayoutMOMLAttributeForReuse() {
		int originalCallType = this.getFunctionCallType();
		this.setFunctionCallType(originalCallType | FUNCTION_CALLTYPE_LAYOUT_REUSE);
		this.setMOMLAttribute();
		this.setFunctionCallType(originalCallType);
	}

	public boolean usePopupEffect() {
		return false;
	}
}
