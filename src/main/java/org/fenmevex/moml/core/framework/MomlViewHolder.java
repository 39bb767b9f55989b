/*
 * Owns one MOML view and drives its start-up. attach creates the context, an empty root container
 * and a 1×1 GL surface, plus a banner when the license is a trial. reload then resets themes,
 * rebuilds the root, loads app info, and either hands off to the resource file manager or calls
 * start. start loads themes and calls loadUrl, which posts a LayoutAndLoadTask that calls back
 * into loadStartUrl; the StartUrlCallback given there sets startLoaded or records an error.
 * currentUrl, startLoaded and orientationManager are package fields shared with these helper
 * tasks.
 */
package org.fenmevex.moml.core.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.LicenseManager.LicenseInfo;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObject;
import org.fenmevex.moml.framework.pub.core.MOMLUIObjectHandler;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.object.MOMLBackgroundSoundManager;
import org.fenmevex.moml.framework.pub.object.MOMLSound;
import org.fenmevex.moml.framework.pub.ui.MOMLUIContainer;
import org.fenmevex.moml.framework.util.MOMLMisc;

public final class MomlViewHolder {

	public static String TAG = "MOMLViewInternal";

	MOMLView view;
	MOMLContext momlContext;

	MOMLUIContainer rootContainer;

	/**
	 * Set by loadUrl. loadStartUrl reads it later when the posted task runs, and StartUrlCallback
	 * reads it when recording an error.
	 */
	String currentUrl;

	private String appPath;
	/**
	 * Cleared by loadUrl and reload, and set by StartUrlCallback when loading succeeds.
	 */
	boolean startLoaded = false;
	/**
	 * Set when checkUpdates finds the view still has no size and does not call start.
	 */
	boolean waitingForSize = false;

	private MOMLBackgroundSoundManager backgroundSoundManager;

	/**
	 * checkLicense computes the license state once; licenseValid stays true unless an edition
	 * check changes it.
	 */
	private boolean licenseChecked = false;
	private boolean licenseValid = true;
	private boolean licenseTrial = false;

	OrientationHandler orientationManager;
	/**
	 * Maps a handler name, which may contain '*', to its handler; findHandler searches it.
	 */
	private HashMap objectHandlers = new HashMap();

	public MomlViewHolder(MOMLView v) {
		this.view = v;
		orientationManager = new OrientationHandler(this);
		setTranslucentWindow(this.view);
	}

	/**
	 * Adds a 1×1 GLSurfaceView drawn on top of the view. Its renderer gets a Handler bound to the
	 * calling thread's looper, so this must run on a looper thread.
	 */
	private static void addGlSurface(Context context, FrameLayout momlView) {
		GLSurfaceView surface = new GLSurfaceView(context);

		GLSurfaceView.Renderer renderer = new SurfaceRemovalRenderer(new Handler(),
				momlView, surface);
		surface.setRenderer(renderer);
		surface.setZOrderOnTop(true);
		momlView.addView(surface, 1, 1);
	}

