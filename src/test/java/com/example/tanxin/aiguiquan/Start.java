/*
 * Seeds the test backend with one member and four notices, launches the main screen, waits until
 * the first notice title is on screen, then saves a PNG snapshot of the whole window to
 * target/start.png and prints the backend port and the visible texts.
 */
package com.example.tanxin.aiguiquan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The start (README): the stand-in backend with a few notices, then the launcher; writes target/start.png
 * and prints the screen's texts. Run with mvn -B test -Dtest=Start.
 */
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        backend.addMember("13800000000", null, "123456");
        String[] titles = {"平面模特拍摄", "婚礼主持人", "商演歌手", "展会礼仪"};
        for (int i = 0; i < titles.length; i++) {
            Map<String, String> form = new HashMap<>();
            form.put("notificationTitle", titles[i]);
            // The ids come by index from a parallel array, so titles[i] gets the i-th id; for
            // example, i = 2 pairs 商演歌手 with id 4.
            form.put("occClass.occupationId", "" + (new int[]{1, 3, 4, 6})[i]);
            backend.addNotice("13800000000", form);
        }
        MainActivity activity = launch(MainActivity.class, null);
        final View root = activity.getWindow().getDecorView();
        // titles[0] marks that the notices have arrived; drawing before it shows would capture a
        // screen that is still loading.
        waitFor(() -> texts(root).contains(titles[0]));
        // The bitmap takes the decor view's laid-out size, so the capture covers the full window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("backend: http://127.0.0.1:" + backend.getPort());
        System.out.println("screen texts: " + texts(root));
    }
}
