/* Stand-in for PictureSelector 1.x (com.luck.picture.lib, not on Maven Central): a small image picker over the device's
 * pictures folder. openPhoto shows a dialog listing the image files there (a CheckBox per file, text and tag = file
 * name) with "确定" and "取消"; "确定" hands the checked files back as LocalMedia, with a JPEG copy in the cache dir as
 * compressPath where the config asks for compression (1:1 centre crop for copyMode 11 with crop on). */
package com.luck.picture.lib.model;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureConfig {

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    private static final PictureConfig INSTANCE = new PictureConfig();
    private static FunctionConfig config = new FunctionConfig();

    public static void init(FunctionConfig functionConfig) {
        config = functionConfig == null ? new FunctionConfig() : functionConfig;
    }

    public static PictureConfig getPictureConfig() {
        return INSTANCE;
    }

    public void openPhoto(final Context context, final OnSelectResultCallback callback) {
        final FunctionConfig cfg = config;
        final boolean single = cfg.selectMode == FunctionConfig.MODE_SINGLE;
        final int max = single ? 1 : Math.max(1, cfg.maxSelectNum);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        final List<CheckBox> boxes = new ArrayList<>();
        // Only image files lying directly in the public Pictures folder are listed, by name and
        // sorted by path; PictureSelector instead reads the device's media store and shows the
        // pictures as a thumbnail grid in its own activity.
        final List<File> files = images();
        for (File file : files) {
            final CheckBox box = new CheckBox(context);
            box.setText(file.getName());
            box.setTag(file.getName());
            box.setChecked(!single && isPreselected(cfg, file));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (!isChecked) {
                        return;
                    }
                    if (single) {
                        for (CheckBox other : boxes) {
                            if (other != box) {
                                other.setChecked(false);
                            }
                        }
                    } else if (checked(boxes).size() > max) {
                        button.setChecked(false);
                        Toast.makeText(context, "你最多可以选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            boxes.add(box);
            list.addView(box);
        }
        if (files.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText("没有找到图片");
            list.addView(empty);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        new AlertDialog.Builder(context)
                .setTitle("选择图片")
                .setView(scroll)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<LocalMedia> result = new ArrayList<>();
                        for (int i : checked(boxes)) {
                            result.add(media(context, cfg, files.get(i), i));
                        }
                        if (!result.isEmpty() && callback != null) {
                            callback.onSelectSuccess(result);
                        }
                    }
                })
                .show();
    }

    /** Shows one of the chosen pictures full size; a tap closes it. */
    public void externalPicturePreview(Context context, int position, List<LocalMedia> medias) {
        if (medias == null || position < 0 || position >= medias.size()) {
            return;
        }
        // Only the picture at position is shown, with no paging to the others, unlike
        // PictureSelector's external preview, which lets the user swipe through the whole list.
        LocalMedia media = medias.get(position);
        String path = media.getCompressPath() != null ? media.getCompressPath() : media.getPath();
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(BitmapFactory.decodeFile(path));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        dialog.show();
    }

    private static List<File> images() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] all = dir == null ? null : dir.listFiles();
        List<File> files = new ArrayList<>();
        if (all != null) {
            Arrays.sort(all);
            for (File f : all) {
                String name = f.getName().toLowerCase();
                if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp"))) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    private static boolean isPreselected(FunctionConfig cfg, File file) {
        for (LocalMedia m : cfg.selectMedia) {
            if (file.getPath().equals(m.getPath())) {
                return true;
            }
        }
        return false;
    }

    private static List<Integer> checked(List<CheckBox> boxes) {
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                checked.add(i);
            }
        }
        return checked;
    }

    private static LocalMedia media(Context context, FunctionConfig cfg, File file, int index) {
        LocalMedia media = new LocalMedia(file.getPath());
        if (cfg.compress) {
            String out = compress(context, cfg, file, index);
            if (out != null) {
                media.setCompressPath(out);
            }
        }
        return media;
    }

    // Writes a JPEG copy into the cache dir: downsampled (pixel compress), cropped 1:1 (crop, copyMode 11),
    // at the configured quality (quality compress); null when the file cannot be decoded.
    private static String compress(Context context, FunctionConfig cfg, File file, int index) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (cfg.enablePixelCompress) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            int longest = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (longest / options.inSampleSize > 1280) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        // Cropping here is a fixed centre square, and only for copyMode 11, with no crop screen;
        // PictureSelector with crop on opens uCrop so the user picks the area.
        if (cfg.enableCrop && cfg.copyMode == FunctionConfig.CROP_MODEL_1_1) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        int quality = cfg.enableQualityCompress ? Math.max(0, Math.min(100, cfg.compressQuality)) : 100;
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            return out.getPath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
