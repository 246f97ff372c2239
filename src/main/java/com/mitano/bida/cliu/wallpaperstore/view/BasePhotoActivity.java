/*
 * Abstract base for getting an image from the camera or the gallery, optionally cropping it, and
 * handing it to the subclass as a Base64 PNG string and a Bitmap. init must be called with a
 * PhotoContext first, because its crop, compression and size settings are read when results come
 * back. showPopupWindow offers the two sources. The camera launch records its output in
 * photoPicFile, and a gallery pick sets it from the returned Uri. onActivityResult then either
 * starts a crop writing to a new photoCropFile or reuses the source, and callbackFromActivity
 * decodes photoCropFile and calls handleAvatar. Both file paths are kept across recreation, and
 * onDestroy empties the working folder.
 */
package com.mitano.bida.cliu.wallpaperstore.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.util.BIDALog;
import com.mitano.bida.cliu.wallpaperstore.util.CommonUtil;
import com.mitano.bida.cliu.wallpaperstore.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 拍照或从相册选图(可裁剪)的抽象类
 */
public abstract class BasePhotoActivity extends BaseActivity {

    /**
     * Bundle keys under which the source and crop file paths survive activity recreation while an
     * external camera or crop activity is in front.
     */
    protected static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentAvatarPhotoPath";
    protected static final String CAPTURED_PHOTO_CROP_PATH_KEY = "mCurrentAvatarCropPhotoPath";


    private PopupWindow pop;
    public File photoPicFile;
    protected File photoCropFile;
    private PhotoContext photoContext;
    /**
     * Copied from the PhotoContext in init and passed back unchanged as the code argument of
     * handleAvatar.
     */
    protected int type;

    public void init(PhotoContext avatarContext) {
        this.photoContext = avatarContext;
        type = avatarContext.getType();
    }

    /**
     * Request codes 300, 301 and 302 in decimal, matched in onActivityResult to tell which
     * external activity is returning.
     */
    public static final int TAKE_PHOTO_REQUEST_CODE = 0X12c;
    public static final int CORP_IMAGE_REQUEST_CODE = 0X12d;
    public static final int PICK_PHOTO_REQUEST_CODE = 0X12e;


