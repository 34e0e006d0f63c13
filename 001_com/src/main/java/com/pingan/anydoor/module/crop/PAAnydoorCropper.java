package com.pingan.anydoor.module.crop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.garnonia.hyperion.core.hfutils.HFIOUtils;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.common.utils.ResourceUtils;
import com.pingan.anydoor.hybrid.bridge.ADH5IfCrop;
import com.pingan.anydoor.nativeui.crop.ImageCropActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * H5 取图：选择拍照或相册，在 ImageCropActivity 中按比例裁剪（或只压缩），结果以 Base64 的 JPEG 回给 H5。
 */
public class PAAnydoorCropper {
	private static final String TAG = "PAAnydoorCropper";
	private static final PAAnydoorCropper INSTANCE = new PAAnydoorCropper();

	/**
	 * 结果图片的最长边（像素）与 JPEG 质量
	 */
	private static final int MAX_SIDE = 800;
	private static final int JPEG_QUALITY = 80;
	/**
	 * 解码时最长边不超过此值
	 */
	private static final int DECODE_MAX_SIDE = 2048;

	private HFJsCallbackParam mCallbackParam;
	private String mReturnType;

	public static PAAnydoorCropper getInstance() {
		return INSTANCE;
	}

	/**
	 * params：{"aspectX":1,"aspectY":1,"cropAction":1}，cropAction 为 2 时只压缩不裁剪。
	 * 让用户选择拍照或相册，然后打开 ImageCropActivity；取消时以失败应答。
	 */
	public void showAddProfilePicDialog(final Activity activity, HFJsCallbackParam callbackParam, String returnType,
			String params) {
		mCallbackParam = callbackParam;
		mReturnType = returnType;
		JSONObject json;
		try {
			json = new JSONObject(params);
		} catch (Exception e) {
			json = new JSONObject();
		}
		final Intent intent = new Intent(activity, ImageCropActivity.class);
		intent.putExtra("ASPECTX", json.optInt("aspectX", 1));
		intent.putExtra("ASPECTY", json.optInt("aspectY", 1));
		intent.putExtra("CROPACTION", json.optInt("cropAction", 1));
		Resources res = ResourceUtils.getResources();
		new AlertDialog.Builder(activity)
				.setItems(new CharSequence[] { res.getString(R.string.rym_crop_camera), res.getString(R.string.rym_crop_gallery) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								intent.putExtra("ACTION", which == 0 ? "action-camera" : "action-gallery");
								activity.startActivity(intent);
							}
						})
				.setNegativeButton(res.getString(R.string.rym_crop_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						H5Callback(false, Utils.getErrorJson("cancel"));
					}
				})
				.setCancelable(false).show();
	}

	/**
	 * 以成功或失败应答等待中的 H5 调用（每次调用只应答一次）
	 */
	public synchronized void H5Callback(boolean success, String json) {
		if (mCallbackParam != null) {
			ADH5IfCrop.updataDone(mCallbackParam, success ? 1 : 0, json, mReturnType);
			mCallbackParam = null;
		}
	}

	/**
	 * 拍下的照片另存一份到系统相册目录
	 */
	public void saveImage2Picture(Uri uri) {
		Context context = PAAnydoor.getInstance().getContext();
		InputStream in = null;
		FileOutputStream out = null;
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			out.write(HFIOUtils.readAllBytes(in));
			MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, null, null);
		} catch (Exception e) {
			HFLogger.e(TAG, e);
		} finally {
			HFIOUtils.safeClose(in);
			HFIOUtils.safeClose(out);
		}
	}

	/**
	 * 显示加载图（事件 80）、把图片转正后按比例裁剪、缩到最长边 MAX_SIDE、压成 JPEG，
	 * 以 {"imgBase64":..,"width":..,"height":..} 应答 H5，再隐藏加载图（事件 81）。
	 */
	public void cropAndUpdateLoading(OppositeInfo info) {
		EventBus.getDefault().post(new BusEvent(BusEvent.EVENT_PAANYDOOR_CROP_LOADING_START, null));
		try {
			Bitmap bitmap = decode(info.uri);
			if (bitmap == null) {
				H5Callback(false, Utils.getErrorJson("Image_illegal"));
				return;
			}
			if (info.angle % 360 != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(info.angle);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int left = clamp((int) Math.round(info.widthOffsetRatio * width), 0, width - 1);
			int top = clamp((int) Math.round(info.heightOffsetRatio * height), 0, height - 1);
			int cropWidth = clamp((int) Math.round(info.widthRatio * width), 1, width - left);
			int cropHeight = clamp((int) Math.round(info.heightRatio * height), 1, height - top);
			Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight);
			float scale = Math.min(1f, MAX_SIDE / (float) Math.max(cropWidth, cropHeight));
			if (scale < 1f) {
				cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropWidth * scale)),
						Math.max(1, Math.round(cropHeight * scale)), true);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			JSONObject result = new JSONObject();
			result.put("imgBase64", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
			result.put("width", cropped.getWidth());
			result.put("height", cropped.getHeight());
			H5Callback(true, result.toString());
		} catch (Exception e) {
			HFLogger.e(TAG, e);
			H5Callback(false, Utils.getErrorJson(e.toString()));
		} finally {
			EventBus.getDefault().post(new BusEvent(BusEvent.EVENT_PAANYDOOR_CROP_LOADING_END, null));
		}
	}

	private static Bitmap decode(Uri uri) throws Exception {
		Context context = PAAnydoor.getInstance().getContext();
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, bounds);
		} finally {
			HFIOUtils.safeClose(in);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > DECODE_MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			HFIOUtils.safeClose(in);
		}
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
