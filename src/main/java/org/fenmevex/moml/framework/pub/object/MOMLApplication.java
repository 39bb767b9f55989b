/*
 * Holds the application-wide settings read from an app info document and drives the shared lock
 * screen that blocks touches while work runs. The constructor reads the package version, then
 * calls loadAppInfos(null) so every field has its default; loading again with a real path first
 * resets the defaults, copies attributes from each recognised child element, fills fallbacks for
 * base URL, data path and folder, then applies a saved user theme. The lock screen is
 * reference-counted through lockCount and progressCount; its show and hide entry points act
 * directly on the main UI thread and otherwise post a task to mainUIHandler. getObjectApiInfo
 * exposes a subset of the getters and actions to scripts.
 */
package org.fenmevex.moml.framework.pub.object;

import android.app.Activity;
import android.content.Context;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.fenmevex.moml.core.framework.EventDispatcher;
import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.core.framework.AppMessageHandler;
import org.fenmevex.moml.core.framework.AppLockTask;
import org.fenmevex.moml.core.framework.AppUnlockTask;
import org.fenmevex.moml.core.framework.ConsumeTouchListener;
import org.fenmevex.moml.core.framework.AppProgressShowTask;
import org.fenmevex.moml.core.framework.AppProgressHideTask;
import org.fenmevex.moml.core.framework.Logger;
import org.fenmevex.moml.core.framework.UrlScheme;
import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.pub.core.CallContext;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.fenmevex.moml.framework.pub.objectapi.ObjectApiInfo;

public class MOMLApplication extends EventDispatcher
{
  /**
   * Fully qualified class name, kept as a public constant for lookups by name.
   */
  public static final String CLASS_NAME = MOMLApplication.class.getName();
  public static final String OBJ_NAME = "application";
  private String name = "";
  private String folderName = "";
  private String baseUrl = "";
  private String dataPath = "";
  private String startUrl = "";
  private String backgroundSound = "";
  private String updateInfoUrl = "";
  private String realTimeType = "none";
  private String themeName = "";
  private String themeSrc = "";
  private String embedSrcCopy = "false";
  private String orientationChangeEffect = "none";
  private String requiredMomlVersion = "";
  private String version = "";
  private String versionName = "";
  private String networkRequestMethod;
  private String device = "";
  /**
   * Number of outstanding acquireLockScreen calls; the overlay stays attached while this is above
   * zero.
   */
  private int lockCount = 0;
  /**
   * Number of outstanding acquisitions that asked for a progress bar; the spinner is removed when
   * this drops to zero.
   */
  private int progressCount = 0;
  /**
   * Reflects only the most recent acquireLockScreen flag and is cleared on release;
   * attachProgressBar adds the spinner only while it is true.
   */
  private boolean lockScreenShown = false;
  private android.widget.ProgressBar progressBar = null;
  private android.widget.FrameLayout lockScreenLayout;
  private MOMLElement infoElement;
  private String networkTimeout;
  private String uiDefaultResolution;
  /**
   * Milliseconds before the handler is told to show the spinner, so short locks never flash it.
   */
  private long lockScreenDelay = 100;
  /**
   * Ratio form of the AUTOFIT toleranceRatio percentage; 1.0 when unset or unparsable.
   */
  private float autoFitToleranceRatio = 1.0f;
  private String autoFitBackgroundImg = "embed:/org_fenmevex_moml_framework/application/autoFitBackground.png";
  private String suppressErrorFilter = "";
  
  /**
   * Version fields come from the installed package's versionCode and versionName; the package name
   * is the running one, so the lookup is not expected to fail.
   */
  public MOMLApplication(MOMLContext context)
  {
    super(context);
    
    try
    {
      android.content.Context ctx = context.getMomlView().getContext();
      android.content.pm.PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
      version = "" + packInfo.versionCode;
      versionName = packInfo.versionName;
    }
    catch (android.content.pm.PackageManager.NameNotFoundException e)
    {
      // it cannot be encountered
    }
    
    // Called with null, this only fills defaults and the package-derived folder and data path; the
    // user theme step is skipped.
    loadAppInfos(null);
  }
  


