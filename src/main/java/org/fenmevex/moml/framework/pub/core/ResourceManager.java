/*
 * Gives resource access under public names by forwarding to the inherited ResFileManager methods.
 */
package org.fenmevex.moml.framework.pub.core;

import android.content.res.AssetFileDescriptor;

import java.io.InputStream;

import org.fenmevex.moml.core.framework.ResFileManager;

public class ResourceManager extends ResFileManager {
    /**
     * 생성자
     */
    public ResourceManager(MOMLContext momlContext) {
        super(momlContext);
    }

    public AssetFileDescriptor getResourceAssetFileDescriptor(String resource) {
        return getFDFromAssets(resource);
    }

    public InputStream getResourceInputStream(String resource) {
        return getResource(resource);
    }

    public String getInternetTempDir() {
        // The cache directory comes from the resource version information.
        return getResVersionInfo().getInternetCacheDir();
    }
}
