/*
 * Keeps one plugin's web cache on disk. It unpacks zip packages from assets or from the
 * pluginCache folder into pluginCache/{appId} or its {appId}_tmp sibling. It then swaps the
 * temporary directory into place by renaming, with an "ofd" directory holding the old copy, and
 * swaps manifest files the same way. The two AsyncTask inner classes run the init and unzip work
 * off the main thread. They share the outer context, plugin and timing fields, and take the
 * per-plugin lock from PluginLockManager around the file moves. Flags kept by ManifestTools (copy
 * done, replace later, first launch) carry progress across runs, and a plugin whose copy-done flag
 * is set is skipped by both tasks.
 */
package com.garnonia.hyperion.core.hfcache.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.garnonia.hyperion.core.hfcache.CacheMemento;
import com.garnonia.hyperion.core.hfcache.ManifestTools;
import com.garnonia.hyperion.core.hfcache.interfaces.HFUnzipCacheListener;
import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hfcache.model.ManifestPlugin;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfutils.HFDeviceUtils;
import com.garnonia.hyperion.core.hfutils.HFFileUtils;
import com.garnonia.hyperion.core.hfutils.HFIOUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NativeStorageManager {
    private static final String TAG = NativeStorageManager.class.getSimpleName();

    /**
     * The plugin this manager serves. initPluginCache, urlToCache, isCopyFileDone,
     * isLongerPluginZip and AsyncInitCacheTask all read its id, so they need it to be non-null;
     * only initPluginCache and urlToCache check it.
     */
    private HFCachePlugin mPlugin;
    private Context mContext;

    /**
     * Start and end times written by AsyncInitCacheTask around initPluginCache, used only to log
     * how long the cache setup took. They belong to the manager, so tasks on the same manager
     * overwrite each other's values.
     */
    private long mStartMili;
    private long mEndMili;

    public NativeStorageManager(Context context, HFCachePlugin plugin) {
        mPlugin = plugin;
        mContext = context;
    }

    /**
     * 获取 pluginCache/{appId}_tmp 文件夹
     */
    public String getPathWwwrootTemp(String appId) {
        // Besides returning the path, this creates the directory when it is missing, so callers
        // such as replacePluginCache bring the _tmp folder into being just by asking for it. A
        // failed mkdirs is only logged, and the path is returned anyway.
        File wwwrootTemp = HFDeviceUtils.getPluginCacheDir(mContext, appId + "_tmp");
        if (!wwwrootTemp.exists() && !wwwrootTemp.isDirectory()) {//判断所需文件夹（或文件）是否存在
            if (wwwrootTemp.mkdirs()) {
                HFLogger.d("创建文件夹成功：", wwwrootTemp.getPath());
            } else {
                HFLogger.e("创建文件夹失败：", wwwrootTemp.getPath());
            }
        }
        return wwwrootTemp.getAbsolutePath();
    }

    /**
     * 获取 pluginCache/{appId} 文件夹
     */
    public String getPathWwwroot(String appId) {
        // Like getPathWwwrootTemp, this creates pluginCache/{appId} when it is missing. So right
        // after HFFileUtils.delete(wwwrootPath), a later call recreates an empty directory.
        File wwwRoot = HFDeviceUtils.getPluginCacheDir(mContext, appId);
        if (!wwwRoot.exists() && !wwwRoot.isDirectory()) {//判断所需文件夹（或文件）是否存在
            if (wwwRoot.mkdirs()) {
                HFLogger.d("创建文件夹成功：", wwwRoot.getPath());
            } else {
                HFLogger.e("创建文件夹失败：", wwwRoot.getPath());
            }
        }
        return wwwRoot.getAbsolutePath();
    }

    public void initCache(CacheMemento cacheMemento, HFUnzipCacheListener listener) {
        if (mContext == null) {
            HFLogger.e(TAG, "context is null");
            return;
        } else if (cacheMemento == null) {
            HFLogger.e(TAG, "cacheMemento is null");
            return;
        }

        // The guard checks run on the calling thread. The cache work itself happens in
        // doInBackground, which re-checks the same values.
        new AsyncInitCacheTask(mContext, cacheMemento, listener).execute();
    }

    /**
     * 异步解压 path 指向的 zip 包
     *
     * @param isAllPlugin  为 true 时直接解压到插件缓存目录，否则解压到临时目录
     * @param fileOnly     解压到临时目录后是否立即替换原有缓存
     */
    public void unzipCache(CacheMemento cacheMemento, String appId, String path, boolean isAllPlugin, boolean fileOnly) {
        if (mContext == null) {
            HFLogger.e(TAG, "context is null");
            return;
        } else if (cacheMemento == null) {
            HFLogger.e(TAG, "cacheMemento is null");
            return;
        }

        // isAllPlugin becomes the task's isOverride and fileOnly becomes its isApply, so the two
        // flags reach AsyncUnzipCacheTask under different names.
        new AsyncUnzipCacheTask(mContext, cacheMemento, appId, path, isAllPlugin, fileOnly).execute();
    }

    /**
     * 初始化插件缓存
     * 首次启动时从 assets 复制 manifest 并解压 {appId}.zip，否则解压 pluginCache 下以 appId 开头的 zip 包；
     * 解压到 pluginCache/{appId}_tmp 后替换 pluginCache/{appId}
     */
    public boolean initPluginCache(Context context, CacheMemento cacheMemento) {
        boolean retal = false;
        if (mContext == null) {
            HFLogger.e(TAG, "context is null");
            return retal;
        } else if (cacheMemento == null) {
            HFLogger.e(TAG, "cacheMemento is null");
            return retal;
        }

        if (mPlugin == null) {
            return retal;
        }
        //加插件内部锁
        synchronized (PluginLockManager.getInstance().getLock(mPlugin.getPluginId())) {
            HFLogger.d(TAG, "initPluginCache");
            String wwwrootPath = null;
            String wwwrootTempPath = null;
            //获取缓存目录及tmp目录名
            if (mPlugin != null) {
                wwwrootPath = getPathWwwroot(mPlugin.getPluginId());
                wwwrootTempPath = getPathWwwrootTemp(mPlugin.getPluginId());
            }
            // Because getPathWwwrootTemp already tried to create this directory, the check below
            // fails only when that mkdirs failed.
            File wwwRootTemp = new File(wwwrootTempPath);

            //如果目录不存在这直接返回false
            if (!wwwRootTemp.exists()) {
                return retal;
            }

            //判断是否为首次启动，如果是首次启动，则复制 assets\manifest 到 pluginCache\manifest
            boolean uzipCopyFileDone = true;
            boolean copyZipSuccess = false;
            boolean copyFileDone = false;
            if (ManifestTools.isFirstLaunch(context)) {
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    AssetManager assetManager = context.getAssets();
                    String filename = "pluginCache" + File.separator + mPlugin.getManifest();
                    HFLogger.d("首次启动，则需要复制 assets 目录下的 manifest 文件：" + filename);
                    if (wwwrootPath != null && wwwrootPath.isEmpty()) {
                        HFLogger.d(TAG, "缓存目录为空，直接解压到缓存目录");
                        copyFileDone = true;
                    } else {
                        //目的：获取缓存目录中的缓存版本与assets中的版本进行比较
                        //1、读取缓存目录下manifest文件中的版本号
                        File file = ManifestTools.getPluginManifest(mContext, mPlugin);
                        // A version that is not a number makes parseInt throw. The catch below
                        // logs it and returns false, so the zip is not unpacked.
                        int pluginMftVer = getVersionFromManifest(file);

                        //2、获取assets中此插件的版本号
                        int assetsMftVer = getVersionFromAsset(assetManager, filename);
                        //3、比较两个版本号的大小
                        if (pluginMftVer == -1) {
                            //如果读取缓存目录下的manifest文件失败，先删除此目录，后面直接将assets目录下的文件复制到缓存目录
                            HFLogger.d(TAG, "pluginManifestVersion == -1 ，删除缓存文件");
                            // A cache manifest that is missing or has no version gives -1. The
                            // cache is then wiped and the asset zip is unpacked directly into the
                            // recreated {appId} directory.
                            HFFileUtils.delete(wwwrootPath);
                            copyFileDone = true;
                        } else if (assetsMftVer == -1) {
                            //如果读取assets目录下的manifest文件失败，则不复制
                            HFLogger.d(TAG, "assets 中的 manifest 文件读取失败，assets 缓存可能不完整。不复制缓存");
                            return false;
                        } else if (pluginMftVer >= assetsMftVer) {
                            //如果缓存目录中的manifest版本不小于assets中的，直接返回true
                            HFLogger.d(TAG, "缓存目录中的插件版本比 assets 中的新，不复制缓存");
                            return true;
                        }
                    }

                    // This is reached on first launch when there is no cache version, or when the
                    // cache version is older than the assets version. The asset manifest
                    // overwrites the plugin's manifest file before any zip is unpacked.
                    input = assetManager.open(filename);
                    String destFilename = ManifestTools.getPluginManifest(mContext, mPlugin).getAbsolutePath();
                    //读取asstes中的manifest数据
                    HFLogger.i(TAG, "复制插件" + mPlugin.getPluginId() + "的manifest");
                    File pluginManifest = HFFileUtils.newFileWithPath(destFilename);
                    if (pluginManifest == null) {
                        return false;
                    }
                    output = new FileOutputStream(pluginManifest);
                    byte[] bytes = HFIOUtils.readAllBytes(input);
                    output.write(bytes);//复制manifest文件
                    input.close();
                    output.close();
                } catch (Exception e) {
                    HFLogger.d(TAG, "从 assets 复制插件 " + mPlugin.getPluginId() + " 的 Manifest 文件失败：catch " + e);
                    return false;
                } finally {
                    // The streams are also closed inside the try. These calls catch the paths that
                    // throw or return early, and a second close is ignored by closeQuietly's
                    // logging-only handling.
                    closeQuietly(input);
                    closeQuietly(output);
                }
            } else {
                copyFileDone = false;
            }

            try {
                //判断是否为首次启动，如果是首次启动，则解压 assets\{appId}.zip，如果为后续更新，则解压 pluginCache 下以 appId 开头的 zip 包
                //如果copyFileDone为false，解压到 {appId}_tmp；如果copyFileDone为true，直接解压到 {appId}
                String destPath = (!copyFileDone) ? getPathWwwrootTemp(mPlugin.getPluginId()) : getPathWwwroot(mPlugin.getPluginId());
                File plugin = new File(destPath);
                if (plugin.exists()) {
                    InputStream inputZip = null;
                    if (ManifestTools.isFirstLaunch(context)) {
                        String zipFilename = "pluginCache" + File.separator + mPlugin.getPluginId() + ".zip";
                        HFLogger.d(TAG, "首次启动，从 assets 目录解压 zip 包: " + zipFilename);
                        AssetManager assetManager = context.getAssets();//获取asset管理类
                        inputZip = assetManager.open(zipFilename);//读取asset中的zip包
                        // On first launch the zip comes from assets/pluginCache/{appId}.zip. Any
                        // IOException, including a missing asset, lands in the catch below and
                        // makes the result false.
                        uzipCopyFileDone = unzipInputStreamWithRename(inputZip, destPath);
                    } else {
                        HFLogger.d(TAG, "zip 更新，将所有以 appid 开头，后缀为 .zip 的文件解压到 temp 目录");
                        File cacheFolder = HFDeviceUtils.getPluginCacheDir(context, "pluginCache");
                        if (cacheFolder != null && cacheFolder.isDirectory()) {
                            File[] files = cacheFolder.listFiles();
                            for (File appzipFile : files) {
                                // This is a prefix match, but a zip that also starts with a longer
                                // plugin id, such as "abcd.zip" for the id "abc", is left to that
                                // plugin. Every matching zip is unpacked into the same directory.
                                // Only the ones that unpacked are deleted, and the result is taken
                                // from the last one.
                                if (appzipFile.getName().startsWith(mPlugin.getPluginId()) && appzipFile.getName().endsWith(".zip")
                                        && !isLongerPluginZip(cacheMemento, appzipFile.getName())) {
                                    copyZipSuccess = true;
                                    inputZip = new FileInputStream(appzipFile);
                                    uzipCopyFileDone = unzipInputStreamWithRename(inputZip, destPath);
                                    if (uzipCopyFileDone) {
                                        appzipFile.delete();
                                    }
                                }
                            }
                        }
                        // When no update zip matched the prefix, the call counts as a failure,
                        // even though nothing was unpacked and nothing changed on disk.
                        if (!copyZipSuccess) {
                            uzipCopyFileDone = false;
                        }
                    }

                    if (uzipCopyFileDone) {//解压成功，执行以下操作
                        // When the zip went straight into {appId}, there is nothing to swap.
                        // Otherwise a failed swap sets the replace-later flag instead of failing
                        // the whole method, so the result can still be true.
                        if (!copyFileDone) {
                            HFLogger.d(TAG, "替换" + mPlugin.getPluginId() + "插件的原有缓存");
                            String appId = mPlugin.getPluginId();
                            if (replacePluginCache(appId, cacheMemento)) {
                                ManifestTools.setPluginCopyFileDone(context, mPlugin.getPluginId(), true);
                                ManifestTools.setReplaceLater(context, mPlugin.getPluginId(), false);
                            } else {
                                ManifestTools.setReplaceLater(context, mPlugin.getPluginId(), true);
                            }
                            HFLogger.d(TAG, "解压copy文件====结束 zipSuccess=true");
                        }
                    }
                } else {
                    return false;
                }

            } catch (Exception e) {
                HFLogger.d(TAG, "解压插件" + mPlugin.getPluginId() + "zip包失败：catch " + e);
                uzipCopyFileDone = false;
            }

            // After a successful swap the temporary directory has been renamed away. It is still
            // here when unpacking went straight into {appId}, because getPathWwwrootTemp created
            // it; it is removed only if it is empty.
            if (wwwRootTemp.exists() && wwwRootTemp.isDirectory()) {
                if (wwwRootTemp != null && wwwRootTemp.listFiles().length == 0) {
                    wwwRootTemp.delete();
                }
            }
            retal = uzipCopyFileDone;
        }
        return retal;
    }

    /**
     * 运行时替换之前的缓存文件
     */
    public boolean replacePluginCache(String appId, CacheMemento cacheMemento) {
        boolean result = false;
        if (mContext == null) {
            HFLogger.e(TAG, "context is null");
            return result;
        } else if (cacheMemento == null) {
            HFLogger.e(TAG, "cacheMemento is null");
            return result;
        }

        // The id must be registered in the memento. An unknown id returns false without touching
        // the disk.
        HFCachePlugin hfCachePlugin = cacheMemento.getHFCachePluginById(appId);
        if (hfCachePlugin != null) {
            //加插件内部锁
            synchronized (PluginLockManager.getInstance().getLock(appId)) {
                // 替换工作目录
                cacheMemento.getCurHFCachePlugin();
                String pathWwwroot = getPathWwwroot(appId);
                String pathWwwrootTemp = getPathWwwrootTemp(appId);
                // "ofd" is appended to the temporary path, not the cache path. For appId "abc" the
                // old copy is parked in a directory whose name ends in abc_tmpofd.
                String pathDeprecatedWwwroot = getPathWwwrootTemp(appId) + "ofd";//旧的目录的重命名目录示例 “pluginCache/hfPluginCardAndCmb2ofd

                File pluginCache = new File(pathWwwroot);//cache目录示例 “pluginCache/hfPluginCardAndCmb2
                File pluginCacheTmp = new File(pathWwwrootTemp);
                File pluginCacheOfd = new File(pathDeprecatedWwwroot);
                // A leftover ofd directory from an earlier interrupted swap must be removed first,
                // because the rename below fails when its target exists.
                if (pluginCacheOfd.exists()) {//如果存在旧的缓存文件，则需要删除之
                    if (!HFFileUtils.delete(pathDeprecatedWwwroot)) {
                        HFLogger.e(TAG, pathDeprecatedWwwroot + "待删除缓存目录删除失败，等切换插件再尝试替换");
                        return false;//删除失败，直接返回。等下次激活时重启后进行删除
                    }
                }

                // The current cache is moved aside rather than deleted. If the next rename fails,
                // the previous files remain under the ofd name. They are not renamed back, though.
                if (pluginCache.exists()) {
                    if (!pluginCache.renameTo(pluginCacheOfd)) {
                        HFLogger.e(TAG, pathWwwroot + "原始目录重命名为" + pathDeprecatedWwwroot + "失败，后者可能已存在！");
                        return false;
                    }
                }

                // getPathWwwrootTemp above creates the temporary directory when it is missing, so
                // this check fails only when that creation failed.
                if (pluginCacheTmp.exists()) {
                    if (!pluginCacheTmp.renameTo(pluginCache)) {//缓存文件夹重命名失败，直接返回
                        HFLogger.e(TAG, pathWwwrootTemp + "缓存文件夹重命名失败，等切换插件再尝试替换");
                        return false;
                    } else {
                        HFLogger.d(TAG, appId + "插件缓存替换成功: " + pathWwwrootTemp + " -> " + pathWwwroot);
                        // result is set to true only in this branch, after the parked old
                        // directory has been deleted. When no old cache was moved aside, the
                        // method returns false even though the rename succeeded.
                        if (pluginCacheOfd.exists()) {
                            //这里是每次更新环境后需要删除过期的缓存文件
                            if (!HFFileUtils.delete(pathDeprecatedWwwroot)) {
                                HFLogger.e(TAG, pathDeprecatedWwwroot + "待删除缓存目录删除失败，等切换插件再尝试删除");
                                return false;//删除失败，直接返回。等下次激活时重启后进行删除
                            } else {
                                HFLogger.d(TAG, pathDeprecatedWwwroot + "过期缓存数据删除成功！");
                                result = true;
                            }
                        }
                    }
                } else {
                    HFLogger.d(TAG, pathWwwrootTemp + "临时缓存目录不存在，替换失败！");
                    return false;
                }

                return result;
            }
        } else {
            HFLogger.d(TAG, "不存在插件" + appId);
            return result;
        }
    }

    /**
     * 替换旧的Manifest
     */
    public boolean replaceManifest(String appId, CacheMemento cacheMemento){
        boolean result = false;
        if (mContext == null) {
            HFLogger.e(TAG, "context is null");
            return result;
        } else if (cacheMemento == null) {
            HFLogger.e(TAG, "cacheMemento is null");
            return result;
        }
        HFCachePlugin hfCachePlugin = cacheMemento.getHFCachePluginById(appId);
        if (hfCachePlugin == null) {
            HFLogger.d(TAG, "不存在插件" + appId);
            return result;
        }

        //加插件内部锁
        synchronized (PluginLockManager.getInstance().getLock(appId)) {
            // Plugins that are not local keep no manifest to swap, and the method reports success
            // for them right away.
            if(ManifestTools.isLocalPlugin(hfCachePlugin.getHostWebroot())){
                HFLogger.i(TAG, "替换插件" + appId + "的 Manifest 文件");

                File oldManifest = ManifestTools.getPluginManifest(mContext, hfCachePlugin);
                File tempManifest = ManifestTools.getTempPluginManifest(mContext, hfCachePlugin);
                if(tempManifest.exists()){
                    // The same three-step rename as replacePluginCache, on single files: the
                    // current manifest is parked as "<manifest>ofd", the temporary manifest takes
                    // its name, and the parked copy is deleted.
                    File ofdManifest = new File(oldManifest.getPath() + "ofd");
                    ofdManifest.delete();
                    if(oldManifest.exists()){
                        // If the current manifest cannot be moved aside, the temporary one is left
                        // in place and false is returned.
                        if(!oldManifest.renameTo(ofdManifest)){
                            return false;
                        }
                    }
                    if(tempManifest.exists()){
                        if(tempManifest.renameTo(oldManifest)){
                            ofdManifest.delete();
                            return true;
                        }
                    }
                    // This runs only when renaming the temporary manifest failed. The parked
                    // manifest is restored to its name and the method returns false. When no
                    // temporary manifest exists at all, it also returns false.
                    ofdManifest.renameTo(oldManifest);
                }
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * 是否为 id 更长（以本插件 id 开头）的另一个插件的 zip 包
     */
    private boolean isLongerPluginZip(CacheMemento cacheMemento, String zipName) {
        // Example: for this plugin "abc" and the registered ids "abc" and "abcd", the name
        // "abcd_2.zip" returns true and is skipped. The name "abc_2.zip" matches no longer id and
        // returns false, so it is unpacked.
        for (String pluginId : cacheMemento.getPluginIdList()) {
            if (pluginId.length() > mPlugin.getPluginId().length() && zipName.startsWith(pluginId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 读取缓存目录中 manifest 文件的版本号，读取失败时返回 -1
     */
    private int getVersionFromManifest(File file) {
        ManifestJSONManager mjMgr = ManifestJSONManager.getInstance();
        ManifestPlugin mfPlugin = mjMgr.readPluginFromFile(mPlugin, file);
        if (mfPlugin != null && mfPlugin.pluginVersion != null) {//版本号为空时没有比较的意义，直接复制即可
            // Only a missing manifest or a null version maps to -1. A non-numeric version throws
            // NumberFormatException to the caller.
            return Integer.parseInt(mfPlugin.pluginVersion);
        } else {
            return -1;
        }
    }

    /**
     * Reads the plugin's version from the manifest inside assets. It returns -1 when the manifest
     * cannot be read or has no version, and a non-numeric version throws like
     * getVersionFromManifest.
     */
    private int getVersionFromAsset(AssetManager manager, String filePath) {
        ManifestJSONManager mjMgr = ManifestJSONManager.getInstance();
        ManifestPlugin mfPlugin = mjMgr.readPluginFromAssets(manager, filePath, mPlugin);
        if (mfPlugin != null && mfPlugin.pluginVersion != null) {
            return Integer.parseInt(mfPlugin.pluginVersion);
        } else {
            return -1;
        }
    }

    /**
     * url 转为对应的缓存路径
     */
    public String urlToCache(String web) {
        if (mPlugin == null) {
            HFLogger.e(TAG, "Current plugin is null");
            return null;
        }

        String hostWebroot = mPlugin.getHostWebroot();
        // Both strings are trimmed the same way before the comparison, so a URL and a webroot
        // written with different prefixes can still match.
        web = ManifestTools.trimParams(ManifestTools.trimHTTPHeader(web));
        hostWebroot = ManifestTools.trimHTTPHeader(hostWebroot);

        if (web.contains(hostWebroot)) {
            // The remainder is taken after the first place the webroot occurs. Example: a trimmed
            // web of "x/app/index.html" and a trimmed webroot of "x/app" give the plugin root, a
            // separator, then "/index.html". A URL that does not contain the webroot returns null.
            String pluginRoot = HFDeviceUtils.getPluginCacheDir(mContext, mPlugin.getPluginId()).getAbsolutePath();
            //移除 host webroot，只保留后面的相对 webroot 的目录
            web = pluginRoot + File.separator + web.substring(web.indexOf(hostWebroot) + hostWebroot.length());
        } else {
            return null;
        }

        return web;
    }

    public void mkdirs(String path) {
        // Creates the parent directory of a '/'-separated path. For "a/b/c.js" that is "a/b"; a
        // path with no '/' is created whole, as a directory.
        int index = path.lastIndexOf('/');
        String parentPath = index != -1 ? path.substring(0, index) : path;
        new File(parentPath).mkdirs();
    }

    /**
     * 判断插件copyFileDone是否完成
     */
    public boolean isCopyFileDone() {
        // Reads the persisted flag that AsyncInitCacheTask and AsyncUnzipCacheTask set once the
        // plugin's files are in place. This needs mPlugin to be non-null.
        return (ManifestTools.getPluginCopyFileDone(mContext, mPlugin.getPluginId()));
    }

    /**
     * 解压某个 InputStream 到指定目录 path
     */
    public static Boolean unzipInputStreamWithRename(InputStream inputStream, String path) throws IOException {
        ZipInputStream inZip = new ZipInputStream(inputStream);
        ZipEntry zipEntry;
        // Entries are copied in 256-byte chunks from the current entry's data. read returns -1 at
        // the end of each entry, not at the end of the archive.
        byte[] buffer = new byte[256];

        String szName = "";
        try {
            // The canonical base is computed once and every entry is compared against it, so an
            // entry such as "../x" that resolves outside path is logged and skipped instead of
            // being written.
            String basePath = new File(path).getCanonicalPath();

            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                // Only the first ".encrypted" is cut, along with everything after it. For example,
                // "js/app.js.encrypted" becomes "js/app.js", and the file is stored under that
                // name.
                if (szName.endsWith(".encrypted")) {
                    //如果是被加密后的js文件，则需要去掉其后缀
                    int endPos = szName.indexOf(".encrypted");
                    szName = szName.substring(0, endPos);
                }
                if (!isInsideDir(basePath, new File(path, szName))) {
                    HFLogger.e(TAG, "zip 条目路径超出解压目录：" + szName);
                    inZip.closeEntry();
                    continue;
                }
                // HFFileUtils.newFileWithPath may return null or a directory. In both cases the
                // entry is closed without writing, so directory entries produce no output.
                File file = HFFileUtils.newFileWithPath(path + "/" + szName);
                if (file != null) {
                    if (file.isDirectory()) {
                        inZip.closeEntry();
                        continue;
                    } else {
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            int len;
                            while ((len = inZip.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                            inZip.closeEntry();
                        } finally {
                            fos.close();
                        }
                    }
                } else {
                    inZip.closeEntry();
                }
            }

            // 关闭
            inputStream.close();
            inZip.close();
        } finally {
            closeQuietly(inZip);
            closeQuietly(inputStream);
        }
        // The result is true whenever no IOException escapes. A damaged entry or a failed write
        // throws to the caller instead of returning false.
        return true;
    }

    /**
     * Closes a stream, logging an IOException rather than throwing it, so cleanup in finally
     * blocks cannot hide the original exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HFLogger.e(TAG, "close failed: " + e);
            }
        }
    }

    private static boolean isInsideDir(String basePath, File target) throws IOException {
        String targetPath = target.getCanonicalPath();
        // The separator check keeps a sibling such as "/d/abc_tmp2" from passing as inside
        // "/d/abc_tmp", while the base itself is accepted.
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    class AsyncInitCacheTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private CacheMemento cacheMemento;
        /**
         * The plugin count is taken when the task is built. getPluginIndex looks only at that many
         * list entries, even if the list changes before the task runs.
         */
        private int mPluginNum;
        private HFUnzipCacheListener mListener;

        public AsyncInitCacheTask(Context context, CacheMemento cacheMemento, HFUnzipCacheListener listener) {
            this.context = context;
            this.cacheMemento = cacheMemento;
            mPluginNum = cacheMemento.getHFCachePlugins().size();
            mListener = listener;
        }

        /**
         * Returns the position of the outer manager's plugin in the memento's list, or -1 when it
         * is absent. Only the last position resets the unapplied-update flag.
         */
        private int getPluginIndex() {
            int retval = -1;
            for (int i = 0; i < mPluginNum; i++) {
                HFCachePlugin plugin = cacheMemento.getHFCachePlugins().get(i);
                if (mPlugin.getPluginId().equals(plugin.getPluginId())) {
                    retval = i;
                    break;
                }
            }
            return retval;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (context == null) {
                HFLogger.e(TAG, "context is null");
                return null;
            } else if (cacheMemento == null) {
                HFLogger.e(TAG, "cacheMemento is null");
                return null;
            }

            // Once the copy-done flag is set, the task does nothing and never calls the listener.
            if (!ManifestTools.getPluginCopyFileDone(context, mPlugin.getPluginId())) {
                // The work runs synchronously inside the background thread. initPluginCache takes
                // the plugin lock itself, so this task holds no lock of its own.
                mStartMili = System.currentTimeMillis();
                boolean result = initPluginCache(context, cacheMemento);
                mEndMili = System.currentTimeMillis();
                HFLogger.d("Timing", mPlugin.getPluginId() + "缓存初始化耗时为：" + (mEndMili - mStartMili) + "毫秒");
                if (result) {
                    HFLogger.d(TAG, "复制文件成功！");
                    ManifestTools.setPluginCopyFileDone(context, mPlugin.getPluginId(), true);
                } else {
                    HFLogger.d(TAG, "复制文件失败！");
                    result = false;
                }
                //插件解压缓存完毕，重置为false
                int curPluginIndex = getPluginIndex();
                // Example: with 3 plugins, only the task for the plugin at index 2 clears the
                // unapplied-update flag. It does so whether or not its own copy succeeded.
                if (curPluginIndex >= 0 && curPluginIndex == (mPluginNum - 1)) {
                    ManifestTools.setUnAppliedUpdate(context, false);
                }
                // The listener is notified once every plugin's cache has been copied, or at once
                // when this plugin fails. The result it receives reflects this plugin alone.
                if (ManifestTools.hasAllCacheCopy(context, cacheMemento)) {
                    int versionCode = ManifestTools.getCurrentVersionCode(context);
                    ManifestTools.setLastVersionCode(context, versionCode);
                    ManifestTools.setFirstLaunch(context, false);
                    if (mListener != null) {
                        if (result) {
                            mListener.onSuccess();
                        } else {
                            mListener.onFailure();
                        }
                    }
                } else if (!result && mListener != null) {
                    mListener.onFailure();
                }
            }
            return null;
        }
    }

    class AsyncUnzipCacheTask extends AsyncTask<Object, Void, Object> {
        private Context context;
        private String pluginId;
        private String filePath;
        /**
         * isOverride chooses {appId} over {appId}_tmp as the target. isApply, used only when
         * isOverride is false, swaps the temporary directory and manifest in right after
         * unpacking.
         */
        private boolean isOverride;
        private boolean isApply;
        private CacheMemento cacheMemento;

        public AsyncUnzipCacheTask(Context context,  CacheMemento cacheMemento,String pluginId, String filePath, boolean isOverride, boolean isApply) {
            this.context = context;
            this.pluginId = pluginId;
            this.filePath = filePath;
            this.isOverride = isOverride;
            this.isApply = isApply;
            this.cacheMemento=cacheMemento;
        }

        @Override
        protected Object doInBackground(Object... params) {
            if (context == null) {
                HFLogger.e(TAG, "context is null");
                return null;
            } else if (cacheMemento == null) {
                HFLogger.e(TAG, "cacheMemento is null");
                return null;
            }

            // The whole unpack-and-swap runs under the plugin lock, so it cannot interleave with
            // initPluginCache or another unzip for the same id.
            synchronized (PluginLockManager.getInstance().getLock(pluginId)) {
                if (!ManifestTools.getPluginCopyFileDone(context, pluginId)) {
                    File file = new File(filePath);
                    boolean result;
                    // The target is created by the path getter if it is missing. With isOverride
                    // false, files from earlier unzips into the _tmp folder stay there and mix
                    // with the new ones.
                    String destPath = isOverride ? getPathWwwroot(pluginId) : getPathWwwrootTemp(pluginId);
                    try {
                        InputStream inputZip = new FileInputStream(file);
                        // unzipInputStreamWithRename closes this stream in its finally block, so
                        // it is not closed here.
                        result = unzipInputStreamWithRename(inputZip, destPath);
                        if (result) {
                            HFLogger.d(TAG, "解压文件" + filePath + "成功！");
                            // The zip is deleted only after a successful unpack. On failure it
                            // stays in place for a later attempt.
                            file.delete();
                            if (isOverride) {
                                ManifestTools.setPluginCopyFileDone(context, pluginId, true);
                            }
                            // The manifest is swapped only after the directory swap succeeds. If
                            // either step fails, the replace-later flag is set and the copy-done
                            // flag stays false, so a later task can try again.
                            if (!isOverride && isApply) {
                                boolean success = replacePluginCache(pluginId, cacheMemento);
                                if (success) {
                                    success = replaceManifest(pluginId,cacheMemento);
                                }
                                if (success) {
                                    ManifestTools.setPluginCopyFileDone(context, pluginId, true);
                                    ManifestTools.setReplaceLater(context, pluginId, false);
                                } else {
                                    ManifestTools.setReplaceLater(context, pluginId, true);
                                }
                            }
                        } else {
                            HFLogger.d(TAG, "解压文件" + filePath + "失败！");
                        }
                    } catch (Exception e) {
                        HFLogger.d(TAG, "复制和替换文件" + filePath + "失败!");
                    }
                }
            }

            return null;
        }

    }

}
