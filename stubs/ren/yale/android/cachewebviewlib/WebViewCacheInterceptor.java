/*
 * Stand-in for the outside library ren.yale.android.cachewebviewlib, which no registry here
 * serves: only the members WebManager calls. The Builder keeps the settings that
 * WebViewCacheInterceptorInst works with.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * Each setter stores one value and returns the same Builder for chaining; unset values stay zero,
 * false or null, and the stored context is the application context.
 */
public class WebViewCacheInterceptor {

    public static class Builder {
        final Context context;
        String assetsDir;
        boolean assetsSuffixMod;
        long cacheSize;
        boolean debug;
        CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
        long readTimeoutSecond;
        long connectTimeoutSecond;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }

        public Builder isAssetsSuffixMod(boolean suffixMod) {
            this.assetsSuffixMod = suffixMod;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            this.extensionConfig = config;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            this.readTimeoutSecond = seconds;
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            this.connectTimeoutSecond = seconds;
            return this;
        }
    }
}
