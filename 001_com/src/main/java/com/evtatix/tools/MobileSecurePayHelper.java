/*
 * Makes sure the secure payment package is present. When it is not installed, the apk bundled in
 * assets is copied to the cache directory, a progress dialog is shown, and ApkRetrieveTask is
 * started on a background thread with this helper and the copied path. Update checking posts a
 * JSON request and reads needUpdate and updateUrl from the reply. retrieveApkFromNet passes a URL
 * and filename to NetworkManager.urlDownloadToFile. showInstallConfirmDialog hands the file path
 * to the install listeners, and closeProgress dismisses the dialog opened in detectMobile_sp.
 */
package com.evtatix.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.evtatix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayHelper {

    static final String TAG = "MobileSecurePayHelper";


    /**
     * 检查版本时显示的进度框
     */
    private ProgressDialog mProgress = null;

    Context mContext = null;

    /**
     * The handler is created when the helper is constructed, so construction must happen on a
     * thread with a Looper, normally the UI thread. The handler is given this helper.
     */
    Handler mHandler = new PayHelperHandler(this);

    public MobileSecurePayHelper(Context context) {
        mContext = context;
    }

    /**
     * 检测mobile_sp是否安装，未安装时将asset中的apk复制到缓存目录，
     * 并在后台线程中检查版本
     *
     * @return 已安装返回true，否则返回false
     */
    public boolean detectMobile_sp() {
        boolean isMobile_spExist = isMobile_spExist();
        if (!isMobile_spExist) {
            // The asset copy runs on the calling thread before the dialog appears, and always
            // targets the same temp.apk in the cache directory.
            final String savePath = mContext.getCacheDir()
                    .getAbsolutePath() + "/temp.apk";

            // 从asset复制apk
            retrieveApkFromAssets(mContext,
                    "alipay_plugin_20121018133442msp.apk",
                    savePath);

            // The dialog stays open after this method returns; closeProgress is what dismisses it.
            mProgress = BaseHelper.showProgress(mContext, null, mContext
                    .getString(R.string.check_pay_version), false, true);

            // Only the follow-up work goes to the thread; the method returns false right away.
            new Thread(new ApkRetrieveTask(this,savePath)).start();
        }

        return isMobile_spExist;
    }



    /**
     * 显示确认安装的Dialog
     *
     * @param context  当前的Activity的上下文
     * @param filePath 文件路径
     */
    public void showInstallConfirmDialog(Context context, final String filePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.info);
        builder.setTitle(context.getResources().getString(R.string.confirm_install_hint));
        builder.setMessage(context.getResources().getString(R.string.confirm_install));

        /**
         * 确认安装apk
         */

        builder.setPositiveButton(R.string.Ensure, new InstallConfirmListener(this,filePath,context));
        /**
         * 取消安装
         */
        builder.setNegativeButton(context.getResources().getString(R.string.Cancel), new
                InstallCancelListener(this));
        builder.show();
    }

    /**
     * 判断是否安装过支付宝
     *
     * @return 已安装返回true
     */
    public boolean isMobile_spExist() {
        // Scans every installed package and compares names ignoring case. An empty list gives
        // false.
        PackageManager manager = mContext.getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pI = pkgList.get(i);
            if (pI.packageName.equalsIgnoreCase("com.alipay.android.app"))
                return true;
        }

        return false;
    }



    /**
     * 从asset目录下读取apk文件并复制到指定路径
     *
     * @param context Context使用自己应用的ApplicationContext即可
     * @param fileName asset下的apk名称
     * @param path apk复制到的目标路径
     * @return 复制成功返回true
     */
    public boolean retrieveApkFromAssets(Context context, String fileName, String path) {
        boolean bRet = false;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            is = context.getAssets().open(fileName);

            // createNewFile leaves an existing file in place and FileOutputStream then truncates
            // it, so an older copy is overwritten.
            File file = new File(path);
            file.createNewFile();

            fos = new FileOutputStream(file);

            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }

            fos.close();
            is.close();

            // Set only after the whole asset is written and both streams are closed; any
            // IOException leaves it false.
            bRet = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bRet;
    }

    /**
     * 获取apk文件的包信息
     *
     * @param context context
     * @param apkFilePath apk文件路径
     */

    public static PackageInfo getApkInfo(Context context, String apkFilePath) {
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package.
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm
                .getPackageArchiveInfo(apkFilePath, PackageManager.GET_META_DATA);

        return info;
    }

    /**
     * 检测更新
     *
     * @param packageInfo 当前的版本信息
     * @return 需要更新时返回更新地址，否则返回null
     */
    public String checkNewUpdate(PackageInfo packageInfo) {
        String apkUrl = null;
        JSONObject configJson = null;

        try {
            // A null reply, a missing key or a null packageInfo throws inside the try and gives
            // null, the same result as no update.
            configJson = sendCheckNewUpdate(packageInfo.versionName);

            String needUpdate = configJson.getString("needUpdate");
            // Example: a reply with needUpdate "TRUE" and an updateUrl returns that URL, while
            // needUpdate "false" returns null.
            if (needUpdate.equalsIgnoreCase("true"))
                apkUrl = configJson.getString("updateUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apkUrl;
    }

    /**
     * 请求是否需要更新
     */
    public JSONObject sendCheckNewUpdate(String currentVersion) {
        JSONObject response = null;

        try {
            // The request has action "update" and a data object with platform "android", the
            // current version name and a partner field. The parsed reply is returned, or null on
            // failure.
            JSONObject sendObject = new JSONObject();
            sendObject.put("action", "update");

            JSONObject dataObject = new JSONObject();
            dataObject.put("platform", "android");
            dataObject.put("version", currentVersion);
            dataObject.put("partner", "");
            sendObject.put("data", dataObject);
            response = sendRequest(sendObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 请求
     */
    public JSONObject sendRequest(final String content) {
        JSONObject response = null;

        NetworkManager nM = new NetworkManager(mContext);
        String url = "https://msp.alipay.com/x.htm";
        try {

            String responseString = null;

            synchronized (nM) {
                responseString = nM.SendAndWaitResponse(content, url);
            }

            // A null or non-JSON reply throws here and is printed, leaving response null, which
            // also skips the log below.
            response = new JSONObject(responseString);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != response)
            BaseHelper.log(TAG, response.toString());

        return response;
    }

    /**
     * 从服务器端获取安全支付服务apk
     */
    public boolean retrieveApkFromNet(Context context, String strurl, String filename) {
        boolean ret = false;

        try {
            NetworkManager nM = new NetworkManager(mContext);

            // Exceptions from the download are printed and reported as false, the same as a failed
            // download.
            ret = nM.urlDownloadToFile(context, strurl, filename);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Clears mProgress after dismissing, so a repeated call does nothing; dismiss failures are
     * only printed.
     */
    void closeProgress() {
        try {
            if (null != mProgress) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
