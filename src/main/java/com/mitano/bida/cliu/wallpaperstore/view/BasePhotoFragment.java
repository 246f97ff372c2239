/*
 * Lets a fragment get an image from the camera, the system gallery or a multi-image selector,
 * optionally crop it, and hand the result to a subclass. init copies settings from a PhotoContext
 * and must run before the popup is shown or any result arrives, because later steps read that
 * context. showPopupWindow leads to startCameraIntent, startPhotoIntent or startMultiSelectItent,
 * and each returns through onActivityResult, which may chain into the crop activity and back
 * again. The finished image reaches one of the two abstract handleAvatar methods, either as file
 * paths or as a Base64 PNG string with its bitmap, depending on isReturnPath. photoPicFile and
 * photoCropFile carry file locations between these steps and are kept across state saving.
 */
package com.mitano.bida.cliu.wallpaperstore.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.beeda.beitai.R;
import com.mitano.bida.cliu.wallpaperstore.util.BIDALog;
import com.mitano.bida.cliu.wallpaperstore.util.CommonUtil;
import com.mitano.bida.cliu.wallpaperstore.util.FileUtil;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotoFragment extends BaseFragment {

    /**
     * Request codes that onActivityResult switches on; each launcher uses its own code so the
     * callback can tell which activity returned.
     */
    public static final int TAKE_PHOTO_REQUEST_CODE = 300;
    public static final int CORP_IMAGE_REQUEST_CODE = 301;
    public static final int PICK_PHOTO_REQUEST_CODE = 302;
    private static final int MULTI_SELECT_REQUEST_CODE = 732;

    /**
     * Subfolder of the app's external pictures directory that receives captured and cropped
     * images; onDestroy passes this folder to FileUtil.deleteFiles.
     */
    public static final String PHOTO_FOLDER = "com_mitano_bida_cliu_wallpaperstore_view_cliuavatar";
    /**
     * Bundle keys under which the two temporary file paths are kept when instance state is saved.
     */
    protected static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentAvatarPhotoPath";
    protected static final String CAPTURED_PHOTO_CROP_PATH_KEY = "mCurrentAvatarCropPhotoPath";

    // 附件选择类型：单选 / 多选
    protected static int ATTACHMENT_SINGLE_CHOOSE_TYPE = 101;
    protected static int ATTACHMENT_MULTI_CHOOSE_TYPE = 102;

    private PopupWindow pop;

    // 拍照临时图片
    public File photoPicFile;
    /**
     * Final image file: the crop output when cropping is on, otherwise the same file as
     * photoPicFile.
     */
    protected File photoCropFile;
    /**
     * Choice type passed unchanged to handleAvatar; it is seeded by init and overwritten by
     * startCameraIntent.
     */
    protected int type;

    protected boolean isMultiChoose = false;
    protected boolean isReturnPath = false;
    private PhotoContext photoContext;


    /**
     * Must be called before showPopupWindow or any result arrives, because the launchers and
     * onActivityResult read photoContext, which stays null until then. Only type, isMultiChoose
     * and isReturnPath are copied here; the other settings are read from the context each time a
     * step runs.
     */
    public void init(PhotoContext avatarContext) {
        this.photoContext = avatarContext;
        this.type = avatarContext.getType();
        this.isMultiChoose = avatarContext.isMultiChoose();
        this.isReturnPath = avatarContext.isReturnPath();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && photoPicFile != null) {
            savedInstanceState.putString(CAPTURED_PHOTO_PATH_KEY, photoPicFile.getAbsolutePath());
        }

        if (savedInstanceState != null && photoCropFile != null) {
            savedInstanceState.putString(CAPTURED_PHOTO_CROP_PATH_KEY, photoCropFile.getAbsolutePath());
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        if (savedInstanceState != null && savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            photoPicFile = new File(savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY));
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(CAPTURED_PHOTO_CROP_PATH_KEY)) {
            photoCropFile = new File(savedInstanceState.getString(CAPTURED_PHOTO_CROP_PATH_KEY));
        }

        super.onViewStateRestored(savedInstanceState);
    }

    public File getAvatarFolder() {
        // Resolves under getExternalFilesDir(DIRECTORY_PICTURES) plus PHOTO_FOLDER; the folder
        // itself is not created here.
        File folder = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File avatarFolderDir = new File(folder, PHOTO_FOLDER);
        BIDALog.d(TAG, avatarFolderDir.getAbsolutePath());

        return avatarFolderDir;
    }


    /**
     * 启动摄像头程序
     */
    public void startCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null file means no output file could be prepared, so a toast is shown and the camera
        // is not launched.
        File pictureFile = FileUtil.getOutputMediaFile(FileUtil.MEDIA_TYPE_IMAGE, getAvatarFolder());
        if (pictureFile == null) {
            showPrompt(getActivity(), TYPE_TOAST, "磁盘读写异常！", null);
        } else {
            String mImagePath = pictureFile.getAbsolutePath();
            photoPicFile = pictureFile;
            // The camera writes the full-size image to this file URI, so the result intent carries
            // no image; onActivityResult reads photoPicFile instead.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoPicFile));
            BIDALog.i(TAG, "路径:" + mImagePath);
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
            // Marks the pending result as a single-image choice, which is then forwarded to
            // handleAvatar.
            type = ATTACHMENT_SINGLE_CHOOSE_TYPE;
        }
    }

    /**
     * 启动系统相册程序
     */
    protected void startPhotoIntent() {
        // Single-image gallery pick; the chosen content URI comes back in data.getData() under
        // PICK_PHOTO_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setType("image/*");//相片类型
        startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE);
    }

    protected void startMultiSelectItent() {
        // 启动图库选择器
        Intent intent = new Intent(getActivity(), ImagesSelectorActivity.class);

        // 最大图片选择数量
        int maxNum = photoContext.getMax();
        // The limit comes from PhotoContext.max, which is 0 unless setMax was called.
        intent.putExtra("selector_max_image_number", maxNum);

        // 最小图片大小
        int minSize = 100000;
        intent.putExtra("selector_min_image_size", minSize);

        // 不显示相机
        intent.putExtra("selector_show_camera", false);

        // 设置已经选择的图片路径数组
        intent.putStringArrayListExtra("selector_initial_selected_list", photoContext.getSelectedPaths());

        // Results come back under the private MULTI_SELECT_REQUEST_CODE, and their path list is
        // read from the selector_results extra.
        startActivityForResult(intent, MULTI_SELECT_REQUEST_CODE);
    }


    @SuppressLint("InflateParams")
    public void showPopupWindow() {
        View dialog = LayoutInflater.from(getActivity()).inflate(R.layout.avatar_menu_dialog, null);
        // Each call builds a new popup and replaces the pop reference that all the click listeners
        // dismiss.
        pop = new PopupWindow(dialog, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, false);
        Button btnCamera = (Button) dialog.findViewById(R.id.btn_camera);
        Button btnAddPhoto = (Button) dialog.findViewById(R.id.btn_add_photo);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);

        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }

                startCameraIntent();

            }
        });

        // The gallery button picks between the multi-image selector and the single-image picker
        // using isMultiChoose, copied in init.
        btnAddPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
                if (isMultiChoose) {
                    startMultiSelectItent();
                } else {
                    startPhotoIntent();
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });

        // The popup covers the whole window, so a tap on the inflated root outside the buttons
        // dismisses it just as cancel does.
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }

            }
        });

        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        pop.setBackgroundDrawable(dw);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Anchored to rootView from the base fragment, at the bottom with no offset.
        pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 在onActivityResult里面来处理照片，拿到照片的Uri
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        BIDALog.i(TAG, requestCode + "   " + resultCode);
        // Cancelled or failed results are ignored, so photoPicFile and photoCropFile keep whatever
        // they last held.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case PICK_PHOTO_REQUEST_CODE:
                    try {
                        BIDALog.i(TAG, "相册的回调");
                        // Turns the picked content URI into a file path; any failure here,
                        // including a null path, is caught below and the pick is dropped with no
                        // callback.
                        String strPath = FileUtil.getPath(getActivity(), data.getData());
                        photoPicFile = new File(strPath);
                        // With cropping on, the picked file becomes the crop source and the flow
                        // resumes at CORP_IMAGE_REQUEST_CODE; otherwise the source file itself
                        // becomes the final file.
                        if (photoContext.isCrop()) {
                            cropImageUriByTakePhoto();
                        } else {
                            photoCropFile = photoPicFile;
                            if (isReturnPath) {
                                List<String> path = new ArrayList<>();
                                path.add(photoCropFile.getAbsolutePath());
                                handleAvatar(path, type);
                            } else {
                                callbackFromActivity();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 如果是调用照相机拍照则调用剪切方法
                case TAKE_PHOTO_REQUEST_CODE:
                    try {
                        BIDALog.i(TAG, "相机的回调");
                        // photoPicFile was set by startCameraIntent or restored from saved state,
                        // and the camera has already written the image to it.
                        if (photoContext.isCrop()) {
                            cropImageUriByTakePhoto();
                        } else {
                            photoCropFile = photoPicFile;
                            if (isReturnPath) {
                                List<String> path = new ArrayList<>();
                                path.add(photoCropFile.getAbsolutePath());
                                handleAvatar(path, type);
                            } else {
                                callbackFromActivity();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 取得裁剪后的图片
                case CORP_IMAGE_REQUEST_CODE:
                    BIDALog.i(TAG, "相册裁剪的回调");
                    // photoCropFile here is the new output file created in
                    // cropImageUriByTakePhoto.
                    if (isReturnPath) {
                        List<String> path = new ArrayList<>();
                        path.add(photoCropFile.getAbsolutePath());
                        handleAvatar(path, type);
                    } else {
                        callbackFromActivity();
                    }
                    break;

                case MULTI_SELECT_REQUEST_CODE:
                    // 获取返回的图片列表
                    List<String> path = data.getStringArrayListExtra("selector_results");
                    // The selector's path list goes straight to the subclass; multi-selected
                    // images are neither cropped nor encoded.
                    handleAvatar(path, type);
                    break;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    public void cropImageUriByTakePhoto() {

        BIDALog.i(TAG, "执行 uri 裁剪----->" + Uri.fromFile(photoPicFile));
        // Uses the camera crop action with the source file URI; the extras below are the keys that
        // crop activity reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(photoPicFile), "image/*");
        BIDALog.i(TAG, "uri 裁剪----->" + Uri.fromFile(photoPicFile).toString());

        intent.putExtra("crop", "true");//设置可以裁剪

        // When isDefautScaleCrop is false, no aspect or size extras are sent and the crop activity
        // uses its own; with the defaults this asks for a 1:1 crop scaled to 640 by 640.
        if (photoContext.isDefautScaleCrop()) {
            intent.putExtra("aspectX", photoContext.getAspectX());//裁剪比例
            intent.putExtra("aspectY", photoContext.getAspectY());
            intent.putExtra("outputX", photoContext.getPhoto_crop_x_default());
            intent.putExtra("outputY", photoContext.getPhoto_crop_y_default());
        }
        intent.putExtra("scale", true);
        // 裁剪后的输出路径
        photoCropFile = FileUtil.getOutputMediaFile(FileUtil.MEDIA_TYPE_IMAGE, getAvatarFolder());

        // A new output file is created for each crop, so the source photo is not overwritten;
        // onActivityResult then reads photoCropFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoCropFile));
        // Because no bitmap is returned in the intent, the crop result is read only from the
        // output file.
        intent.putExtra("return-data", false);//设置不返回数据
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//返回格式
        intent.putExtra("noFaceDetection", true);//不让面部识别

        startActivityForResult(intent, CORP_IMAGE_REQUEST_CODE);
    }

    /**
     * 回调从Activity
     */
    public void callbackFromActivity() {
        BIDALog.i(TAG, "回调callbackFromActivity");
        try {
            // The file URI is built only to take its path back out, so uri.getPath() gives
            // photoCropFile's path.
            Uri uri = Uri.fromFile(photoCropFile);
            if (null != uri) {
                BIDALog.i(TAG, uri.toString() + "   " + uri.getPath());
                Bitmap mBitmap = null;
                // With compression on, the image is decoded at PhotoContext's target size, 640 by
                // 640 by default; otherwise it is loaded at its original size.
                if (photoContext.isCompress()) {
                    mBitmap = CommonUtil.getCompressImage(uri.getPath(),
                            photoContext.getFile_size_width(), photoContext.getFile_size_height());
                } else {
                    mBitmap = CommonUtil.getOrignalImage(uri.getPath());
                }
                transferImg(mBitmap);

            }
        } catch (Exception e) {
            // Decoding or encoding failures are logged and swallowed, so handleAvatar is not
            // called for this image.
            e.printStackTrace();
            BIDALog.i(TAG, "回调失败" + e.getMessage());
        }
    }

    /**
     * Re-encodes the decoded bitmap as PNG, then Base64, and hands both the string and the bitmap
     * to the subclass; the quality of 100 has no effect because PNG is lossless.
     */
    private void transferImg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.PNG, 100, baos);
        String dataStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        handleAvatar(dataStr, bitmap, type);
    }

    /**
     * Receives a single image as Base64 PNG text plus its bitmap when isReturnPath is false.
     */
    protected abstract void handleAvatar(String dataStr, Bitmap bitmap, int currentChooseType);

    /**
     * Receives file paths: a one-item list for camera or gallery results when isReturnPath is
     * true, or the selector's list for multi-selection.
     */
    protected abstract void handleAvatar(List<String> path, int currentChooseType);

    /**
     * 处理方法，转为String保存
     */
    protected String getStringDataFromFile(String imgPath) {
        // Fixed 640 by 640 target, matching PhotoContext's default compress size.
        return getStringDataFromFile(imgPath, 640, 640);
    }


    /**
     * 处理方法，转为String保存
     */
    protected String getStringDataFromOriginalFile(String imgPath) {
        // The -1 pair makes the three-argument overload load the original image.
        return getStringDataFromFile(imgPath, -1, -1);
    }

    /**
     * 处理方法，转为String保存；宽高为 -1 时使用原图
     */
    protected String getStringDataFromFile(String imgPath, int width, int height) {
        Bitmap mBitmap = null;
        // The image is compressed only when both sizes differ from -1; if either one is -1, for
        // example (640, -1), the original is loaded.
        if (-1 != width && -1 != height) {
            mBitmap = CommonUtil.getCompressImage(imgPath,
                    width, height);
        } else {
            mBitmap = CommonUtil.getOrignalImage(imgPath);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Same PNG and Base64 encoding as transferImg, but the text is returned instead of being
        // passed to handleAvatar.
        mBitmap.compress(CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hands the folder holding this fragment's captures and crops to FileUtil.deleteFiles once
        // the fragment is destroyed.
        FileUtil.deleteFiles(getAvatarFolder());
    }
}