  /**
   * Restores the fields that app info can set; uiDefaultResolution, the network fields and
   * suppressErrorFilter are not touched here, so they keep earlier values when a later document
   * omits those elements.
   */
  private void resetDefaults()
  {
    autoFitToleranceRatio = 1.0f;
    autoFitBackgroundImg = "embed:/org_fenmevex_moml_framework/application/autoFitBackground.png";
    



    name = "";
    folderName = "";
    baseUrl = "";
    dataPath = "";
    startUrl = "";
    backgroundSound = "";
    updateInfoUrl = "";
    realTimeType = "none";
    themeName = "";
    themeSrc = "";
    embedSrcCopy = "false";
    orientationChangeEffect = "none";
    requiredMomlVersion = "";
    device = "";
  }
  
  /**
   * A missing effect attribute maps to "none" rather than null.
   */
  private void setOrientationChangeEffect(String effect)
  {
    if (effect == null) {
      orientationChangeEffect = "none";
    } else {
      orientationChangeEffect = effect;
    }
  }
  
  public String getAutoFitBackgroundImg()
  {
    return autoFitBackgroundImg;
  }
  
  public float getAutoFitToleranceRatio()
  {
    return autoFitToleranceRatio;
  }
  
  public String getBackgroundSound()
  {
    return backgroundSound;
  }
  
  public String getBaseUrl()
  {
    return baseUrl;
  }
  
  public String getDataPath()
  {
    return dataPath;
  }
  
  public String getDevice()
  {
    return device;
  }
  
  public String getEmbedSrcCopy()
  {
    return embedSrcCopy;
  }
  
  public String getFolderName()
  {
    return folderName;
  }
  
  public int getLockCount()
  {
    return lockCount;
  }
  
  private android.os.Handler handler = new AppMessageHandler(this);
  

  /**
   * Falls back to the package's application label, then to the last dot-separated segment of the
   * package name, for example "org.sample.viewer" gives "viewer"; only an empty package name
   * yields "".
   */
  @Override
  public String getName()
  {
    if (!org.fenmevex.moml.framework.util.MOMLMisc.isNotEmpty(name)) {
      String applicationName = "";
      String package_name = getWindowContext().getPackageName();
      
      try
      {
        android.content.pm.PackageInfo packInfo = getWindowContext().getPackageManager().getPackageInfo(package_name, 0);
        applicationName = (String)getWindowContext().getPackageManager().getApplicationLabel(packInfo.applicationInfo);
      }
      catch (android.content.pm.PackageManager.NameNotFoundException e) {}
      if (!org.fenmevex.moml.framework.util.MOMLMisc.isNotEmpty(applicationName)) {
        String[] items = null;
        if (org.fenmevex.moml.framework.util.MOMLMisc.isNotEmpty(package_name)) {
          items = package_name.split("\\.");
          if ((items != null) && (items.length > 0))
            return items[(items.length - 1)];
        }
        applicationName = "";
      }
      return applicationName;
    }
    return name;
  }
  

  public String getNetworkRequestMethod()
  {
    return networkRequestMethod;
  }
  
  /**
   * Returns -1 when no timeout was configured; a non-numeric value such as "abc" makes
   * Integer.parseInt throw NumberFormatException to the caller.
   */
  public int getNetworkTimeout()
  {
    int retVal = -1;
    if ((networkTimeout != null) && (0 != networkTimeout.length())) {
      retVal = Integer.parseInt(networkTimeout);
    }
    return retVal;
  }
  
  public String getOrientationChangeEffect()
  {
    return orientationChangeEffect;
  }
  
  public static ObjectApiInfo objApiInfo = null;
  
