/*
 * Reads and writes a plugin's encrypted manifest and indexes the plugin's file tree by URL.
 * readPluginFromFile and readPluginFromAssets read an encrypted string, decrypt it with the plugin
 * key and parse the JSON into a ManifestPlugin. writePluginToFile serializes, encrypts and writes
 * one under a per-plugin lock. parseJson keeps the parsed Manifest for getPluginList.
 * parsePluginFileList walks the plugin's file tree through forEachFile and fills two shared maps
 * that getManifestFileMD5 and isFileEncrypted read, so those lookups reflect only the plugin
 * indexed most recently.
 */
package com.garnonia.hyperion.core.hfcache.manager;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfcache.ManifestTools;
import com.garnonia.hyperion.core.hfcache.model.HFCachePlugin;
import com.garnonia.hyperion.core.hfcache.model.Manifest;
import com.garnonia.hyperion.core.hfcache.model.ManifestFile;
import com.garnonia.hyperion.core.hfcache.model.ManifestPlugin;
import com.garnonia.hyperion.core.hfcache.utils.HttpHelper;
import com.garnonia.hyperion.core.hfendecrypt.AESCoder;
import com.garnonia.hyperion.core.hfjson.HFJson;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfutils.HFIOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Manifest配置文件管理
 *
 */
public class ManifestJSONManager {

    private static final String TAG = ManifestJSONManager.class.getSimpleName();

    /**
     * 配置文件结构模型
     */
    private Manifest mManifest;
    /**
     * 文件路径与md5对应关系
     */
    private HashMap<String, String> mFilePath2MD5Map = new HashMap<>();
    /**
     * 文件是否加密
     */
    private HashMap<String, Boolean> mFileEncryptedMap = new HashMap<>();

    /**
     * 用于与json文件对应的常量
     */
    public static final String KEY_FULL_URL = "full_url";
    public static final String KEY_MD5 = "md5";

    /**
     * 管理类：单例
     */
    private ManifestJSONManager() {

    }