    /**
     * Subfolder of the app's external Pictures directory that receives camera and crop output;
     * onDestroy deletes its files.
     */
    public static final String PHOTO_FOLDER = "com_mitano_bida_cliu_wallpaperstore_view_cliuavatar";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (photoPicFile != null) {
            outState.putString(CAPTURED_PHOTO_PATH_KEY, photoPicFile.getAbsolutePath());
        }
        if (photoCropFile != null) {
            outState.putString(CAPTURED_PHOTO_CROP_PATH_KEY, photoCropFile.getAbsolutePath());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A path is present only if its file was set when state was saved, so each is restored
        // separately and otherwise left unchanged.
        if (savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            photoPicFile = new File(savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY));
        }
        if (savedInstanceState.containsKey(CAPTURED_PHOTO_CROP_PATH_KEY)) {
            photoCropFile = new File(savedInstanceState.getString(CAPTURED_PHOTO_CROP_PATH_KEY));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public File getAvatarFolder() {
        File avatarFolderDir;
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        avatarFolderDir = new File(folder, PHOTO_FOLDER);
        BIDALog.d(TAG, avatarFolderDir.getAbsolutePath());
        return avatarFolderDir;
    }


    public void startCameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null file means no output file could be created, so the user sees a toast and no
        // camera is launched.
        File pictureFile = FileUtil.getOutputMediaFile(FileUtil.MEDIA_TYPE_IMAGE, getAvatarFolder());
        if (pictureFile == null) {
            showPrompt(this, TYPE_TOAST, "磁盘读写异常！", null);
        } else {
            String mImagePath = pictureFile.getAbsolutePath();
            // Recorded before launch because the camera writes to this file rather than returning
            // a path; onActivityResult and the crop step read it.
            photoPicFile = pictureFile;
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoPicFile));
            BIDALog.i(TAG, "路径:" + mImagePath);
            startActivityForResult(takePictureIntent, TAKE_PHOTO_REQUEST_CODE);
        }
    }

    protected void startPhotoIntent() {
        // The pick result carries a content Uri in its data, which onActivityResult turns into a
        // file path.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, PICK_PHOTO_REQUEST_CODE);
    }

    @SuppressLint("InflateParams")
    public void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.avatar_menu_dialog, null);
        // -1 is MATCH_PARENT for both sizes, so the menu covers the screen and a tap on its
        // background dismisses it through the contentView listener.
        pop = new PopupWindow(contentView, -1, -1, false);

        Button btn_camera = (Button) contentView.findViewById(R.id.btn_camera);
        Button btn_add_photo = (Button) contentView.findViewById(R.id.btn_add_photo);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);

        // 设置按钮的点击事件
        btn_camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
                startCameraIntent();
            }
        });

        btn_add_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
                startPhotoIntent();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });

        // 0x00000 has zero alpha, so the popup's backdrop is fully transparent.
        ColorDrawable dw = new ColorDrawable(0x00000);
        pop.setBackgroundDrawable(dw);
        pop.setOutsideTouchable(true);// 设置点击屏幕其它地方弹出框消失
        pop.setFocusable(true);
        // Anchored on rootView from the base activity, which must already be attached to a window
        // when this is called.
        pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BIDALog.i(TAG,requestCode+ "   "+ resultCode);
        // Cancelled or failed results are ignored, leaving photoPicFile and photoCropFile as they
        // were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO_REQUEST_CODE:
                    try {
                        BIDALog.i(TAG,"相机的回调");
                        // Without cropping, the source file becomes the result file, so
                        // callbackFromActivity can always read photoCropFile.
                        if (photoContext.isCrop()) {
                            cropImageUriByTakePhoto();
                        } else {
                            photoCropFile = photoPicFile;
                            callbackFromActivity();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // Reached after cropping either a camera or a gallery image; the cropper wrote to
                // photoCropFile, so no result data is read.
                case CORP_IMAGE_REQUEST_CODE:
                    BIDALog.i(TAG,"相册裁剪的回调");
                    callbackFromActivity();
                    break;
                case PICK_PHOTO_REQUEST_CODE:
                    try {
                        BIDALog.i(TAG,"相册的回调");
                        // Turns the returned content Uri into a file path; any failure here,
                        // including missing data, is only printed and the subclass gets no
                        // callback.
                        String path = FileUtil.getPath(this, data.getData());

                        photoPicFile = new File(path);
                        if (photoContext.isCrop()) {
                            cropImageUriByTakePhoto();
                        } else {
                            photoCropFile = photoPicFile;
                            callbackFromActivity();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    public void cropImageUriByTakePhoto() {
        BIDALog.i(TAG,"执行 uri 裁剪----->"+ Uri.fromFile(photoPicFile));
        // Sends a file Uri of the source image to the platform crop action; both camera and
        // gallery images are cropped through this same method.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(photoPicFile), "image/*");
        BIDALog.i(TAG,"uri 裁剪----->"+ Uri.fromFile(photoPicFile).toString());
        intent.putExtra("crop", "true");

        // Aspect ratio and output size are fixed only when the context asks for default scaled
        // cropping; example: aspect 1:1 with outputs 300 by 300 yields a square 300-pixel image.
        if (photoContext.isDefautScaleCrop()) {
            intent.putExtra("aspectX", photoContext.getAspectX());// 裁剪框比例
            intent.putExtra("aspectY", photoContext.getAspectY());
            intent.putExtra("outputX", photoContext.getPhoto_crop_x_default());// 输出图片大小
            intent.putExtra("outputY", photoContext.getPhoto_crop_y_default());
        }

        intent.putExtra("scale", true);

        // A new file per crop leaves the source image intact; this path is the one saved on
        // recreation and read by callbackFromActivity.
        photoCropFile = FileUtil.getOutputMediaFile(FileUtil.MEDIA_TYPE_IMAGE, getAvatarFolder());

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoCropFile));
        intent.putExtra("return-data", false);// false：不返回图片数据，结果写入输出文件
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CORP_IMAGE_REQUEST_CODE);
    }

    public void callbackFromActivity() {
        BIDALog.i(TAG,"回调callbackFromActivity");
        try {

            // 调用图片裁剪过后回调
            Uri mCutUri = Uri.fromFile(photoCropFile);
            if (mCutUri != null) {
                BIDALog.i(TAG,mCutUri.toString()+"   "+ mCutUri.getPath());
                Bitmap mBitmap;
                // With compression on, the image is scaled toward the context's file_size width
                // and height; otherwise it is decoded at full size.
                if (photoContext.isCompress()) {
                    mBitmap = CommonUtil.getCompressImage(mCutUri.getPath(), photoContext.getFile_size_width(), photoContext.getFile_size_height());
                } else {
                    mBitmap = CommonUtil.getOrignalImage(mCutUri.getPath());
                }
                transferImg(mBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BIDALog.i(TAG,"回调失败" +e.getMessage());
        }

    }

    private void transferImg(Bitmap bitmap) {
        // PNG is lossless, so the quality argument has no effect. Base64.DEFAULT inserts line
        // breaks into the string that handleAvatar receives along with the bitmap and type.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 压缩位图  
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // 编码为Base64字符串
        String dataStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        handleAvatar(dataStr, bitmap, type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes everything in the working folder, camera and crop output included, so the
        // subclass must be done with those files before the activity is destroyed.
        FileUtil.deleteFiles(getAvatarFolder());
    }

    /**
     * Receives the image as a Base64 PNG string, the same image as a Bitmap, and the type copied
     * from the PhotoContext in init.
     */
    protected abstract void handleAvatar(String avatarStr, Bitmap avatarBmp, int code);

}
