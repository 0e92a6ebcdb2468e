/*
 * Sets up the app process. onCreate registers the application context and copies the bundled
 * databases from assets into the mm folder under AppConfig.getSD_PATH(). It then prepares the
 * update temp folder, opens the four topic caches, starts four background services, and configures
 * analytics, the tiku download manager and Alipay. The class also keeps the activities it is
 * handed so appShutDown can finish them before the process exits. It offers a lazily created
 * single-thread executor for topic loading.
 */
package com.quavavex.huaxiatiku.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.business.AppUpdateService;
import com.quavavex.huaxiatiku.business.TikuService;
import com.quavavex.huaxiatiku.pay.Alipay;
import com.quavavex.huaxiatiku.services.AppUpdateDownloadService;
import com.quavavex.huaxiatiku.services.MockExamStopwatchService;
import com.quavavex.huaxiatiku.services.PersonalDataSyncService;
import com.quavavex.huaxiatiku.services.TikuDownloadMonitorService;
import com.quavavex.huaxiatiku.utils.LoggerUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class HuaXiaTikuApplication extends Application {

    /**
     * 界面加载多线程处理工具
     */
    private static ExecutorService loadTopicWorker = null;

    public static ExecutorService getTopicLoadThreadPool() {
        // Created on the first call, and every later call returns the same executor, so submitted
        // loads run one at a time in submission order.
        try {
            if (loadTopicWorker == null) {
                loadTopicWorker = Executors.newSingleThreadExecutor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadTopicWorker;
    }

    /**
     * 系统级应用关闭
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void appShutDown() {
        try {
            // Finishes each remembered activity, in HashSet order, and then System.exit(0) ends
            // the process. If anything throws first, the process keeps running.
            for (Activity activity : getOpenActivitys()) {
                activity.finish();
            }
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * app打开过的界面
     */
    private Set<Activity> openActivitys = new HashSet<Activity>();

    public void rememberOpenActivity(Activity activity) {
        try {
            // A HashSet ignores an activity that is already present.
            openActivitys.add(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Set<Activity> getOpenActivitys() {
        return openActivitys;
    }

    public void setOpenActivitys(Set<Activity> openActivitys) {
        this.openActivitys = openActivitys;
    }

    @Override
    public void startActivity(Intent intent) {
        Log.i("uidebug", "新界面启动中");
        super.startActivity(intent);
    }

    public void initCache() {
        // Opens the chapter, paper, mock paper and mixed-topic stores. One try covers all four, so
        // a throw skips the rest, although each initCache already catches its own errors.
        try {
            JuanCache.initCache(this);
            ChapterCache.initCache(this);
            MockJuanCache.initCache(this);
            MixTopicCache.initCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTempFolder() {
        try {
            AppUpdateService.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装程序数据库 <br/>
     * 拷贝数据库
     */
    public void installDatabase() {
        try {
            LoggerUtils.logInfo("=========================>产品环境监测");
            LoggerUtils.logInfo("正在安装数据库...");
            LoggerUtils.logInfo("检测中心库是否建立");
            // Names come from the assets folder "databases", but each copy reads
            // AppConfig.INSTALL_DB_PATH plus the name. For example, asset a.db is saved as
            // <SD_PATH>/mm/a.db.
            String[] dbsToInstall = this.getAssets().list("databases");
            File dbhome = new File(AppConfig.getSD_PATH(), "/mm");
            // The mm folder is created with any missing parents before any copy writes into it.
            if (!dbhome.exists()) {
                dbhome.mkdirs();
            }
            if (dbsToInstall != null) {
                for (String dbinPkg : dbsToInstall) {
                    File saveto = new File(dbhome, dbinPkg);
                    copyAssetFileToSDCard(AppConfig.INSTALL_DB_PATH + "/" + dbinPkg, saveto);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空数据库
     */
    public void cleanDataBase() {
        try {
            LoggerUtils.logInfo("=================================卸载数据库");
            File dbhome = new File(AppConfig.getSD_PATH(), "/mm");
            // Deletes everything inside mm but keeps the folder. A missing folder makes
            // cleanDirectory throw, which is caught. The next installDatabase copies every bundled
            // database again.
            FileUtils.cleanDirectory(dbhome);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * copy 资产文件到空间目录，目标文件已有内容时不覆盖
     *
     * @param assetPath
     * @param saveto
     * @throws IOException
     */
    private void copyAssetFileToSDCard(String assetPath, File saveto) throws IOException {
        Log.i("dbdebug", String.format("拷贝资产(%s)到目录(%s)", assetPath, saveto.getAbsolutePath()));
        // The asset stream opens before the skip check, so the skip branch must close it.
        InputStream dbinput = this.getAssets().open(assetPath);

        // A missing target is created and filled. A non-empty target is kept, so installed
        // databases survive relaunch, but a zero-length file is overwritten.
        if (saveto.exists() == false) {
            saveto.createNewFile();
        } else if (saveto.length() > 0) {
            IOUtils.closeQuietly(dbinput);
            return;
        }

        // Streams are closed whether or not copy returns. An IOException propagates to installDatabase.
        FileOutputStream fout = new FileOutputStream(saveto);
        try {
            IOUtils.copy(dbinput, fout);
        } finally {
            IOUtils.closeQuietly(dbinput);
            IOUtils.closeQuietly(fout);
        }
    }

    private void initService() {
        try {
            // Each service is started by an explicit class intent. Starting a service that is
            // already running only delivers another start request to it.
            Intent startStopWatch = new Intent();
            startStopWatch.setClass(this, MockExamStopwatchService.class);
            startService(startStopWatch);

            // 启动下载监控
            Intent appupdateDownloadService = new Intent();
            appupdateDownloadService.setClass(this, AppUpdateDownloadService.class);
            startService(appupdateDownloadService);

            Intent startTikuMonitor = new Intent();
            startTikuMonitor.setClass(this, TikuDownloadMonitorService.class);
            startService(startTikuMonitor);

            Intent startDataSync = new Intent();
            startDataSync.setClass(this, PersonalDataSyncService.class);
            startService(startDataSync);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        // The context is registered before the install, cache and service steps. Those four steps
        // each catch their own exceptions, so a failure in one does not stop the next. The Umeng,
        // download manager and Alipay calls have no guard here.
        super.onCreate();
        AppConfig.setApplicationContext(this);
        installDatabase();
        initTempFolder();
        initCache();
        initService();
        MobclickAgent.setDebugMode(true);

        TikuService.initTikuDownloadManager(this);

        Alipay.loadConfig(this.getApplicationContext());
    }

    /**
     * 广告缓存更新时间
     */
    public static long lastBannerUpdateTime = 0L;
}