    /**
     * 单例类
     */
    public static ManifestJSONManager getInstance() {
        // The instance is built when SingletonHolder is first initialized, which happens on the
        // first getInstance call, and JVM class initialization makes sure it is created only once
        // without explicit locking.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 单例类：内部类
     */
    private static class SingletonHolder {
        private static final ManifestJSONManager INSTANCE = new ManifestJSONManager();
    }

    /**
     * 读取插件配置
     */
    public ManifestPlugin readPluginFromFile(HFCachePlugin config, File file) {
        // Null is returned when the config is null, the file is missing, reading fails or parsing
        // fails, so callers must handle a null result.
        ManifestPlugin pluginInfo = null;
        if (null == config) {
            HFLogger.e(TAG, "Plugin config is null.");
            return pluginInfo;
        }
        try {
            FileInputStream inputStream = new FileInputStream(file);
            /* 读取的内容为加密字符串，需要解密 */
            byte[] pluginInfoBytes = HFIOUtils.readAllBytesAndClose(inputStream);
            // The bytes become a String in the platform default charset and are decrypted with
            // this plugin's key, so a wrong key usually shows up as the JSON parse failure logged
            // below.
            String decryptedStr = AESCoder.decrypt(new String(pluginInfoBytes), config.getPluginKey());
            try {
                pluginInfo = HFJson.parse(decryptedStr, ManifestPlugin.class);
            } catch (IOException e) {
                HFLogger.e(TAG, config.getPluginId() + "：Manifest文件解析失败。密码可能错误，或文件格式有问题");
            }
        } catch (FileNotFoundException e) {
            HFLogger.e(TAG, e);
        } catch (IOException e) {
            HFLogger.e(TAG, e);
        }
        return pluginInfo;
    }

    /**
     * 读取插件配置
     *
     * @param config 插件配置数据
     */
    public ManifestPlugin readPluginFromAssets(AssetManager assetManager, String name, HFCachePlugin config) {
        ManifestPlugin pluginInfo = null;
        if (null == config) {
            HFLogger.e(TAG, "Plugin config is null.");
            return pluginInfo;
        }
        try {
            // Same steps as readPluginFromFile, except that name is opened as a path inside the
            // app's assets.
            InputStream inputStream = assetManager.open(name);
            /* 读取的内容为加密字符串，需要解密 */
            byte[] pluginInfoBytes = HFIOUtils.readAllBytesAndClose(inputStream);
            String decryptedStr = AESCoder.decrypt(new String(pluginInfoBytes), config.getPluginKey());
            try {
                pluginInfo = HFJson.parse(decryptedStr, ManifestPlugin.class);
            } catch (IOException e) {
                HFLogger.e(TAG, config.getPluginId() + "：Manifest文件解析失败。密码可能错误，或文件格式有问题");
            }
        } catch (FileNotFoundException e) {
            HFLogger.e(TAG, e);
        } catch (IOException e) {
            HFLogger.e(TAG, e);
        }
        return pluginInfo;
    }

    /**
     * 存储插件信息
     */
    public synchronized void writePluginToFile(ManifestPlugin pluginInfo, HFCachePlugin config, File file) {
        if (null == config) {
            HFLogger.e(TAG, "Plugin config is null.");
            return;
        }
        try {
            // The method-level lock serializes writes through this manager, and the per-plugin
            // lock also excludes any code that synchronizes on the same plugin's lock object while
            // the file is rewritten.
            synchronized (PluginLockManager.getInstance().getLock(config.getPluginId())) {
                String pluginInfoStr = HFJson.serialize(pluginInfo);
                HFLogger.d(TAG, "plugin info : " + pluginInfoStr);
                String encryptPluginInfoStr = AESCoder.encrypt(pluginInfoStr, config.getPluginKey());
                HFLogger.d(TAG, "encrypted plugin info : " + encryptPluginInfoStr);
                // Opening a FileOutputStream truncates an existing file, so the whole encrypted
                // manifest is replaced rather than appended.
                FileOutputStream outputStream = new FileOutputStream(file);
                BufferedOutputStream outPut = new BufferedOutputStream(outputStream);
                try {
                    assert encryptPluginInfoStr != null;
                    outPut.write(encryptPluginInfoStr.getBytes());
                } finally {
                    // Closing the buffered stream first flushes its buffer into the file stream
                    // before that stream is closed.
                    HFIOUtils.safeClose(outPut);
                    HFIOUtils.safeClose(outputStream);
                }
            }
        } catch (IOException e) {
            HFLogger.e(TAG, "write plugin manifest failed :" + pluginInfo.pluginId);
            e.printStackTrace();
        }
    }

    /**
     * 解析jsonString 将String数据生成Manifest对象
     */
    public Manifest parseJson(String manifestData) {
        // A null or empty input returns null and leaves any previously stored manifest unchanged.
        if (TextUtils.isEmpty(manifestData)) {
            HFLogger.e(TAG, "parseJson manifestData is " + manifestData);
            return null;
        }
        // 将String数据读取后，生成Manifest对象
        try {
            // A successful parse replaces the manifest that getPluginList reads.
            mManifest = HFJson.parse(manifestData, Manifest.class);
        } catch (IOException e) {
            HFLogger.e(TAG, e);
        }
        return mManifest;
    }

    /**
     * 获取所有插件描述的模型
     *
     * @return mManifest 数据集
     */
    public ArrayList<ManifestPlugin> getPluginList() {
        // The stored list itself is returned, so changes a caller makes to it also change the kept
        // manifest.
        return (mManifest == null || mManifest.data == null) ? null : mManifest.data;
    }


    /**
     * 获取特定文件的MD5值
     */
    public String getManifestFileMD5(String url) {
        // The key must have the form forEachFile stores: the joined file URL after
        // ManifestTools.trimHTTPHeader. Unknown URLs give null.
        return mFilePath2MD5Map.get(url);
    }

    public boolean isFileEncrypted(String url) {
        // Only encrypted files get an entry, so a missing key means not encrypted.
        if (mFileEncryptedMap.containsKey(url)) {
            return mFileEncryptedMap.get(url);
        }
        return false;
    }

    /**
     * 只解析文件列表Module里的对象
     */
    public ArrayList<ManifestFile> parsePluginFileList(ManifestPlugin pluginInfo, String hostUrl) {
        // 更新插件文件内包含的文件列表
        if (pluginInfo.pluginStructure == null) {
            // Returning here leaves the maps holding the previous plugin's entries.
            return null;
        }
        // 清除所有缓存的MD5值
        mFilePath2MD5Map.clear();
        // Both maps are cleared so that lookups cover only this plugin's files.
        mFileEncryptedMap.clear();
        ArrayList<ManifestFile> manifestFiles = pluginInfo.pluginStructure.content;
        if (null == manifestFiles) {
            HFLogger.e(TAG, "null == manifestFiles");
        }
        // 解析完插件文件之后，返回插件文件对象
        this.forEachFile(manifestFiles, "/", hostUrl);
        return manifestFiles;
    }

    /**
     * 递归解析文件列表，填充到成员变量中
     */
    private void forEachFile(ArrayList<ManifestFile> files, String currentPath, String hostUrl) {
        if (null == files) {
            return;
        }
        int arraySize = files.size();
        for (int i = 0; i < arraySize; i++) {
            ManifestFile currentFile = files.get(i);
            // Any node with a non-null children list, even an empty one, is treated as a directory
            // and gets no map entry of its own.
            final boolean isDirectory = currentFile.children != null;
            // For example, a file app.js inside a directory js at the root gets childPath joined
            // from "/", "js" and "app.js", and filePath joins hostUrl with that childPath.
            String childPath = ManifestTools.splitJointPath(currentPath, currentFile.name);
            String filePath = ManifestTools.splitJointPath(hostUrl, childPath);
            // A name starting with "/" is resolved against the host taken from hostUrl instead,
            // but childPath is still built the normal way, so the children of such a directory
            // keep the normal path.
            if (currentFile.name != null && currentFile.name.startsWith("/")) {
                // 该路径是相对host的路径，需要特殊处理
                String hostFromUrl = HttpHelper.getHostFromUrl(hostUrl);
                filePath = ManifestTools.splitJointPath(hostFromUrl, currentFile.name);
                HFLogger.w(TAG, "相对host路径的文件：" + filePath);
            }
            if (isDirectory) {
                forEachFile(currentFile.children, childPath, hostUrl);
            } else {
                // 填充
                String keepSlashUrl = ManifestTools.trimHTTPHeader(filePath);
                // If two entries map to the same key, the later one overwrites the earlier
                // checksum.
                mFilePath2MD5Map.put(keepSlashUrl, currentFile.checksum);
                // filePath是绝对路径
                if (currentFile.encrypted) {
                    // Only true is ever stored, which is why isFileEncrypted treats a missing key
                    // as false.
                    mFileEncryptedMap.put(keepSlashUrl, true);
                }
            }
        }
    }

}
