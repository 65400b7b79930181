/*
 * Sets up app-wide services when the process starts and exposes the application object through a
 * static getter. attachBaseContext runs first and installs Helper and MultiDex. onCreate then
 * starts Mapbox, the data repository and Firebase Analytics, plants file and Crashlytics logging
 * trees in Timber, and attaches the cached user to Cloudwatch, Crashlytics and App Center. It
 * finishes by adding the localization view interceptor and initializing several singletons. The
 * memory callbacks only log heap figures.
 */
package com.valratec.sky;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.valratec.sky.common.LocalizationInterceptor;
import com.valratec.sky.data.DefaultDataRepository;
import com.valratec.sky.data.LocalCache;
import com.valratec.sky.data.model.UserDetails;
import com.valratec.sky.logging.CrashlyticsLogsTree;
import com.valratec.sky.logging.LogToFileTree;
import com.valratec.sky.logging.logsfileshandler.DefaultLogsDirectoryProvider;
import com.valratec.sky.logging.logsfileshandler.LogsFileHandler;
import com.valratec.sky.logging.logsfileshandler.LogsFileHandlerImpl;
import com.valratec.sky.mission_execution.MissionManager;
import com.valratec.sky.services.Cloudwatch;
import com.akexorcist.localizationactivity.ui.LocalizationApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mapbox.mapboxsdk.Mapbox;
import com.microsoft.appcenter.AppCenter;
import com.secneo.sdk.Helper;

import io.github.inflationx.viewpump.ViewPump;

import java.util.HashMap;
import java.util.Locale;

import timber.log.Timber;

public class MyApplication extends LocalizationApplication {
    private LogsFileHandler logsFileHandler;
    /**
     * Null until onCreate assigns it, so getInstance returns null if called earlier, for example
     * from attachBaseContext.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Timber has no trees yet at this point, so a Mapbox failure is kept here and logged once
        // the trees are planted below.
        Exception mapboxError = null;
        try {
            Mapbox.getInstance(this, getString(R.string.mapbox_access_token));
        } catch (Exception ex) {
            mapboxError = ex;
        }

        MyApplication.instance = this;
        DefaultDataRepository.init(this);

        FirebaseAnalytics.getInstance(this);

        logsFileHandler = new LogsFileHandlerImpl(new DefaultLogsDirectoryProvider(this));

        Timber.plant(
                new LogToFileTree(logsFileHandler),
                new CrashlyticsLogsTree()
        );

        if (mapboxError != null) {
            Timber.e(mapboxError);
        }

        // The lambda reads the cache each time it is invoked, so a user id cached after startup is
        // still included; the user_id key is left out while the id is empty.
        Cloudwatch.getInstance().registerGlobalDataSource(() -> {
            HashMap<String, Object> data = new HashMap<>();
            UserDetails userDetails = LocalCache.getInstance().getUserDetails();
            if (!userDetails.id.isEmpty()) {
                data.put("user_id", userDetails.id);
            }

            return data;
        });

        // Unlike the Cloudwatch source, this reads the user only once at startup; an empty id
        // leaves Crashlytics and App Center without a user ID.
        UserDetails userDetails = LocalCache.getInstance().getUserDetails();
        if (!userDetails.id.isEmpty()) {
            FirebaseCrashlytics.getInstance().setUserId(userDetails.id);
            AppCenter.setUserId(userDetails.id);
        }

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new LocalizationInterceptor(this, DefaultDataRepository.getInstance().getTranslationRepository()))
                .build());

        com.valratec.sky.helpers.ActivityLifecycleCallbacks.getInstance().init(this);
        MissionManager.getInstance().init();
        com.valratec.sky.data.FindMyDroneManager.init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Both installs run here, before onCreate, with Helper installed ahead of MultiDex.
        Helper.install(MyApplication.this);
        MultiDex.install(this);
    }

    public LogsFileHandler getLogsFileHandler() {
        return logsFileHandler;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Timber.d("onLowMemory()");

        // Figures are in bytes for this process's Java heap; maxMemory is the most the heap may
        // grow to.
        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        long maxMemory = Runtime.getRuntime().maxMemory();

        Timber.d("totalMemory=%s, freeMemory=%s, maxMemory=%s", totalMemory, freeMemory, maxMemory);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        Timber.d("onTrimMemory(level: %s)", level);

        long totalMemory = Runtime.getRuntime().totalMemory();
        long freeMemory = Runtime.getRuntime().freeMemory();
        long maxMemory = Runtime.getRuntime().maxMemory();

        Timber.d("totalMemory=%s, freeMemory=%s, maxMemory=%s", totalMemory, freeMemory, maxMemory);
    }

    @Override
    public Locale getDefaultLanguage(Context context) {
        // English is reported as the default language to the localization base class, whatever the
        // device locale.
        return Locale.ENGLISH;
    }
}
