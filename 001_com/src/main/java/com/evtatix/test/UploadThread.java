package com.evtatix.test;

import android.os.Message;

import com.evtatix.common.util.Log;
import com.evtatix.portal.ServiceClient;
import com.evtatix.util.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传日志：把连接日志（DeviceInfo.LOG_PATH）装进SOAP的uploadDebug请求发到uploadUrl；服务应答成功的信封
 * （soapResponse）时删掉日志，下次从头记。结果交给handler：what 2，arg1 0成功、1失败。
 */
class UploadThread extends Thread {
	private final UploadActivity activity;

	UploadThread(UploadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		File file = new File(DeviceInfo.LOG_PATH);
		boolean uploaded = false;
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream log = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) > 0) {
				log.write(buffer, 0, n);
			}
			in.close();
			activity.serviceClient = new ServiceClient();
			uploaded = activity.serviceClient.post(activity.uploadUrl,
					activity.buildSoapEnvelope(log.toString("UTF-8")), "text/xml; charset=utf-8", "utf-8")
					&& activity.soapResponse.equals(activity.serviceClient.getBody().trim());
			if (uploaded) {
				file.delete();
			}
		} catch (IOException e) {
			Log.e(activity.tag, "上传日志出错：" + e);
		}
		Message msg = activity.handler.obtainMessage();
		msg.what = 2;
		msg.arg1 = uploaded ? 0 : 1;
		msg.obj = "";
		activity.handler.sendMessage(msg);
	}
}