	/**
	 * On API 16 and above this sets the window's hardware-acceleration flag. The view's context is
	 * cast to Activity, which throws if the view was created with any other context.
	 */
	private static void setTranslucentWindow(View view) {
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			Activity act = (Activity) view.getContext();
			act.getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
							WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	/**
	 * Both static helpers forward their arguments to the ElementRegistry singleton and return its
	 * result.
	 */
	public static boolean invokeMethod(String className, String methodName,
			String paramTypes, Object paramObject) {
		return ElementRegistry.getInstance().registerComponent(className, methodName,
				paramTypes, paramObject);
	}

	public static boolean invokeCallback(String fqcn, String methodName,
			String callbackType, Object paramObject) {
		return ElementRegistry.getInstance().registerObject(fqcn, methodName,
				callbackType, paramObject);
	}

	public static void startUp(MomlViewHolder holder) {
		holder.start();
	}

	/**
	 * Parses a theme relative to the app's relative path, in a call context rooted at the root
	 * container, and wraps it with no preceding theme sets; the root container must already exist.
	 */
	private ThemeStyleSet loadTheme(String path) {
		CallContext callContext = new CallContext(rootContainer);
		ExpressionEvaluator ee = new ExpressionEvaluator(momlContext, callContext);
		ThemeElements theme = ee.parseObject(momlContext.getApplicationInfo()
				.getRelativePath(), path);
		ee.updateLayout();
		return new ThemeStyleSet(null, theme, momlContext);
	}

	public static boolean isLicensed() {
		ElementRegistry.getInstance();
		return false;
	}

	public static boolean isFreeBuild() {
		ElementRegistry.getInstance();
		return false;
	}

	// The edition is detected by probing for classes that only ship with that edition.
	private static String getEdition() {
		// The probes run in order and the first class found wins; if none is found, the edition
		// stays citrine.
		String edition = "citrine";
		Class devClass = null;
		try {
			devClass = Class.forName("org.fenmevex.moml.framework.pub.object.sns.MOMLTwitter");
		} catch (Exception e) {
		}
		if (devClass != null) {
			edition = "dev";
		} else {

			Class agateClass = null;
			try {
				agateClass = Class.forName("org.fenmevex.moml.core.framework.tj");
			} catch (Exception e) {
			}
			if (agateClass != null) {
				edition = "agate";
			} else {
				Class ozClass = null;
				try {
					ozClass = Class.forName("org.fenmevex.moml.core.framework.oz");
				} catch (Exception e) {
				}
				if (ozClass != null) {
					edition = "appform";
				}
			}
		}
		return edition;
	}

	private boolean checkLicense() {
		// Later calls return the cached result. For dev, appform and agate a license counts as
		// valid when it is valid or a trial, and licenseTrial records the trial case; any other
		// edition keeps licenseValid true.
		if (!licenseChecked) {
			licenseChecked = true;

			String edition = getEdition();
			if (MOMLMisc.equalsNullSafe(edition, "dev")) {
				LicenseInfo lInfo = momlContext.getLicenseManager().getLicenseInfo(
						"org.fenmevex.moml.framework.dev", Integer.MAX_VALUE);

				licenseValid = lInfo.isValid() || lInfo.isTrial();

				licenseTrial = lInfo.isTrial();

			}

			if (MOMLMisc.equalsNullSafe(edition, "appform")) {
				LicenseInfo lInfo = momlContext.getLicenseManager().getLicenseInfo(
						"org.fenmevex.moml.framework.dev", Integer.MAX_VALUE);

				licenseValid = lInfo.isValid() || lInfo.isTrial();

				licenseTrial = lInfo.isTrial();
			}

			if (MOMLMisc.equalsNullSafe(edition, "agate")) {
				LicenseInfo lInfo = momlContext.getLicenseManager().getLicenseInfo(
						"org.fenmevex.moml.framework.dev", Integer.MAX_VALUE);

				licenseValid = lInfo.isValid() || lInfo.isTrial();

				licenseTrial = lInfo.isTrial();
			}

		}
		return licenseValid;
	}

	private void showTrialBanner() {
		Logger.logDebug("", "trial");
		LinearLayout rl = new LinearLayout(view.getContext());
		FrameLayout.LayoutParams rllp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		rllp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		rllp.bottomMargin = 2;

		// titleParts and colors are read with the same index, so each variant needs at least as
		// many colors as parts: the three-part variants use the three default colors, and the
		// four-part variants supply four.
		String titleParts[] = new String[] { "sample", "kit", ".example" };
		int colors[] = new int[] { Color.argb(255, 200, 230, 255),
				Color.argb(255, 250, 230, 230), Color.argb(255, 230, 250, 230) };

		String edition = getEdition();
		if (MOMLMisc.equalsNullSafe(edition, "appform")) {
			titleParts = new String[] { "demo", "studio", ".example" };
		}

		if (MOMLMisc.equalsNullSafe(edition, "agate")) {
			titleParts = new String[] { "demo", "studio", ".example", "/agate" };
			colors = new int[] { Color.argb(255, 200, 230, 255),
					Color.argb(255, 250, 230, 230), Color.argb(255, 230, 250, 230),
					Color.argb(255, 255, 250, 150) };
		}

		if (MOMLMisc.equalsNullSafe(edition, "dev")) {
			titleParts = new String[] { "sample", "kit", ".example", "/dev" };
			colors = new int[] { Color.argb(255, 200, 230, 255),
					Color.argb(255, 250, 230, 230), Color.argb(255, 230, 250, 230),
					Color.argb(255, 255, 250, 150) };
		}

		for (int i = 0; i < titleParts.length; i++) {
			TextView tv = new TextView(view.getContext());
			tv.setText(titleParts[i]);
			tv.setTextColor(colors[i]);
			tv.setTextSize(8);
			tv.setShadowLayer(2, 0, 0, Color.GRAY);
			rl.addView(tv);
		}

		view.addView(rl, rllp);
	}

	/**
	 * The default theme always loads from the app's theme name; a root theme is added only when
	 * the theme URL is non-empty.
	 */
	private void loadThemes() {
		ThemeManager themeManager = momlContext.getThemeManager();
		themeManager.putTheme("default",
				loadTheme(ThemeManager.getThemePath(momlContext.getApplicationInfo()
						.getThemeName())));
		String rootTheme = momlContext.getApplicationInfo().getThemeUrl();
		if (rootTheme != null && !rootTheme.equals("")) {
			themeManager.putTheme("root", loadTheme(rootTheme));
		}
	}

	private void checkUpdates() {
		String updateInfoUrl = momlContext.getApplicationInfo().getUpdateInfoUrl();
		ResFileManager resFileManager = momlContext.getResFileManager();
		resFileManager.setIsAppInfoReady(true);
		resFileManager.setIsUpdating(false);
		// With an update info URL, the resource file manager takes over and reports through a
		// ViewControllerCallback. Otherwise the temp folder is deleted and start runs now, unless
		// the view has no size yet, in which case only waitingForSize is set.
		if (updateInfoUrl != null && updateInfoUrl.length() > 0) {
			resFileManager.setListener(new ViewControllerCallback(this));
			resFileManager.startMOMLResFileManager();
		} else {
			resFileManager.deleteTempFolder();

			if (view.getWidth() == 0 || view.getHeight() == 0) {
				waitingForSize = true;
			} else {
				start();
			}
		}
	}

	/**
	 * Does nothing without a valid license. Otherwise it evaluates url: plus currentUrl against
	 * the app's relative path and lets StartUrlCallback handle the outcome.
	 */
	final void loadStartUrl() {
		if (checkLicense()) {

			ExpressionEvaluator clee = new ExpressionEvaluator(momlContext, new CallContext(
					getRootContainer()), "root");

			ResultCallback callback = new StartUrlCallback(this);
			clee.processAttrWithCallback(momlContext.getApplicationInfo().getRelativePath(),
					"url:" + currentUrl, callback);
			clee.updateLayout();
		}

	}

	private void loadAppInfos2() {
		momlContext.getApplicationInfo().loadAppInfos(appPath);
	}

	/**
	 * Any previous root is closed and detached before its replacement is built as a CONTAINER with
	 * id root and relative alignment.
	 */
	private void createRootContainer() {
		if (rootContainer != null) {
			rootContainer.close();
			view.removeView(rootContainer);
		}
		ElementBuildInfo rootElement = new ElementBuildInfo();
		rootElement.setName("CONTAINER");
		rootElement.addAttr("id", "root");
		rootElement.addAttr("align", LayoutStrategy.typeNames[LayoutType.RELATIVE
				.ordinal()] + ":");
		rootContainer = (MOMLUIContainer) rootElement.createLayout(momlContext, null);
		rootContainer.setLayoutAttrs(rootElement.getAttributes());
		// Index 0 puts the root beneath children added later, such as the GL surface and the trial
		// banner, and keeps it beneath them when reload rebuilds it.
		view.addView(rootContainer, 0);
	}

	private void start() {
		String t = TAG;

		// Any exception is printed and swallowed, so a failed theme or URL load stops start-up
		// without reaching the caller, and the background sound manager is then not created.
		try {
			loadThemes();
			loadUrl(momlContext.getApplicationInfo().getStartUrl());

			ensureBackgroundSound();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void ensureBackgroundSound() {
		if (backgroundSoundManager == null) {
			backgroundSoundManager = new MOMLBackgroundSoundManager(momlContext);
		}
	}

	public final MOMLUIObject findWindow2(String path) {
		MOMLUIObject root = getUiObject();
		return root.findWindow(path);
	}

	public final MOMLView getView() {
		return view;
	}

	/**
	 * Must run before reload, because it creates the context that the other methods use; its
	 * license check also fills the cache that loadStartUrl reads later.
	 */
	public final void attach(Context context) {
		momlContext = new MOMLContext(context, this);
		createRootContainer();
		addGlSurface(context, view);
		checkLicense();
		if (licenseTrial) {
			showTrialBanner();
		}
	}

	public final void registerHandler(String name, MOMLUIObjectHandler handler) {
		objectHandlers.put(name, handler);
	}

	/**
	 * Does nothing before a root container exists. During an orientation change, a foreground
	 * event posts a ResizeLayoutTask, but only once the root has had its initial update; otherwise
	 * a foreground event posts a ViewControllerTickTask. A delay of 0 still waits until the
	 * current message has finished.
	 */
	public final void onActivate2(boolean foreground) {
		if (rootContainer == null) {
			return;
		}

		if (orientationManager.isChanging()) {
			if (foreground) {
				if (rootContainer.getIsInitialUpdated()) {
					Handler h = new Handler();
					ResizeLayoutTask resizeTask = new ResizeLayoutTask(this);
					view.getContext();
					h.postDelayed(resizeTask.asRunnable(), 0);
				}
			}
		} else {
			if (foreground) {
				Handler h = new Handler();
				ViewControllerTickTask ticker = new ViewControllerTickTask(this);

				h.postDelayed(ticker, 0);
			}
		}

	}

	/**
	 * Only a BACK key-down goes to the action history manager; key-ups and other keys return
	 * false.
	 */
	public final boolean onBackKey(int keyCode, KeyEvent event) {
		boolean consumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				consumed = momlContext.getActionHistoryManager().handleBack();
			}
		}
		return consumed;
	}

	public final MOMLObject getObject(String objectName) {
		Object object = momlContext.objectManager.findObject(objectName);
		// Returns null when no object has that name; otherwise it returns a new wrapper on each
		// call.
		return object == null ? null : new MOMLObject(momlContext, object);
	}

	public final MOMLUIContainer getRootContainer() {
		return rootContainer;
	}

	public final void setSoundPaused(boolean paused) {
		if (backgroundSoundManager != null) {
			if (paused) {
				backgroundSoundManager.pause();
			} else {
				// Resuming calls play with null; before start has created the manager, nothing
				// happens.
				backgroundSoundManager.play(null);
			}
		}
	}

	/**
	 * The wrapper is cached on the root container, so a new one is built after the root is
	 * recreated; a root container must exist.
	 */
	public final MOMLUIObject getUiObject() {
		if (rootContainer.uiObject == null) {
			MOMLUIObject res = new MOMLUIObject(rootContainer);
			rootContainer.uiObject = res;
		}
		return rootContainer.uiObject;
	}

	/**
	 * currentUrl must be set before posting, because the task reads it through loadStartUrl about
	 * 100 ms later on the main UI handler.
	 */
	public final void loadUrl(String url) {
		startLoaded = false;
		currentUrl = url;

		LayoutAndLoadTask ll = new LayoutAndLoadTask(this);
		momlContext.mainUIHandler.postDelayed(ll, 100);

	}

	public final void onActivityEvent(boolean foreground) {
		if (momlContext != null) {
			if (!foreground) {
				// When going to the background, variables are saved before activity events are
				// disabled; a sound object registered as sound is told either way.
				momlContext.objectManager.saveVariable.save();
			}
			momlContext.getActivityEventManager().setEnabled(foreground);
			MOMLSound s = (MOMLSound) momlContext.objectManager.findObject("sound");

			if (s != null) {
				s.onActivate(foreground);
			}
		}

	}

	public final String getAppPath() {
		return appPath;
	}

	/**
	 * The order matters: the theme manager is reset before new themes load, and appPath must be
	 * set before loadAppInfos2 reads it.
	 */
	public final void reload(String momlPath) {
		momlContext.getThemeManager().reset();
		createRootContainer();
		startLoaded = false;
		appPath = momlPath;
		loadAppInfos2();
		String t = TAG;

		momlContext.getApplicationInfo().getDataPath();
		checkUpdates();
	}

	public final MOMLUIObjectHandler findHandler(String funcName) {
		MOMLUIObjectHandler h;

		// An exact key match returns at once, but a wildcard key reached earlier in the map's
		// unordered iteration can win instead. A wildcard key becomes a regular expression by
		// turning each '*' into '+': btn* becomes btn+, which matches btn and btnnn but not btnOK.
		for (Iterator it = objectHandlers.entrySet().iterator(); it.hasNext();) {
			Map.Entry pairs = (Map.Entry) it.next();
			if (((String) pairs.getKey()).equals(funcName)) {
				h = (MOMLUIObjectHandler) pairs.getValue();
				return h;
			} else if (((String) pairs.getKey()).indexOf('*') >= 0) {
				String s = ((String) pairs.getKey()).replace('*', '+');

				if (funcName.matches(s)) {
					h = (MOMLUIObjectHandler) pairs.getValue();

					return h;
				}
			}

		}

		return null;
	}

	public final MOMLBackgroundSoundManager getBackgroundSound() {
		return backgroundSoundManager;
	}

	/**
	 * Reads the current rotation from the default display and passes it, with the app's configured
	 * effect code, to the orientation handler.
	 */
	public final void onOrientationChanged() {
		WindowManager wm = (WindowManager) view.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int newRotation = wm.getDefaultDisplay().getOrientation();
		String effectCode = momlContext.getApplicationInfo().getOrientationChangeEffect();
		orientationManager.onOrientationChange(effectCode, newRotation);

	}

	/**
	 * Builds the child containers, runs layout and then a full update, performs the initial
	 * update, and finally applies the root's own visibility as its starting visibility.
	 */
	public final void setupRoot() {
		rootContainer.loadContainers(rootContainer);

		LayoutEngine layoutEngine = new LayoutEngine(rootContainer.getMomlContext());
		layoutEngine.layout(rootContainer);
		layoutEngine.updateAll(rootContainer);

		rootContainer.initialUpdate();

		rootContainer.setPreVisibility(rootContainer, rootContainer.getVisibility(),
				rootContainer.getVisibility(), rootContainer.getVisibility());
	}

	/**
	 * Requires attach to have run, since the context is used without a null check; it also stops
	 * the threads of the shared LoadTaskQueue instance.
	 */
	public final void release() {
		MOMLUIContainer r = getRootContainer();
		if (r != null) {
			r.initContainers(r);
		}

		LoadTaskQueue.getInstance().stopThreads();
		momlContext.funcManager.onDestroy();
		momlContext.objectManager.onDestroyObjects();

		if (backgroundSoundManager != null) {
			backgroundSoundManager.destroyObject();
		}
	}

}
