/*
 * Stand-in for the WeCom (WeWork) open SDK (com.tencent.wework.api), which Maven Central does not
 * serve; its sharing hands messages to the WeCom app, a remote sign-in/sharing service. Only the
 * members mh.awesome.melody.ext calls are here.
 */
package com.tencent.wework.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.wework.api.model.BaseMessage;

public final class WWAPIFactory {
    /** Package name of the WeCom app. */
    static final String WEWORK_PACKAGE = "com.tencent.wework";

    private WWAPIFactory() {
    }

    public static IWWAPI createWWAPI(Context context) {
        return new StandInApi(context.getApplicationContext());
    }

    /**
     * Reports whether WeCom is installed, but speaks none of its message protocol: no version
     * counts as supported and nothing is ever sent.
     */
    private static final class StandInApi implements IWWAPI {
        private final Context context;
        private String schema;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String schema) {
            this.schema = schema;
            return true;
        }

        @Override
        public void unregisterApp() {
            schema = null;
        }

        @Override
        public boolean sendMessage(BaseMessage message) {
            return false;
        }

        @Override
        public boolean isWWAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEWORK_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWWAppSupportAPI() {
            return false;
        }
    }
}
