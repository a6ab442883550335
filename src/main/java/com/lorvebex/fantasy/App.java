/*
 * Sets up attribution tracking when the application process starts. onCreate initialises the
 * AppsFlyer SDK with a key from string resources and a conversion listener, then starts tracking.
 */
package com.lorvebex.fantasy;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initAppsflyer();
    }

    private void initAppsflyer() {
        // init has to come before startTracking, which it feeds with the key and listener.
        AppsFlyerLib.getInstance().init(getResources().getString(R.string.AF_KEY),
                getConversionListener(), getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
    }

    private AppsFlyerConversionListener getConversionListener() {
        // All four callbacks are empty, so conversion and attribution results arrive but are
        // ignored.
        return new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };
    }
}
