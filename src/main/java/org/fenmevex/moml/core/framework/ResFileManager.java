/*
 * Resolves resource paths for one MOML context into input streams and keeps downloaded resources
 * current. Base-relative paths are joined to the application base URL first; http/https paths then
 * go to the version manager or a download cache, embed paths to packaged assets with a fallback
 * provider, storage paths to files under the storage directory, and strings starting with "<?"
 * become UTF-8 byte streams. Update work goes to ResUpdateTask or ResUpdateThread, which report
 * back through the Handler fields. Temp and cache folders are cleared before install or start
 * unless another loaded context shares the same data path.
 */
package org.fenmevex.moml.core.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.fenmevex.moml.framework.pub.core.MOMLAndroid;
import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLContextManager;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class ResFileManager {
    /**
     * Built in the constructor from the same context and handed out by getResVersionInfo; it
     * supplies every directory and file path this class uses.
     */
    ResVersionInfo resVersionInfo;
    ResVersionManager resVersionManager;
    private FileUtil fu;
    private Context mContext;
    private MOMLContext momlContext;
    private ResUpdateThread resUpdateThread;
    /**
     * While false, getResource fetches http/https paths straight from the network with no version
     * lookup and no caching. Once setIsAppInfoReady(true) is called, the version manager is asked
     * first and the file caches are used.
     */
    private boolean bCheckCTS = false;
    /**
     * Fallback consulted by openEmbeddedStream and getFDFromAssets when the asset manager returns
     * nothing. It stays null if the constructor's setup throws.
     */
    private EmbeddedResourceProvider xBundle = null;
    /**
     * Set to true by startMOMLResFileManager; nothing else in this class clears it, so callers
     * reset it through setIsUpdating.
     */
    boolean bUpdating = false;

    /**
     * Field initializers, including the three handlers and two dialog listeners, run before this
     * body. Any failure in the try block is swallowed, which leaves mContext and xBundle null.
     */
    public ResFileManager(MOMLContext momlContext) {
        this.momlContext = momlContext;
        resVersionInfo = new ResVersionInfo(momlContext);
        fu = new FileUtil();
        resVersionManager = new ResVersionManager(momlContext);

        try{
            mContext = momlContext.getMomlView().getContext();
            String packageName = mContext.getPackageName();
            int versionCode = mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            // The installed package's versionCode is passed as both version arguments.
            xBundle = ActionHistoryManager.openObbFiles(mContext, versionCode, versionCode);
        }catch(Exception ex){

        }
    }

    public ResVersionInfo getResVersionInfo() {
        return resVersionInfo;
    }

    public ResVersionManager getResVersionManager() {
        return resVersionManager;
    }

    ViewControllerCallback listener;

    public void setListener(ViewControllerCallback c) {
        listener = c;
    }

    public void setIsAppInfoReady(boolean b) {
        bCheckCTS = b;
    }

    public void setIsUpdating(boolean b) {
        bUpdating = b;
    }

    public boolean isUpdating() {
        return bUpdating;
    }

    /**
     * Replaces the stored thread reference but does not start the thread; the caller must call
     * start().
     */
    public ResUpdateThread createResUpdateThread(int mode) {
        resUpdateThread = new ResUpdateThread(this, mode);
        return resUpdateThread;
    }

    public ResUpdateThread createResUpdateThread(int mode, Handler httpHandler, ArrayList paths) {
        resUpdateThread = new ResUpdateThread(this, mode, httpHandler, paths);
        return resUpdateThread;
    }

    /**
     * Returns true when the merged file already exists; version info is then loaded with results
     * going to m_hStartApp. Otherwise it runs the install path and returns false.
     */
    public boolean initMOMLResFileManager() {
        boolean bPreInstalled = false;
        if (FileUtil.fileExists(resVersionInfo.getMergedFilePath())) {
            resVersionManager.loadVersionInfo(m_hStartApp, 0);
            bPreInstalled = true;
        }
        else { // re-install
        	installApplication();
        	bPreInstalled = false;
        }

        return bPreInstalled;
    }

    /**
     * Same existence test as initMOMLResFileManager, but the work runs on a background thread:
     * mode 1 for an existing install and mode 0 for a reinstall. Daemon threads do not keep the
     * process alive on exit.
     */
    public void startMOMLResFileManager() {
        bUpdating = true;
        if (FileUtil.fileExists(resVersionInfo.getMergedFilePath())) {
            ResUpdateThread updateThread = new ResUpdateThread(this, 1);
            updateThread.setDaemon(true);
            updateThread.start();
        }
        else { // re-install
            ResUpdateThread updateThread = new ResUpdateThread(this, 0);
            updateThread.setDaemon(true);
            updateThread.start();
        }
    }

    /**
     * Result target for task 0 started by installApplication.
     */
    Handler m_hInstall = new InstallHandler(this);

    /**
     * Result target for task 1 started by startApplication and for loadVersionInfo in
     * initMOMLResFileManager.
     */
    Handler m_hStartApp = new StartAppHandler(this);

    /**
     * The same listener is attached to both buttons, so it has to tell them apart by the button
     * argument it receives.
     */
    private static void showUpdateDialog(Context mContext, int titleResId, int messageResId, int pResId, int nResId, DialogInterface.OnClickListener d) {
        new AlertDialog.Builder(mContext).setTitle(mContext.getResources().getString(titleResId))
                .setMessage(mContext.getResources().getString(messageResId))
                .setPositiveButton(mContext.getResources().getString(pResId), d)
                .setNegativeButton(mContext.getResources().getString(nResId), d).show();
    }

    /**
     * String resources are looked up by name at call time, so each name must exist in the app's
     * resources.
     */
    public void allUpdateDialog() {

        Context mContext = momlContext.getMomlView().getContext();
        int title_all_update = MOMLAndroid.getStringResourceId(mContext, "title_all_update");
        int notice_all_update = MOMLAndroid.getStringResourceId(mContext, "notice_all_update");
        int yes = MOMLAndroid.getStringResourceId(mContext, "yes");
        int no = MOMLAndroid.getStringResourceId(mContext, "no");
        showUpdateDialog(mContext, title_all_update, notice_all_update, yes, no, allUpdateListener);
    }

    public void confirmAllUpdateDialog() {
        Context mContext = momlContext.getMomlView().getContext();
        int title_all_update = MOMLAndroid.getStringResourceId(mContext, "title_confirm_all_update");
        int notice_all_update = MOMLAndroid.getStringResourceId(mContext, "notice_confirm_all_update");
        int yes = MOMLAndroid.getStringResourceId(mContext, "yes");
        int no = MOMLAndroid.getStringResourceId(mContext, "no");
        showUpdateDialog(mContext, title_all_update, notice_all_update, yes, no, confirmUpdateListener);
    }

    private DialogInterface.OnClickListener allUpdateListener = new AllUpdateListener(this);
    private DialogInterface.OnClickListener confirmUpdateListener = new ConfirmUpdateListener(this);

    /**
     * Clears temp and cache folders first, then requests task 0 from the update XML, with results
     * going to m_hInstall.
     */
    public void installApplication() {
        deleteTempFolder();
        startResUpdate(0, this.m_hInstall);
    }

    public void startApplication() {
        deleteTempFolder();
        startResUpdate(1, this.m_hStartApp);
    }

    /**
     * One task is started per call, and each task sends its outcome to the handler passed in.
     */
    private void startResUpdate(int nTaskId, Handler handler) {
        String sUpdateXmlPath = resVersionInfo.getUpdateXmlPath();
        ResUpdateTask resUpdateTask = new ResUpdateTask(momlContext);
        resUpdateTask.connectSingle(nTaskId, sUpdateXmlPath, handler);
        resUpdateTask.start();
    }

    /**
     * Unlike renewResource, this sends every known path to the update task (mode 4) without
     * filtering through checkResourceUpdate. The progress maximum is set only when a
     * ProgressActivity is active.
     */
    public void allResourceUpdate() {
        ArrayList paths = new ArrayList();
        resVersionManager.collectResourcePaths(paths);
        ProgressActivity p = (ProgressActivity) ProgressActivity.getContext();
        if( p != null ){
            ProgressActivity.setMax( paths.size() );
        }
        ResUpdateTask resUpdateTask = new ResUpdateTask(momlContext,
                4, paths, resourceHandler);
        resUpdateTask.start();
    }

    /**
     * Receives progress and results from every multi-path update task started here.
     */
    private Handler resourceHandler = new ResourceHandler(this);

    /**
     * Keeps only the paths that checkResourceUpdate accepts. For example, five paths with two
     * outdated give a progress maximum of 2 and start a mode-2 task for those two. If none
     * qualify, message 110 closes out the progress screen and httpHandler gets 34, so the caller
     * still hears back.
     */
    public void renewResource(Handler httpHandler, ArrayList paths) {
        ArrayList real_paths = new ArrayList();
        for( int i = 0 ; i < paths.size() ; i ++ ){
            if( resVersionManager.checkResourceUpdate( (String)paths.get( i ) ) ){
                real_paths.add( (String)paths.get( i ));
            }
        }
        if( real_paths.size() > 0 ){
            ProgressActivity p = (ProgressActivity) ProgressActivity.getContext();
            if( p != null ){
                ProgressActivity.setMax( real_paths.size() );
            }
            
            ResUpdateTask resUpdateTask = new ResUpdateTask(momlContext,
                    2, real_paths, resourceHandler);
            resUpdateTask.start();
        }
        else{
            ProgressActivity p = (ProgressActivity) ProgressActivity.getContext();
            if( p != null ){
                ProgressActivity.getHandler().sendEmptyMessage(110);
            }
            httpHandler.sendEmptyMessage( 34 );
        }
    }

    public void getResources(Handler httpHandler, ArrayList paths) {
        multiResourceUpdate(httpHandler, paths);
    }

    /**
     * The resolved path is discarded; any result reaches the caller only through httpHandler.
     */
    public void getResource(Handler httpHandler, String sUrl) {
        getResourcePath(httpHandler, sUrl);
    }

    public String getResourcePath(Handler httpHandler, String sUrl) {
        return this.resVersionManager.getLocalPath(httpHandler, sUrl);
    }

    public String getResourcePath(String sUrl) {
        return this.resVersionManager.getLocalPath(null, sUrl);
    }

    /**
     * Same filter as renewResource, but it sets no progress maximum and sends no message when
     * nothing needs updating.
     */
    public void multiResourceUpdate(Handler httpHandler, ArrayList paths) {
        ArrayList real_paths = new ArrayList();
        for( int i = 0 ; i < paths.size() ; i ++ ){
            if( resVersionManager.checkResourceUpdate( (String)paths.get( i ) ) ){
                real_paths.add( (String)paths.get( i ));
            }
        }
        if( real_paths.size() > 0 ){
            ResUpdateTask resUpdateTask = new ResUpdateTask(momlContext,
                    2, real_paths, resourceHandler);
            resUpdateTask.start();
        }
    }

    /**
     * Only http/https paths, after base-URL joining, can need a download. An untracked real-time
     * URL always needs one. An untracked static URL needs one only when its encoded file name is
     * missing under the internet cache directory's Static/ folder.
     */
    public boolean isNetworkDownloadNeeded(String path) {
        if (MOMLMisc.isPathOfType(UrlScheme.BASEURL, path)) {
            String sBaseURL = momlContext.getApplicationInfo().getBaseUrl();
            path = MOMLMisc.joinPath(sBaseURL, path);
        }

        boolean bNetworkDownloadNeeded = false;
        if (MOMLMisc.isPathOfType(UrlScheme.HTTP, path) || MOMLMisc.isPathOfType(UrlScheme.HTTPS, path)) {
            if (!resVersionManager.hasResource(path)) {
                if(isRealTimeUrl(path)){
                    bNetworkDownloadNeeded = true;
                }
                else{
                    String staticPath = momlContext.getResFileManager().getResVersionInfo().getInternetCacheDir();
                    staticPath += "Static/";
                    String fileName = MOMLMisc.encodeForFileName(path);

                    if (!FileUtil.fileExists(staticPath + fileName)) {
                        bNetworkDownloadNeeded = true;
                    }
                }
            }
            else {
                // A tracked resource needs a download only when its resolved local path is
                // non-null and the file is missing.
                String localPath = resVersionManager.resolveLocalPath(path);
                if (null != localPath && !FileUtil.fileExists(localPath)) {
                    bNetworkDownloadNeeded = true;
                }
            }
        }

        return bNetworkDownloadNeeded;
    }

    /**
     * Opens the full stream through getResource, which can trigger a network fetch for http paths,
     * then closes it at once. A failure while closing still counts as existing.
     */
    public boolean isResourceExist(String path) {
        InputStream is = getResource(path);
        if (is == null)
            return false;
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True only for an http/https path that the version manager does not track and that
     * isRealTimeUrl accepts.
     */
    public boolean isRealTimeResouce(String path) {
        if (MOMLMisc.isPathOfType(UrlScheme.BASEURL, path)) {
            String sBaseURL = momlContext.getApplicationInfo().getBaseUrl();
            path = MOMLMisc.joinPath(sBaseURL, path);
        }

        if (MOMLMisc.isPathOfType(UrlScheme.HTTP, path) || MOMLMisc.isPathOfType(UrlScheme.HTTPS, path)) {
            if (!resVersionManager.hasResource(path) && isRealTimeUrl(path))
                return true;
        }
        return false;
    }

    /**
     * Only base-relative paths change. Normalization runs only when the joined path contains "..",
     * for example a base plus "../img/a.png".
     */
    public String calculateResPath(String path) {
        String resPath = path;
        if (MOMLMisc.isPathOfType(UrlScheme.BASEURL, path)) {
            String sBaseURL = momlContext.getApplicationInfo().getBaseUrl();
            resPath = MOMLMisc.joinPath(sBaseURL, path);

            if (resPath.indexOf("..") >= 0) {
                resPath = MOMLMisc.normalizePath(resPath);
            }
        }

        return resPath;
    }

    /**
     * resourceHandler is also passed as the httpHandler, so when nothing is outdated, message 34
     * goes to resourceHandler.
     */
    final void renewAllResources() {
        ArrayList paths = new ArrayList();
        resVersionManager.collectResourcePaths(paths);
        this.renewResource(resourceHandler, paths);
    }

    public boolean existsMediaMounted() {
        return FileUtil.isExternalStorageMounted();
    }

    public boolean existsDir(String sPath) {
        return FileUtil.isDirectory(sPath);
    }

    public void deleteTempFolder() {
        // 같은 data 폴더를 사용하는 Unit이 이미 Load된 경우, TempFolder는 삭제하지 않는다.
        if (sameDataFolderIsLoaded(momlContext))  return;

        // Deletes the temp directory, then its named subfolders, then the temp directory again,
        // and finally the three cache directories from the version info.
        FileUtil.deleteDirectory(resVersionInfo.getTempDir());
        FileUtil.deleteDirectory(resVersionInfo.getTempDir() + "ImageCache/");
        FileUtil.deleteDirectory(resVersionInfo.getTempDir() + "InternetCache/");
        FileUtil.deleteDirectory(resVersionInfo.getTempDir() + "RealTime/");
        FileUtil.deleteDirectory(resVersionInfo.getTempDir() + "Static/");
        FileUtil.deleteDirectory(resVersionInfo.getTempDir());
        FileUtil.deleteDirectory(resVersionInfo.getInternetCacheDir());
        FileUtil.deleteDirectory(resVersionInfo.getStaticCacheDir());
        FileUtil.deleteDirectory(resVersionInfo.getRealTimeCacheDir());
    }

    /**
     * Skips the given context by identity and compares data paths with equals. A single other
     * context with the same path is enough to return true.
     */
    private static boolean sameDataFolderIsLoaded(MOMLContext p) {
        boolean bSame = false;
        ArrayList momlContextList = MOMLContextManager.getInstance().getMomlContextList();
        int nSize = momlContextList.size();
        String sDataPath = p.getApplicationInfo().getDataPath();
        for (int i = 0 ; i < nSize ; i++) {
            MOMLContext momlContext = (MOMLContext) momlContextList.get(i);
            if (momlContext == p)   continue;
            if (momlContext.getApplicationInfo().getDataPath().equals(sDataPath)) {
                bSame = true;
                break;
            }
        }

        return bSame;
    }

    /**
     * On the UI thread the download runs on a new thread while this thread waits on this object's
     * monitor. Wait returns only after something calls notify on this object, and the result is
     * whatever the worker left in isArray[0]. Other threads download directly.
     */
    private InputStream openStreamOnMainThread(String sPath, String sCacheDirPath, String fileName) {
        InputStream is = null;
        if (Thread.currentThread() == momlContext.mainUIThread) {
            InputStream[] isArray = new InputStream[1];
            new Thread(new StreamLoaderTask(this).bind(isArray, sPath, sCacheDirPath, fileName)).start();
            synchronized (this) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                is = isArray[0];
            }
        }
        else {
            is = openCachedStream(sPath, sCacheDirPath, fileName);
        }
        return is;
    }

    /**
     * Fetches over the network and writes the stream to the cache file. On success it returns a
     * fresh stream on that file and closes the network stream. If writing fails, the original
     * network stream is returned. Null means the fetch produced nothing.
     */
    final InputStream openCachedStream(String sPath, String sCacheDirPath, String fileName) {
        ResourceDownloader httpClientManager = new ResourceDownloader(momlContext);
        InputStream is = null;
        is = httpClientManager.fetchStream(sPath);
        if (is != null) {
            if (FileUtil.writeStream(sCacheDirPath + fileName, is)) {
                InputStream fileIs = FileUtil.readFile(sCacheDirPath, fileName);
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                is = fileIs;
            }
        }

        return is;
    }

    /** 실시간 경로 확인. */
    private boolean isRealTimeUrl(String url) {
        String realTimeActionType = momlContext.getApplicationInfo().getRealTimeType();

        if ("all".equals(realTimeActionType)) {
            return true;
        } else if ("qMark".equals(realTimeActionType)) {
            if (url.contains("?")) {
                return true;
            }
        } else if ("xml".equals(realTimeActionType)) {
            if (url.endsWith(".xml")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Null or empty input comes back unchanged. With storage directory "/d/files/",
     * "/d/files/img/a.png" becomes "storage:img/a.png". A path not containing the storage
     * directory is kept whole, as in "storage:/other/a.png".
     */
    public String convertAbsolutePathToStoragePath(String sAbsolutePath) {
        String sStoragePath = "";
        if (sAbsolutePath == null || sAbsolutePath.length() == 0)   return sAbsolutePath;

        String resFilePath = momlContext.getResFileManager().getResVersionInfo().getStorageDir();
        if (sAbsolutePath.indexOf(resFilePath) != -1) {
            sStoragePath = "storage:" + sAbsolutePath.substring(resFilePath.length());
        } else {
            sStoragePath = "storage:" + sAbsolutePath;
        }

        return sStoragePath;
    }

    /**
     * Paths that are not storage paths give "". Placeholders are replaced first, then everything
     * up to the first ':' is dropped. A remainder beginning with "/" is returned as is; otherwise
     * it is appended to the storage directory. For example, "storage:img/a.png" becomes storageDir
     * plus "img/a.png".
     */
    public String convertStoragePathToAbolutePath(final String sStoragePath) {
        String sAbsolutePath = "";
        if (MOMLMisc.isPathOfType(UrlScheme.STORAGE, sStoragePath)) {
        	sAbsolutePath = stripPlaceholders(sStoragePath);
            int indexPos = sAbsolutePath.indexOf(':');
            if (indexPos != -1) {
                sAbsolutePath = sAbsolutePath.substring(indexPos + 1);
                
                // A path that is already absolute is returned as is.
                if (sAbsolutePath.startsWith("/"))  return sAbsolutePath;
            }
            String resFilePath = momlContext.getResFileManager().getResVersionInfo().getStorageDir();
            sAbsolutePath = resFilePath + sAbsolutePath;
        }

        return sAbsolutePath;
    }

    /**
     * Each "$[...]$" run is replaced with "XXX", using the shortest match, so "a$[id]$b$[n]$c"
     * becomes "aXXXbXXXc". Input with no match is returned unchanged.
     */
    private static String stripPlaceholders(String resPath) {
        if (resPath == null || resPath.length() == 0) return resPath;

        Pattern p = Pattern.compile("\\$\\[.*?\\]\\$");
        Matcher matcher = p.matcher(resPath);

        StringBuffer sb = new StringBuffer();
        int end = 0;
        boolean replaced = false;
        while (matcher.find()) {
            int start = matcher.start();

            // Append non-matching parts as-is.
            sb.append(resPath.substring(end, start));

            // Replace the placeholder.
            sb.append("XXX");
            end = matcher.end();
            replaced = true;
        }
        // The text after the last match is appended only if there was a match and text remains,
        // for example the "b" in "a$[id]$b".
        if (end > 0 && resPath.length() != end) {
            sb.append(resPath.substring(end));
        }

        if (replaced) resPath = sb.toString();

        return resPath;
    }

    /**
     * Asset-manager errors are swallowed. The fallback provider is tried only when xBundle is set,
     * and any error there yields null.
     */
    private InputStream openEmbeddedStream(String path) {
        InputStream is = null;
        try {
            is = momlContext.getMomlView().getContext().getResources().getAssets().open(path);
        } catch (Exception ex) {
        }
        finally {
        	if( is == null ){
        		try{
            		if( xBundle != null )
                    	is = xBundle.openStream(path);
            	}catch (Exception e) {
            		is = null;
				}
        	}
        }
    
        return is;
    }

    /**
     * Returns null when the file cannot be opened. On success the raw stream is wrapped together
     * with its path.
     */
    private static InputStream openFileStream(String path) {
        InputStream fis = null;
        try {
            InputStream fInputStream = new FileInputStream(path);
            fis = fInputStream;

            fis = new SafeFileInputStream(path, fInputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fis;
    }

    /**
     * Unrecognized schemes return null, and so does any exception thrown while resolving.
     */
    public InputStream getResource(String path) {
        String resolvedPath = path;
        String embedPath = null;
        InputStream is = null;

        if (MOMLMisc.isPathOfType(UrlScheme.BASEURL, resolvedPath)) {
            String sBaseURL = momlContext.getApplicationInfo().getBaseUrl();
            resolvedPath = MOMLMisc.joinPath(sBaseURL, resolvedPath);
        }

        try {
            if (MOMLMisc.isPathOfType(UrlScheme.HTTP, resolvedPath) || MOMLMisc.isPathOfType(UrlScheme.HTTPS, resolvedPath)) {
                if (bCheckCTS == false) {
                    ResourceDownloader httpClientManager = new ResourceDownloader(momlContext);
                    return httpClientManager.fetchStream(resolvedPath);
                }
                else {
                    InputStream ist = null;
                    ist = resVersionManager.openResource(resolvedPath);
                    if (ist != null) {
                        return ist;
                    }
                    ist = loadResourceStream(resolvedPath);
                    return ist;
                }
            }
            else if (MOMLMisc.isPathOfType(UrlScheme.EMBED, resolvedPath)) {
                embedPath = resolvedPath;
                // The asset name starts after the first ':', or after the first '/' if there is no
                // colon. One leading slash is skipped, so a name part of ":/img/a.png" becomes
                // "img/a.png".
                int index = resolvedPath.indexOf(':');
                if (-1 == index)
                    index = resolvedPath.indexOf("/");
                if (-1 != index) {
                    int nameStart = index + 1;
                    if (resolvedPath.startsWith("/", nameStart))
                        nameStart++;
                    embedPath = resolvedPath.substring(nameStart);
                }
                is = openEmbeddedStream(embedPath);
                return is;
            }
            else if (MOMLMisc.isPathOfType(UrlScheme.STORAGE, resolvedPath)) {
                return openFileStream(momlContext.getResFileManager().convertStoragePathToAbolutePath(resolvedPath));
            }
            else /*html string*/ if (resolvedPath.startsWith("<?")) {
                return new ByteArrayInputStream(resolvedPath.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Real-time URLs are downloaded again on every call. The current thread's name is prefixed to
     * the cache file name so that threads fetching the same URL write to different files. Static
     * URLs are read from the static cache when present and downloaded only when the cache file is
     * missing or unreadable.
     */
    private InputStream loadResourceStream(String sPath) {
        InputStream is = null;
        String sCacheDirPath = "";

        if (isRealTimeUrl(sPath)) {
            sCacheDirPath = momlContext.getResFileManager().getResVersionInfo().getRealTimeCacheDir();
            String fileName = Thread.currentThread().getName() + MOMLMisc.encodeForFileName(sPath);
            is = openStreamOnMainThread(sPath, sCacheDirPath, fileName);
        }
        else {
            sCacheDirPath = momlContext.getResFileManager().getResVersionInfo().getStaticCacheDir();
            String fileName = MOMLMisc.encodeForFileName(sPath);
            if (FileUtil.fileExists(sCacheDirPath + fileName)) {
                is = FileUtil.readFile(sCacheDirPath, fileName);
            }

            if (is == null) {
                is = openStreamOnMainThread(sPath, sCacheDirPath, fileName);
            }
        }
        return is;
    }

    /**
     * The asset manager is tried first. The fallback provider is used only when that returns
     * nothing and xBundle is set; otherwise the result is null.
     */
    public AssetFileDescriptor getFDFromAssets(String fileName) {
        AssetFileDescriptor afd = null;
        try {
            afd = momlContext.getMomlView().getContext().getResources().getAssets().openFd(fileName);
        } catch (Exception e) {
        }
        finally {
            if (afd == null && xBundle != null) {
                afd = xBundle.openFd(fileName);
            }
        }

        return afd;
    }

}
