/*
 * Writes a bitmap as name.png into the app's external pictures directory, or into a "pictures"
 * folder under internal files when that is unavailable, and records the directory used in the
 * static PATH.
 */
package com.example.tanxin.aiguiquan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as PATH/name.png. PATH is set to the app's own pictures directory on the first save.
 */
public class SaveBitmap {
    /**
     * Until the first save, PATH names a folder on shared external storage that this class never
     * writes to.
     */
    public static String PATH = new File(Environment.getExternalStorageDirectory(), "AiGuiQuan").getAbsolutePath();

    public static void saveMyBitmap(Context context, Bitmap bitmap, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        dir.mkdirs();
        // PATH is updated before the write, so it changes even when the write then fails.
        PATH = dir.getAbsolutePath();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, name + ".png"));
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            // Write errors are only printed; the caller gets no sign that the file is missing.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