  public String getRealTimeType()
  {
    return realTimeType;
  }
  
  /**
   * Uses the info element's relative path when it is non-empty, otherwise "embed:/", so relative
   * URLs always resolve against some base.
   */
  public String getRelativePath()
  {
    return org.fenmevex.moml.framework.util.MOMLMisc.isNotEmpty(getInfoElement() != null ? getInfoElement().getRelativePath() : null) ? getInfoElement() != null ? getInfoElement().getRelativePath() : null : 
      "embed:/";
  }
  
  public String getRequiredMomlVersion()
  {
    return requiredMomlVersion;
  }
  
  public float[] getScreenSize()
  {
    return null;
  }
  
  public String getStartUrl()
  {
    return startUrl;
  }
  
  public String getSuppressErrorFilter()
  {
    return suppressErrorFilter;
  }
  
  public String getThemeName()
  {
    return themeName;
  }
  
  public String getThemeSrc()
  {
    return themeSrc;
  }
  
  public String getThemeUrl()
  {
    return themeSrc;
  }
  
  public String getUiDefaultResolution()
  {
    return uiDefaultResolution;
  }
  
  public String getUpdateInfoUrl()
  {
    return updateInfoUrl;
  }
  
  public String getVersion()
  {
    return version;
  }
  
  public String getVersionName()
  {
    return versionName;
  }
  
  /**
   * Off the UI thread, posts a task carrying evalContextStr to mainUIHandler instead of touching
   * views.
   */
  public void hideProgressLockScreen(String evalContextStr)
  {
    if (isOnMainThread()) {
      releaseLockScreen(true);
    } else {
      getMomlContext().mainUIHandler.post(new AppProgressShowTask(this, evalContextStr));
    }
  }
  


  /**
   * Same thread rule as hideProgressLockScreen, but on the UI thread it releases without dropping
   * the progress count.
   */
  public void hideTransparentLockScreen(String evalContextStr)
  {
    if (isOnMainThread()) {
      releaseLockScreen(false);
    } else {
      getMomlContext().mainUIHandler.post(new AppProgressHideTask(this, evalContextStr));
    }
  }
  

