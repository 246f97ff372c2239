/*
 * Holds the settings BasePhotoFragment reads for one image request: whether to crop and at what
 * aspect and output size, whether to compress on decode and to what size, whether to allow
 * multi-selection, and whether results come back as paths or as encoded image data. init copies
 * type, isMultiChoose and isReturnPath once, while the other values are read each time a step
 * runs, so changing those after init still takes effect. The defaults give a single-image request
 * with a 1:1 crop at 640 by 640, compressed to 640 by 640 and returned as Base64 data.
 */
package com.mitano.bida.cliu.wallpaperstore.view;

import java.util.ArrayList;

public class PhotoContext {
    private boolean isCrop = true;
    /**
     * When false, the crop intent carries no aspect or output-size extras, so aspectX, aspectY and
     * the crop defaults are ignored.
     */
    private boolean isDefautScaleCrop = true;
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * Output size requested from the crop activity; used only when isDefautScaleCrop is true.
     */
    private int photo_crop_x_default = 640;
    private int photo_crop_y_default = 640;
    private boolean isCompress = true;
    /**
     * Target size for decoding in callbackFromActivity when isCompress is true; not used for path
     * results.
     */
    private int file_size_width = 640;
    private int file_size_height = 640;
    /**
     * Passed through unchanged to handleAvatar as currentChooseType; 0 unless set.
     */
    private int type;
    private boolean isMultiChoose = false;
    private boolean isReturnPath = false;
    /**
     * Paths preselected in the multi-image selector; null unless set.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Maximum number of images the multi-image selector allows; 0 unless set.
     */
    private int max;

    public boolean isCrop() {
        return isCrop;
    }

    public void setCrop(boolean crop) {
        isCrop = crop;
    }

    public boolean isDefautScaleCrop() {
        return isDefautScaleCrop;
    }

    public void setDefautScaleCrop(boolean defautScaleCrop) {
        isDefautScaleCrop = defautScaleCrop;
    }

    public int getAspectX() {
        return aspectX;
    }

    public void setAspectX(int aspectX) {
        this.aspectX = aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public void setAspectY(int aspectY) {
        this.aspectY = aspectY;
    }

    public int getPhoto_crop_x_default() {
        return photo_crop_x_default;
    }

    public void setPhoto_crop_x_default(int photo_crop_x_default) {
        this.photo_crop_x_default = photo_crop_x_default;
    }

    public int getPhoto_crop_y_default() {
        return photo_crop_y_default;
    }

    public void setPhoto_crop_y_default(int photo_crop_y_default) {
        this.photo_crop_y_default = photo_crop_y_default;
    }

    public boolean isCompress() {
        return isCompress;
    }

    public void setCompress(boolean compress) {
        isCompress = compress;
    }

    public int getFile_size_width() {
        return file_size_width;
    }

    public void setFile_size_width(int file_size_width) {
        this.file_size_width = file_size_width;
    }

    public int getFile_size_height() {
        return file_size_height;
    }

    public void setFile_size_height(int file_size_height) {
        this.file_size_height = file_size_height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMultiChoose() {
        return isMultiChoose;
    }

    public void setMultiChoose(boolean multiChoose) {
        isMultiChoose = multiChoose;
    }

    public boolean isReturnPath() {
        return isReturnPath;
    }

    public void setReturnPath(boolean returnPath) {
        isReturnPath = returnPath;
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
