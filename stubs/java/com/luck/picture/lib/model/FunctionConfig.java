/* Stand-in for PictureSelector 1.x (com.luck.picture.lib, not on Maven Central): the picker options the app sets;
 * PictureConfig reads them. */
package com.luck.picture.lib.model;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class FunctionConfig {
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;
    public static final int CROP_MODEL_1_1 = 11;

    int type = 1;
    boolean compress;
    boolean enableCrop;
    int copyMode;
    boolean enablePixelCompress;
    boolean enableQualityCompress;
    int selectMode = MODE_MULTIPLE;
    int maxSelectNum = 9;
    int compressQuality = 100;
    List<LocalMedia> selectMedia = new ArrayList<>();

    public void setType(int type) {
        this.type = type;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    // No preview screen, camera tile, grid or compressor choice in the stand-in: the list dialog is all of it.
    public void setEnablePreview(boolean enablePreview) {
    }

    /**
     * Drops its argument, as do the two setters after it; PictureSelector's own FunctionConfig
     * stores each of these values for its picker.
     */
    public void setShowCamera(boolean showCamera) {
    }

    public void setImageSpanCount(int imageSpanCount) {
    }

    public void setCompressFlag(int compressFlag) {
    }

    public void setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
    }

    public void setCopyMode(int copyMode) {
        this.copyMode = copyMode;
    }

    public void setEnablePixelCompress(boolean enablePixelCompress) {
        this.enablePixelCompress = enablePixelCompress;
    }

    public void setEnableQualityCompress(boolean enableQualityCompress) {
        this.enableQualityCompress = enableQualityCompress;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public void setCompressQuality(int compressQuality) {
        this.compressQuality = compressQuality;
    }

    public void setSelectMedia(List<LocalMedia> selectMedia) {
        this.selectMedia = selectMedia == null ? new ArrayList<LocalMedia>() : selectMedia;
    }
}