  /**
   * Must run with a non-empty contentPath to read real settings; null or empty yields an empty
   * element so only defaults and derived paths apply.
   */
  public void loadAppInfos(String contentPath)
  {
    // Clearing first keeps values from a previous document from leaking into this one.
    resetDefaults();
    String fullPath = contentPath;
    MOMLElement starterElement;
    if (org.fenmevex.moml.framework.util.MOMLMisc.isNotEmpty(contentPath)) {
      CallContext callContext = new CallContext(getMomlContext().getMomlView().getRootContainer());
      ExpressionEvaluator evaluator = new ExpressionEvaluator(getMomlContext(), callContext);
      
      String evalPath = "";
      // A path without a scheme is treated as embedded: "app/info.xml" becomes fullPath
      // "embed:/app/info.xml", and evalPath is "embed:/" for the parser.
      if (org.fenmevex.moml.framework.util.MOMLMisc.isPathOfType(UrlScheme.NONE, contentPath)) {
        evalPath = evalPath + "embed:";
        if (!contentPath.startsWith("/"))
          evalPath = evalPath + "/";
        fullPath = evalPath + contentPath;
      }
      
      // Only the first parsed element is used; its direct children are scanned below.
      starterElement = (MOMLElement)evaluator.parseElements(evalPath, contentPath).get(0);
      // The evaluator is released right after parsing because it is used only for this one parse.
      evaluator.release();
    }
    else {
      starterElement = new MOMLElement();
    }
    infoElement = starterElement;
    for (int i = 0; i < starterElement.getItemSize(); i++) {
      MOMLElement item = starterElement.getItem(i);
      if (item.getName().equals("NAME")) {
        name = item.getAttrValue("name");
        folderName = item.getAttrValue("appFolder");
      } else if (item.getName().equals("BASE")) {
        baseUrl = item.getAttrValue("url");
      } else if (item.getName().equals("DATAPATH")) {
        dataPath = item.getAttrValue("path");
      } else if (item.getName().equals("START")) {
        startUrl = item.getAttrValue("url");
        backgroundSound = item.getAttrValue("backgroundSound");
        
        // The returned value is discarded, so this call leaves startUrl unchanged.
        getParentPath(startUrl);
      } else if (item.getName().equals("UPDATEINFO")) {
        updateInfoUrl = item.getAttrValue("url");
        String attrString = item.getAttrValue("realTimeType");
        if (org.fenmevex.moml.framework.util.MOMLMisc.isNotEmpty(attrString)) {
          realTimeType = attrString;
        }
      }
      else if (item.getName().equals("RESOLUTION")) {
        uiDefaultResolution = item.getAttrValue("resolution");
      } else if (item.getName().equals("THEME")) {
        // Theme name falls back from the default attribute to the android attribute, then to the
        // literal "default".
        themeName = item.getAttrValue("default");
        if (themeName == null)
          themeName = item.getAttrValue("android");
        if (themeName == null)
          themeName = "default";
        themeSrc = item.getAttrValue("src");
      } else if (item.getName().equals("REQUIRED")) {
        requiredMomlVersion = item.getAttrValue("moml");
        device = item.getAttrValue("device");
      } else if (item.getName().equals("ORIENTATION")) {
        setOrientationChangeEffect(item.getAttrValue("effect"));
      } else if (item.getName().equals("AUTOFIT")) {
        try {
          // The attribute is a percentage: "90" gives 0.9; a missing attribute makes parseFloat
          // throw and the ratio falls back to 1.0.
          autoFitToleranceRatio = (Float.parseFloat(item.getAttrValue("toleranceRatio")) / 100.0F);
        } catch (Exception e) {
          autoFitToleranceRatio = 1.0F;
        }
        
        String attrStr = item.getAttrValue("backgroundImg");
        if (org.fenmevex.moml.framework.util.MOMLMisc.isNotEmpty(attrStr)) {
          autoFitBackgroundImg = attrStr;
        } else {
          autoFitBackgroundImg = "embed:/org_fenmevex_moml_framework/application/autoFitBackground.png";
        }
      } else if (item.getName().equals("NETWORK")) {
        networkRequestMethod = item.getAttrValue("requestMethod");
        networkTimeout = item.getAttrValue("timeout");
      } else if (item.getName().equals("DEBUG")) {
        embedSrcCopy = item.getAttrValue("embedSrcCopy", "false");
        suppressErrorFilter = item.getAttrValue("suppressError", "");
      }
    }
    // Without a BASE element the base URL is derived from the parent of the resolved document
    // path.
    if (!org.fenmevex.moml.framework.util.MOMLMisc.isNotEmpty(baseUrl)) {
      baseUrl = org.fenmevex.moml.framework.util.MOMLMisc.getParentPath(fullPath);
    }
    
    // The "[default]" marker is expanded below once the storage directory is known.
    if (!org.fenmevex.moml.framework.util.MOMLMisc.isNotEmpty(dataPath)) {
      dataPath = "[default]";
    }
    


    // Folder name falls back to the package's application label, then to "UnknownPackageName", so
    // the data path always gets a folder segment.
    if (!org.fenmevex.moml.framework.util.MOMLMisc.isNotEmpty(folderName)) {
      String appName = "";
      
      try
      {
        android.content.pm.PackageInfo packInfo = getWindowContext().getPackageManager().getPackageInfo(getWindowContext().getPackageName(), 0);
        appName = (String)getWindowContext().getPackageManager().getApplicationLabel(packInfo.applicationInfo);
      }
      catch (android.content.pm.PackageManager.NameNotFoundException e) {}
      folderName = appName;
    }
    if (!org.fenmevex.moml.framework.util.MOMLMisc.isNotEmpty(folderName)) {
      folderName = "UnknownPackageName";
    }
    
    File cacheDir = null;
    String cachePath = null;
    cacheDir = getCacheDirectory(getWindowContext());
    if (cacheDir != null) {
      cachePath = cacheDir.getAbsolutePath();
    }
    
    if (cachePath != null) {
      // Replaces every "[default]" occurrence, so a configured DATAPATH containing the marker is
      // expanded too; for a cache at /cache and folder App the default becomes "/cache/App/MOML/".
      dataPath = dataPath.replace("[default]", new StringBuilder(String.valueOf(cachePath)).append("/").append(folderName).append("/MOML/").toString());
    } else {
      // Used only when no cache directory was found; the data path then lives under the external
      // storage root.
      String extStoragePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
      extStoragePath = new StringBuilder(String.valueOf(extStoragePath)).append("/").toString();
      dataPath = dataPath.replace("[default]", new StringBuilder(String.valueOf(extStoragePath)).append(folderName).append("/MOML/").toString());
    }
    
    // Runs after dataPath is final because readSetting builds its file path from it.
    if (contentPath != null) {
      String userTheme = readSetting("userTheme");
      
      if (org.fenmevex.moml.framework.util.MOMLMisc.isNotEmpty(userTheme)) {
        // The saved theme is resolved against the relative path and applied only if that resource
        // exists; otherwise the document's theme stays and a debug line is logged.
        String userAbsoluteUrl = org.fenmevex.moml.framework.util.MOMLMisc.resolveUrl(getRelativePath(), userTheme);
        if (getMomlContext().getResFileManager().isResourceExist(userAbsoluteUrl)) {
          themeSrc = userTheme;
        } else {
          Logger.logDebug("MOMLApplication", "userTheme ('" + userTheme + "') file not found.");
        }
      }
    }
    

  }
  


