/*
 * Lets the user take a photo or pick one from the gallery, shows it zoomable under a fixed crop
 * overlay (or as a plain preview in compress-only mode), and passes the chosen region to
 * PAAnydoorCropper on a background thread. onCreate reads the aspect and action extras and
 * launches the camera or gallery. onActivityResult puts the image in a temp file, validates it,
 * inflates the views on the first accepted result, and calls init, which decodes a downsampled,
 * EXIF-rotated bitmap and sets zoom limits from computeScales. Done turns the overlay edges into
 * ratios of the displayed image, hands them to CropTask and finishes. Failures go to H5Callback
 * with an error JSON and usually finish the activity.
 */
package com.pingan.anydoor.nativeui.crop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.R;
import com.pingan.anydoor.common.utils.ResourceUtils;
import com.pingan.anydoor.module.crop.InternalStorageContentProvider;
import com.pingan.anydoor.module.crop.OppositeInfo;
import com.pingan.anydoor.module.crop.PAAnydoorCropper;
import com.pingan.anydoor.module.crop.Utils;
import com.pingan.anydoor.module.crop.imagecrop.cropoverlay.edge.Edge;
import com.sina.weibo.sdk.utils.UIUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class ImageCropActivity extends Activity {

    private static final String TAG = "ImageCropActivity";

    /**
     * REQUEST_CROP is never sent as a request; it is the starting value of mRequestCode and means
     * no picker result has been accepted yet.
     */
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_CROP = 3;

    /**
     * Compress-only mode; several checks compare cropAction with the literal 2, which means the
     * same thing.
     */
    private static final int ONLY_COMPRESS = 2;
    // UI references.
    private CropOverlayView cropOverlayView;

    private ImageView noCropImageView;
    private ImageButton rechooseButton;
    private ImageButton rotateButton;
    private ImageButton exitButton;
    private Button doneButton;
    private Button cancelButton;

    private RelativeLayout rootLayout;
    private RelativeLayout cropLayout;
    private RelativeLayout buttonLayout;
    ZoomImageView photoView;
    private int aspectX;
    private int aspectY;
    /**
     * Read from the "CROPACTION" extra, or -1 when it is absent; 2 selects compress-only mode.
     */
    private int cropAction;

    private double displayScaleX;
    private double displayScaleY;

    private Drawable drawable;
    private Resources resources;
    private String imagePath;
    private int IMAGE_MAX_SIZE;
    private ContentResolver mContentResolver;
    private Context mContext;


    /**
     * The same file name is used in external or internal storage, so each new camera shot or
     * gallery copy overwrites the previous one.
     */
    private static String TEMP_PHOTO_NAME = "temp_photo";
    private Uri tempImageUri;

    private static String ERROR_MSG_KEY = "error_msg";


    /**
     * Stored as true by onSaveInstanceState; onCreate checks it so a recreated activity does not
     * launch the picker a second time.
     */
    private static final String KEY_RESTORE_STATE = "restoreState";

    private final View.OnClickListener exitListener = new View.OnClickListener() {
        public void onClick(View v) {
            HFLogger.i("takePictureIntent", "exitButton");
            finish();
        }
    };
    /**
     * Reopens the source of the current image: camera only after a camera result has been
     * accepted, gallery otherwise, including before any result.
     */
    private final View.OnClickListener chooseListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (mRequestCode == REQUEST_CAMERA) {
                if (tempFile == null) {
                    initTempFile();
                }
                openCamera();
            } else {
                if (tempFile == null) {
                    initTempFile();
                }
                openGallery();
            }
        }
    };

    /**
     * A null cropOverlayView means initViews never built the crop UI, so the activity just closes.
     */
    private final View.OnClickListener cropDoneListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            HFLogger.i("takePictureIntent", "done");
            if (cropOverlayView != null) {
                if (2 == cropAction) {
                    HFLogger.i("takePictureIntent", "ONLY_COMPRESS");
                    // Offsets 0,0, size ratios 1,1 and rotation 0 describe the whole image, so
                    // nothing is cut away.
                    OppositeInfo cropInfo = new OppositeInfo(0.00, 0.00, 1.00, 1.00, 0.00f, imageUri);
                    startCropTask(cropInfo);
                } else
                    startCropTask(buildCropInfo());
            } else {
                finish();
            }
        }
    };
    private final View.OnClickListener compressDoneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OppositeInfo cropInfo = new OppositeInfo(0.00, 0.00, 1.00, 1.00, 0.00f, imageUri);
            HFLogger.i("takePictureIntent", "ONLY_COMPRESS");
            startCropTask(cropInfo);
        }
    };
    /**
     * Skips rotation when the bitmap has zero width. The view's rotation is normalised to 0..359,
     * e.g. -90 gives (int)-90 % 360 = -90, then 360 + -90 = 270.
     */
    private final View.OnClickListener rotateListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (bitmap.getWidth() == 0) {
                return;
            }
            photoView.setRotationBy(90);
            rotationAngle = photoView.getRotation();
            rotationAngle = ((int) rotationAngle) % 360;
            if (rotationAngle < 0)
                rotationAngle = 360 + rotationAngle;
            // At 90 or 270 degrees the image's width and height swap on screen, so the swapped fit
            // scale is used. The zoom limits stay based on baseScale either way.
            if (rotationAngle == 90 || rotationAngle == 270) {
                photoView.setMaximumScale((float) (baseScale
                        * 10.0));
                photoView.setMediumScale((float) (baseScale
                        * 3.0));
                photoView.setMinimumScale(baseScale);

                // The larger of fit-to-screen and the crop-cover scale is used, so the image never
                // starts smaller than the minimum zoom.
                float scale = displayScaleFitSwapped > baseScale ? displayScaleFitSwapped
                        : baseScale;
                photoView.setScale(scale);

            } else {

                photoView
                        .setMaximumScale((float) (baseScale
                                * 10.0));
                photoView
                        .setMediumScale((float) (baseScale
                                * 3.0));
                photoView.setMinimumScale(baseScale);

                float scale = displayScaleFit > baseScale ? displayScaleFit
                        : baseScale;
                photoView.setScale(scale);
            }

        }
    };
    private int savedRotation;

    private Bitmap bitmap;
    /**
     * Holds the request code of the last accepted picker result, or REQUEST_CROP before one. It
     * decides which source rechoose and the back key reopen, and whether views still need
     * inflating.
     */
    int mRequestCode;

    /**
     * Needs imageUri set and initViews already run, because it uses photoView or noCropImageView.
     * Resets rotation, decodes the image, and reports an illegal image and finishes if decoding
     * yields null.
     */
    private void init() {
        rotationAngle = 0;
        HFLogger.i(TAG, "filepath : " + imageUri.toString());
		bitmap = loadBitmap(imageUri);
        // computeScales reads the image size from this drawable, so it must wrap the newly loaded
        // bitmap.
        drawable = new BitmapDrawable(getResources(),bitmap);

		if (bitmap == null) {
			HFLogger.i("takePictureIntent", "是否有效");
			PAAnydoorCropper.getInstance().H5Callback(false,Utils.getErrorJson(ERROR_IMAGE_ILLEGAL));
			finish();
			return;
		}

		// Sets baseScale and displayScaleFit, which the zoom limits below depend on.
		computeScales();

		if (2 == cropAction) {
			noCropImageView.setVisibility(View.VISIBLE);
			noCropImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			noCropImageView.setImageBitmap(bitmap);
		} else {
			// The zoom range runs from baseScale through 3x to 10x; e.g. baseScale 0.5 gives
			// minimum 0.5, medium 1.5 and maximum 5.
			photoView
					.setMaximumScale((float) (baseScale
							* 10.0));
			photoView
					.setMediumScale((float) (baseScale
							* 3.0));
			photoView.setMinimumScale(baseScale);

			float scale = displayScaleFit > baseScale ? displayScaleFit
					: baseScale;
			photoView.setImageDrawable(drawable);
			photoView.setScale(scale);
			photoView.setFirsttime();
			photoView.setRotationBy(rotationAngle);
		}
    }

    /**
     * Opening and releasing the camera tests whether it can be used. If open throws, an
     * explanatory dialog is shown and the unauthorized error is reported, without finishing, so
     * the dialog stays. finally frees the camera before the capture app needs it.
     */
    final void openCamera() {
        if (hasCameraFeature()) {
            Camera camera = null;
            try {
                camera = Camera.open();
            } catch (Exception e) {
                final String applicationName = getApplicationInfo().loadLabel(
                        getPackageManager()).toString();
                new AlertDialog.Builder(this)
                        .setTitle(resources.getText(R.string.camera_title))
                        .setMessage(
                                resources
                                        .getText(R.string.camera_unauthorized_pre)
                                        + applicationName
                                        + resources
                                        .getText(R.string.camera_unauthorized_end))
                        .setPositiveButton(
                                resources.getText(R.string.camera_button),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialogInterface, int i) {

                                    }
                                }).setCancelable(false).show();
                PAAnydoorCropper.getInstance().H5Callback(false,Utils.getErrorJson(ERROR_CAMERA_UNAUTHORIZED));
                return;

            } finally {
                if (camera != null) {
                    camera.release();
                }
            }

            Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // Matches initTempFile's choice: when storage is mounted, the capture app writes
            // straight to tempFile; otherwise it writes through the internal content provider.
            Uri outputFileUri = Environment.MEDIA_MOUNTED
                    .equals(Environment.getExternalStorageState()) ? Uri
                    .fromFile(tempFile)
                    : InternalStorageContentProvider.CONTENT_URI;

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            takePictureIntent.putExtra("return-data",true);

            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
        } else {
            PAAnydoorCropper.getInstance().H5Callback(false,Utils.getErrorJson(ERROR_CAMERA_UNAVAILABLE));
            finish();
        }

    }

    /**
     * initTempFile runs again because storage may have been mounted or unmounted while the picker
     * was open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HFLogger.i("takePictureIntent", "RESULT_OK");
        initTempFile();
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (resultCode == RESULT_OK)
                {
                    HFLogger.i("takePictureIntent", "RESULT_OK");
                    if (data != null) {
                        InputStream is = null;
                        FileOutputStream fos = null;
                        try {
                            is = getContentResolver().openInputStream( data.getData());
                            HFLogger.i("takePictureIntent","fileOutputStream");

                            // Gallery content is copied into tempFile so that later loading can
                            // use a plain file path; loadBitmap reads EXIF from
                            // imageUri.getPath().
                            fos = new FileOutputStream(tempFile);
                            if (is != null) {
                                copyStream(is, fos);
                            }
                            fos.close();
                            if (is != null) {
                                is.close();
                            }
                            imagePath = this.tempFile.getPath();
                            Uri imagePathUri = Utils.getImageUri(imagePath);
                            imageUri = Utils.getImageUri(imagePath);
                            // The MIME type of the original gallery URI is checked; if it does not
                            // start with "image", the copied file is decoded instead.
                            boolean isImageValid = checkImage(data.getData(), imageUri);


                            if (!isImageValid) {
                                UIUtils.showToast(
                                        this,
                                        resources.getText(R.string.image_illegal),
                                        Toast.LENGTH_SHORT);

                                PAAnydoorCropper.getInstance().H5Callback(false,Utils.getErrorJson(ERROR_IMAGE_ILLEGAL));
                                finish();
                                return;
                            }

                            // In compress-only mode no UI is shown: the full image goes straight
                            // to the crop task and the activity finishes.
                            if (cropAction == ONLY_COMPRESS) {
                                HFLogger.i("takePictureIntent", "ONLY_COMPRESS");
                                OppositeInfo cropInfo = new OppositeInfo(0.00, 0.00, 1.00, 1.00, 0.00f, imageUri);
                                startCropTask(cropInfo);
                                finish();
                                return;
                            }
                            // Views are inflated only for the first accepted result. initViews may
                            // finish the activity (missing aspect or failed inflate), and the
                            // check below stops init from running in that case.
                            if (mRequestCode == REQUEST_CROP) {
                                initViews();
                            }
                            if (isFinishing()) {
                                break;
                            }

                            // Recording the source here also keeps the error check after the
                            // switch from firing on later results.
                            mRequestCode = requestCode;
                            init();
                        } catch (Exception e) {
                            HFLogger.i("takePictureIntent",e.toString());
                        } finally {
                            closeSilently(is);
                            closeSilently(fos);
                        }

                    } else {
                        // RESULT_OK without an intent returns without reporting anything or
                        // finishing.
                        return;
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    HFLogger.i(TAG, "GALLERY_CANCEL");
                    finish();
                    return;
                }
                break;

            // The captured photo is already in tempFile. It is decoded here only when the capture
            // app returned an intent; otherwise the null check inside init catches a bad image.
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {

                    imagePath = tempFile.getPath();

                    Uri imagePathUri = Utils.getImageUri(imagePath);
                    imageUri = Utils.getImageUri(imagePath);
                    // the image is only checked when the camera returned data
                    if (data != null) {
                        boolean isImageValid = false;
                        if(imageUri != null){
                            bitmap = loadBitmap(imageUri);
                            drawable = new BitmapDrawable(getResources(),bitmap);
                            isImageValid = (bitmap != null);
                        }

                        if (!isImageValid) {
                            UIUtils.showToast(
                                    this,
                                    resources.getText(R.string.image_illegal),
                                    Toast.LENGTH_SHORT);
                            PAAnydoorCropper.getInstance().H5Callback(false,Utils.getErrorJson(ERROR_IMAGE_ILLEGAL));
                            finish();
                            return;
                        }
                    }

                    if (mRequestCode == REQUEST_CROP) {
                        initViews();
                    }
                    if (isFinishing()) {
                        break;
                    }

                    mRequestCode = requestCode;
                    init();
                    PAAnydoorCropper.getInstance().saveImage2Picture(imageUri);
                    HFLogger.i("takePictureIntent","init");

                } else if (resultCode == RESULT_CANCELED) {

                    HFLogger.i(TAG, "PHOTO_CANCEL");
                    finish();
                    return;
                }
                break;
        }

        // if Error
        if (mRequestCode == REQUEST_CROP) {
            HFLogger.i(TAG, "ERROR_CANCEL");
            PAAnydoorCropper.getInstance().H5Callback(false,Utils.getErrorJson(ERROR_IMAGE_ILLEGAL));
            finish();
        }
        HFLogger.i("takePictureIntent","直接退出2");
    }

    /**
     * The following scales are set by computeScales. baseScale is the crop-cover scale and serves
     * as the minimum zoom.
     */
    float baseScale = 1.0f;
    float displayScaleFit;
    float cropScaleFit;

    float displayScaleFitSwapped;
    float cropScaleFitSwapped;
    /**
     * Degrees of the view's rotation. It is normalised by the rotate listener, also set by the
     * ZoomImageView listener, and passed into OppositeInfo.
     */
    float rotationAngle;
    Uri imageUri = null;




    private final static String ERROR_IMAGE_ILLEGAL = "Image_illegal";
    private final static String ERROR_CAMERA_UNAUTHORIZED = "Camera_unauthorized";
    private final static String ERROR_CAMERA_UNAVAILABLE = "Camera_unavailable";


    private static final String KEY_IMAGE = "image";
    private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Decodes in two passes: bounds only, then a power-of-two sample. For example, 4000x3000 gives
     * round(log(1024/4000)/log(0.5)) = round(1.97) = 2, so the sample is 4 (about 1000x750). 1500
     * wide gives round(0.55) = 1, so the sample is 2. Any IOException, including from the EXIF
     * read, makes it return null.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private Bitmap loadBitmap(Uri imageUri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {

            in = mContentResolver.openInputStream(imageUri);
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The bounds pass consumes the stream, so it is closed and a new stream is opened for
            // the real decode.
            BitmapFactory.decodeStream(in, null, o);
            if (in != null) {
                in.close();
            }

            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            int scale = 1;
            // power-of-two sample size that keeps the larger side near 1024
            if (height_tmp > 1024 || width_tmp > 1024) {
                scale = (int) Math.pow(
                        2,
                        (int) Math.round(Math.log(1024
                                / (double) Math.max(height_tmp, width_tmp))
                                / Math.log(0.5)));
            }

            //decode holding bitmap
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = mContentResolver.openInputStream(imageUri);

            // BitmapRegionDecoder needs API 10, hence the TargetApi annotation. Decoding a region
            // that covers the full bounds yields the whole image with inSampleSize applied.
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(in, true);

            Rect rect = new Rect(0, 0, o.outWidth, o.outHeight);
            bitmap = decoder.decodeRegion(rect, o2);
            if (in != null) {
                in.close();
            }

            //get the orientation

            ExifInterface exif = new ExifInterface(imageUri.getPath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only 90, 180 and 270 rotations are applied; other orientation values, such as
            // mirrored ones, leave the bitmap as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    Matrix matrix_90 = new Matrix();
                    matrix_90.postRotate(90);
                    Bitmap bitmap_90 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix_90, true);
                    // The unrotated bitmap is recycled once the rotated copy exists, so only one
                    // full copy stays in memory.
                    bitmap.recycle();
                    bitmap = bitmap_90;

                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    Matrix matrix_180 = new Matrix();
                    matrix_180.postRotate(180);
                    Bitmap bitmap_180 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix_180, true);
                    bitmap.recycle();
                    bitmap = bitmap_180;

                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:

                    Matrix matrix_270 = new Matrix();
                    matrix_270.postRotate(270);
                    Bitmap bitmap_270 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix_270, true);
                    bitmap.recycle();
                    bitmap = bitmap_270;

                    break;
            }
        } catch (IOException e) {
            HFLogger.e(e);
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * The activity finishes right after the thread starts; the crop work does not depend on the UI
     * staying open.
     */
    private void startCropTask(OppositeInfo cropInfo) {
        new CropTask(this, cropInfo).start();
        finish();
    }

    /**
     * Holds the activity only weakly, so the thread does not keep it alive. It checks once, when
     * run starts, whether the activity is still reachable before calling cropAndUpdateLoading.
     */
    static final class CropTask extends Thread {
        private WeakReference<ImageCropActivity> activityRef;
        private OppositeInfo info;

        public CropTask(ImageCropActivity activity, OppositeInfo info) {
            activityRef = new WeakReference<>(activity);
            this.info = info;
        }

        @Override
        public final void run() {
            super.run();
            if (activityRef.get() != null) {
                PAAnydoorCropper.getInstance().cropAndUpdateLoading(info);
            }
        }
    }


    /**
     * Copies in 1 KB chunks until read returns -1; it does not close either stream, so the caller
     * must.
     */
    private static void copyStream(InputStream is, OutputStream os)
            throws IOException {
        byte[] bytes = new byte[1024];
        int count = 0;
        while ((count = is.read(bytes)) != -1) {
            os.write(bytes, 0, count);
        }
    }

    /**
     * Replaces bitmap and drawable with the decoded image; a null URI or a failed decode gives
     * false.
     */
    private boolean loadImage(Uri data) {
        boolean isImageValid;
        if (data != null) {
            bitmap = loadBitmap(data);
            drawable = new BitmapDrawable(getResources(),bitmap);
            isImageValid = (bitmap != null);
        } else
            isImageValid = false;
        return isImageValid;
    }

    /**
     * Returns false only for a null data URI or a non-image MIME type whose file also fails to
     * decode. The decode path also replaces the bitmap and drawable fields as a side effect.
     */
    private boolean checkImage(final Uri data, Uri uri) {
        boolean isImageValid = false;
        if (data != null) {
            String mine_type = getContentResolver().getType(data);
            if (mine_type != null && mine_type.startsWith("image")) {
                isImageValid = true;
            } else {
                bitmap = loadBitmap(uri);
                drawable = new BitmapDrawable(getResources(),bitmap);
                isImageValid = (bitmap != null);
            }
        }
        return isImageValid;
    }

    /**
     * Ignores null and swallows close failures, so cleanup in a finally block cannot hide the
     * original error; closing a stream closed earlier has no effect.
     */
    private static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception t) {
            // do nothing
        }
    }



    private boolean hasCameraFeature() {
        return getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);

    }

    /**
     * When no app can handle ACTION_PICK, the exception text is reported as the error and the
     * activity closes.
     */
    final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            PAAnydoorCropper.getInstance().H5Callback(false,Utils.getErrorJson( e.toString()));
            finish();
        }
    }

    /**
     * Gives the crop box as fractions of the displayed image rectangle. Example: image rect
     * (0,100)-(1000,850) and crop edges (100,250)-(600,750) give offsets 0.1 and 0.2 and ratios
     * 0.5 and 0.667. The arguments go width-first, then rotation and source URI.
     */
    private OppositeInfo buildCropInfo() {
        RectF croppedImageRect = photoView.getDisplayRect();
        float imgH = croppedImageRect.bottom - croppedImageRect.top;
        float imgW = croppedImageRect.right - croppedImageRect.left;

        float cropH = Edge.BOTTOM.getCoordinate() - Edge.TOP
                .getCoordinate();
        float cropW = Edge.RIGHT.getCoordinate() - Edge.LEFT
                .getCoordinate();
        double heightOffsetRatio = (Edge.TOP.getCoordinate() - croppedImageRect.top)
                / imgH;
        double widthOffsetRatio = (Edge.LEFT.getCoordinate() - croppedImageRect.left)
                / imgW;
        float heightRatio = cropH / imgH;
        float widthRatio = cropW / imgW;
        return new OppositeInfo(widthOffsetRatio, heightOffsetRatio,
                widthRatio, heightRatio, rotationAngle, imageUri);
    }

    /**
     * The crop scales use max so the image covers the crop box on both axes; the display scales
     * use min so the whole image fits the screen; the +1 adds a one-pixel margin. Example: a
     * 1000x750 image, 500x500 crop and 1080x1920 screen give cropScaleFit max(0.668, 0.501) =
     * 0.668 and displayScaleFit min(2.561, 1.081) = 1.081.
     */
    private void computeScales() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        int bitmapWidth = 0, bitmapHeight = 0;
        bitmapHeight = drawable.getIntrinsicHeight();
        bitmapWidth = drawable.getIntrinsicWidth();

        //when rotation normal
        float cropWidth = Edge.getWidth();
        float cropHeight = Edge.getHeight();
        cropScaleFit = Math.max((cropHeight + 1) / (float) bitmapHeight,
                (cropWidth + 1) / (float) bitmapWidth);


        //when rotation swapped
        cropScaleFitSwapped = Math.max((cropHeight + 1) / (float) bitmapWidth,
                (cropWidth + 1) / (float) bitmapHeight);

        // Only the unswapped cover scale becomes the minimum zoom, and it is kept at every
        // rotation.
        baseScale = cropScaleFit;

        //when rotation normal
        displayScaleFit = Math.min((screenHeight + 1) / (float) bitmapHeight,
                (screenWidth + 1) / (float) bitmapWidth);


        //when rotation swapped
        displayScaleFitSwapped = Math.min((screenHeight + 1) / (float) bitmapWidth,
                (screenWidth + 1) / (float) bitmapHeight);


    }


    /**
     * Inflates the crop layout into the content view, which onCreate never sets itself. Compress
     * mode hides the rotate, rechoose and exit buttons. Crop mode adds the zoom view at index 0
     * and the overlay at index 1 so the overlay draws on top.
     */
    private void initViews() {

        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);

        View anchor = ResourceUtils.inflate(this, R.layout.activity_image_crop, container);

        cropLayout = (RelativeLayout) findViewById(R.id.view_crop);
        // -1 is the default onCreate uses when the aspect extras are missing.
        if (aspectX == -1 || aspectY == -1 || anchor == null) {
            finish();
            return;
        }

        findViewById(R.id.root_view);
        findViewById(R.id.view_btn);

        // display or no crop
        noCropImageView = (ImageView) findViewById(R.id.image_nocrop);

        rotateButton = (ImageButton) findViewById(R.id.btn_rotate);
        rechooseButton = (ImageButton) findViewById(R.id.btn_rechoose);
        exitButton = (ImageButton) findViewById(R.id.btn_exit);
        doneButton = (Button) findViewById(R.id.btn_done);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        if (2 == cropAction) {
            rotateButton.setVisibility(View.GONE);
            rechooseButton.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);

            cancelButton.setOnClickListener(chooseListener);
            doneButton.setOnClickListener(compressDoneListener);
        } else {
            ZoomImageView mPhotoView = new ZoomImageView(this);

            mPhotoView.setLayoutParams(new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            mPhotoView.setScaleType(ImageView.ScaleType.CENTER);
            try {
                cropLayout.addView(mPhotoView, 0);
            } catch (Exception e) {
                String string = Utils.getErrorJson(e.toString());
                PAAnydoorCropper.getInstance().H5Callback(false,string);
                finish();
            }
            photoView = mPhotoView;

            cropOverlayView = new CropOverlayView(this, aspectX,
                    aspectY);
            try {
                cropLayout.addView(cropOverlayView, 1);
            } catch (Exception e) {
                HFLogger.i("takePictureIntent","mCropOverlayView");
                PAAnydoorCropper.getInstance().H5Callback(false,Utils.getErrorJson(e.toString()));
                finish();
            }


            cancelButton.setVisibility(View.GONE);

            rechooseButton.setOnClickListener(chooseListener);
            rotateButton.setOnClickListener(rotateListener);
            exitButton.setOnClickListener(exitListener);
            doneButton.setOnClickListener(cropDoneListener);

            // Keeps rotationAngle in sync with rotations made through ZoomImageView itself, not
            // just the rotate button.
            photoView.addListener(new ZoomImageView.onListener() {
                @Override
                public void imagePosition(float rotateAngle, Rect imageRect) {

                    rotationAngle = rotateAngle;
                }

            });
        }
    }

    File tempFile;

    /**
     * Uses the app's external files directory when storage is mounted, otherwise internal files.
     * The file name is the same in both, so the path changes only with the storage state.
     */
    final void initTempFile() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(getExternalFilesDir(null), TEMP_PHOTO_NAME);
        } else {
            tempFile = new File(getFilesDir(), TEMP_PHOTO_NAME);
        }
    }



    /**
     * Returns a rotated copy and leaves the input bitmap untouched.
     */
    private static Bitmap rotateImage(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Reads the aspect and action extras, defaulting to -1, and marks that no image has been
     * accepted yet. The picker is launched only on a fresh start; a recreated activity keeps the
     * restore flag and skips it. An unknown or missing ACTION launches nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HFLogger.i("takePictureIntent","savedInstanceState");
        mContentResolver = getContentResolver();
        resources = ResourceUtils.getResources();

        Intent intent = getIntent();
        PAAnydoorCropper.getInstance().getClass();
        aspectX = intent.getIntExtra("ASPECTX",-1);
        PAAnydoorCropper.getInstance().getClass();
        aspectY = getIntent().getIntExtra("ASPECTY", -1);
        PAAnydoorCropper.getInstance().getClass();
        cropAction = getIntent().getIntExtra("CROPACTION", -1);
        initTempFile();
        mRequestCode = REQUEST_CROP;
        if (savedInstanceState == null
                || !savedInstanceState.getBoolean(KEY_RESTORE_STATE)) {

            intent = getIntent();
            PAAnydoorCropper.getInstance().getClass();
            String action = intent.getStringExtra("ACTION");

            if (action != null) {
                if ("action-camera".equals(action)) {
                    PAAnydoorCropper.getInstance().getClass();
                    // Removing the extra stops the same intent from launching the picker again
                    // later.
                    getIntent().removeExtra("ACTION");
                    openCamera();
                } else if ("action-gallery".equals(action)) {
                    PAAnydoorCropper.getInstance().getClass();
                    getIntent().removeExtra("ACTION");
                    openGallery();
                }
            }


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HFLogger.i("takePictureIntent","onDestroy");
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Back does not leave the activity: it reopens the current image's source and consumes the
     * event. The exit button and the action-bar home item close it instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRequestCode == REQUEST_CAMERA) {
                if (tempFile == null) {
                    initTempFile();
                }
                openCamera();
            } else {
                if (tempFile == null) {
                    initTempFile();
                }
                openGallery();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Calls the inherited back handling directly, so it bypasses the onKeyDown
                // override that reopens the picker.
                super.onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

	/**
	 * Runs after onCreate, so the saved aspect and action values replace the ones just read from
	 * the intent; the image itself is not restored.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            aspectX = savedInstanceState.getInt("mAspectX");
            aspectY = savedInstanceState.getInt("mAspectY");
            cropAction = savedInstanceState.getInt("mAction");
        }

	}

	/**
	 * The restore flag and these three keys must match what onCreate and onRestoreInstanceState
	 * read back.
	 */
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_RESTORE_STATE, true);
        outState.putInt("mAspectX", aspectX);
        outState.putInt("mAspectY", aspectY);
        outState.putInt("mAction", cropAction);

    }


}