  /**
   * Stores content in <dataPath>org.fenmevex.moml.framework.application/<name>.setting, overwriting
   * the file. On any failure the error is reported on the context, not thrown.
   */
  private void writeSetting(String name, String content)
  {
    // getSettingsDirectory ends in a slash, so name "userTheme" gives
    // "<dataPath>org.fenmevex.moml.framework.application/userTheme.setting".
    String filePath = new StringBuilder(String.valueOf(getSettingsDirectory())).append(name).append(".setting").toString();
    File file = new File(filePath);
    boolean result = true;
    try {
      String dirStr = file.getParent();
      // Creates missing parent directories so the first write on a fresh install can succeed.
      new File(dirStr).mkdirs();
      file.createNewFile();
      if (file.canWrite()) {
        FileWriter wr = new FileWriter(file);
        wr.write(content);
        wr.flush();
        wr.close();
      } else {
        result = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      result = false;
    }
    if (!result) {
      getMomlContext().setError("application.setting.fileWrite", "Can't write setting to file", filePath);
    }
  }
  
  /**
   * On API levels above 7 prefers the external cache directory and falls back to internal cache
   * when it is absent or not a directory; on older levels it tries Android/data/<package>/cache on
   * external storage, then the system data directory's cache folder.
   */
  private static File getCacheDirectory(Context context)
  {
    File appCacheDir = null;
    if (android.os.Build.VERSION.SDK_INT > 7) {
      appCacheDir = context.getExternalCacheDir();
      if ((appCacheDir == null) || (!appCacheDir.isDirectory())) {
        appCacheDir = context.getCacheDir();
      }
    } else {
      File dataDir = new File(android.os.Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/cache");
      if (dataDir != null) {
        appCacheDir = dataDir;
      }
      if (!appCacheDir.isDirectory()) {
        appCacheDir = new File(android.os.Environment.getDataDirectory(), "cache");
      }
    }
    return appCacheDir;
  }
  
  /**
   * Saves the theme, then reloads the application: the app info applies the saved userTheme
   * (themes are loaded only at start) and the start page loads with it.
   */
  public void loadTheme(String userTheme)
  {
    writeSetting("userTheme", userTheme);
    

    org.fenmevex.moml.core.framework.MomlViewHolder holder = getMomlContext().getMomlViewInternal();
    // Reloads the app from its own path, which runs loadAppInfos with a non-null path and so picks
    // up the just-written setting.
    holder.reload(holder.getAppPath());
  }
  

  // The result is not used by the caller.
  private static String getParentPath(String path)
  {
    String retPath = path;
    if ((path != null) && (path.contains("/"))) {
      retPath = path.substring(0, path.lastIndexOf("/"));
    }
    return retPath;
  }
  

  /**
   * Static bridges let collaborators such as the posted tasks and the handler reach the private
   * lock methods.
   */
  public static void acquireLockScreen(MOMLApplication momlApplication, boolean toShowProgressBar)
  {
    momlApplication.acquireLockScreen(toShowProgressBar);
  }
  
  /**
   * Example: acquire(true) makes lockCount 1 and progressCount 1, attaches the overlay and
   * schedules message 0; a nested acquire(false) makes lockCount 2 but leaves progressCount at 1.
   */
  private void acquireLockScreen(boolean toShowProgressBar)
  {
    lockScreenShown = toShowProgressBar;
    lockCount += 1;
    if (toShowProgressBar) {
      progressCount += 1;
    }
    if (lockScreenLayout == null) {
      lockScreenLayout = new android.widget.FrameLayout(getWindowContext());
    }
    // Only the first acquisition attaches the overlay; nested ones just bump counters.
    if (lockCount == 1) {
      MOMLView momlView = getMomlContext().getMomlView();
      
      android.widget.FrameLayout.LayoutParams frameParams = new android.widget.FrameLayout.LayoutParams(
        -1, -1);
      // Swallowing touches is what makes the overlay lock the screen.
      lockScreenLayout.setOnTouchListener(new ConsumeTouchListener());
      

      momlView.addView(lockScreenLayout, frameParams);
      
      lockScreenLayout.measure(0, 0);
    }
    // Schedules the spinner only on the first progress request, so nested progress locks share one
    // delayed message.
    if (progressCount == 1) {
      handler.sendEmptyMessageDelayed(0, lockScreenDelay);
    }
  }
  

  public static void releaseLockScreen(MOMLApplication momlApplication, boolean hideProgressBar)
  {
    momlApplication.releaseLockScreen(hideProgressBar);
  }
  
  /**
   * Calls must pair with acquireLockScreen: each release undoes one lock, and a true flag also
   * undoes one progress request.
   */
  private void releaseLockScreen(boolean hideProgressBar)
  {
    lockCount -= 1;
    if (hideProgressBar) {
      progressCount -= 1;
    }
    if (progressCount == 0) {
      lockScreenShown = false;
      lockScreenLayout.removeView(progressBar);
    }
    if (lockCount == 0) {
      // Dropping a pending message 0 stops a spinner from being attached after the lock is already
      // gone.
      handler.removeMessages(0);
      lockScreenShown = false;
      getMomlContext().getMomlView().removeView(lockScreenLayout);
      lockScreenLayout.removeAllViews();
    }
  }
  
  public static void refreshProgressBar(MOMLApplication momlApplication)
  {
    momlApplication.attachProgressBar();
  }
  

  /**
   * Adds the spinner only while a lock is held, the latest acquisition wanted progress and the
   * overlay is empty, so repeated calls never add it twice.
   */
  private void attachProgressBar()
  {
    if ((lockCount > 0) && (lockScreenShown) && 
      (lockScreenLayout.getChildCount() <= 0)) {
      if (progressBar == null) {
        int pixel = 100;
        android.widget.FrameLayout.LayoutParams progressBarParams = new android.widget.FrameLayout.LayoutParams(pixel, pixel);
        // Gravity 17 is CENTER, placing the 100-pixel spinner in the middle of the overlay.
        progressBarParams.gravity = 17;
        progressBar = new android.widget.ProgressBar(getWindowContext());
        progressBar.setLayoutParams(progressBarParams);
      }
      lockScreenLayout.addView(progressBar);
    }
  }
  
  /**
   * Compares thread ids against the context's recorded UI thread, since views may only be changed
   * there.
   */
  private boolean isOnMainThread() {
    return Thread.currentThread().getId() == getMomlContext().mainUIThread.getId();
  }
  
  /**
   * Returns null when the file is missing or unreadable or reading fails; otherwise the whole
   * file, read in 1024-char chunks.
   */
  private String readSetting(String name) {
    String str = null;
    String filePath = new StringBuilder(String.valueOf(getSettingsDirectory())).append(name).append(".setting").toString();
    File file = new File(filePath);
    try {
      if (file.canRead()) {
        int n = 0;
        char[] buffer = new char[1024];
        FileReader wr = new FileReader(file);
        StringBuffer str_buffer = new StringBuffer();
        while ((n = wr.read(buffer)) != -1) {
          String tempStr = String.valueOf(buffer, 0, n);
          str_buffer.append(tempStr);
        }
        str = str_buffer.toString();
        wr.close();
      } } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }
  

  private MOMLElement getInfoElement()
  {
    return infoElement;
  }
  
  /**
   * Settings live under the data path, so they follow whatever storage loadAppInfos chose.
   */
  private String getSettingsDirectory() {
    return new StringBuilder(String.valueOf(getDataPath())).append("org.fenmevex.moml.framework.application/").toString();
  }
  
  public void showProgressLockScreen(String evalContextStr)
  {
    if (isOnMainThread()) {
      acquireLockScreen(true);
    } else {
      getMomlContext().mainUIHandler.post(new AppLockTask(this, evalContextStr));
    }
  }
  


  public void showTransparentLockScreen(String evalContextStr)
  {
    if (isOnMainThread()) {
      acquireLockScreen(false);
    } else {
      getMomlContext().mainUIHandler.post(new AppUnlockTask(this, evalContextStr));
    }
  }
  

  /**
   * Built lazily once and cached in the static field; each entry maps a script-visible name to a
   * Java method with its argument count and version strings.
   */
  public static ObjectApiInfo getObjectApiInfo()
  {
    if (objApiInfo == null) {
      objApiInfo = ObjectApiInfo.createObjectApiInfo(OBJ_NAME, 
        "1.0.7", "1.0.2", "", MOMLApplication.class.getSuperclass());
      
      objApiInfo.registerMethod("name", "getName", 0, "1.0.2", "1.0.2", "");
      objApiInfo.registerMethod("terminate", "terminate", 0, "1.0.2", "1.0.2", "");
      objApiInfo.registerMethod("runScript", "runScript", true, 1, "1.0.2", "1.0.2", "");
      objApiInfo.registerMethod("version", "getVersion", 0, "1.0.5", "1.0.5", "");
      objApiInfo.registerMethod("versionName", "getVersionName", 0, "1.0.5", "1.0.5", "");
      objApiInfo.registerMethod("loadTheme", "loadTheme", 1, "1.0.7", "1.0.7", "");
      objApiInfo.registerMethod("themeSrc", "getThemeSrc", 0, "1.0.7", "1.0.7", "");
    }
    return objApiInfo;
  }
  
  /**
   * Requires the window context to be an Activity; any other Context makes the cast throw
   * ClassCastException.
   */
  public void terminate() { ((Activity)getWindowContext()).finish(); }
  
  /**
   * Evaluates script text in the caller's context and returns the result as a string.
   */
  public String runScript(CallContext callContext, String evalContextStr)
  {
    return ExpressionEvaluator.evaluate(callContext, evalContextStr);
  }
}
