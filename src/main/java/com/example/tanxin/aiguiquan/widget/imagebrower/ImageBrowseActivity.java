/*
 * A full-screen pager over image paths taken from the launching intent. initView reads and clamps
 * the extras, installs an adapter that makes one ImageView per page, and keeps the "n/total" label
 * in step through a page-change listener. Each page resolves its path with source(), which returns
 * either a String to load over the network or an existing local File, and hands the result to
 * Glide. Tapping any page closes the screen with a fade.
 */
package com.example.tanxin.aiguiquan.widget.imagebrower;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.tanxin.aiguiquan.R;
import com.example.tanxin.aiguiquan.base.BaseActivity;
import com.example.tanxin.aiguiquan.util.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen image browser. Extras: "images" (ArrayList<String> of URLs, server paths or local files)
 * and "position" (int, the first one shown). Shows "n/total"; a tap closes it.
 */
public class ImageBrowseActivity extends BaseActivity {
    static final String HOST = "https://www.portal.example";

    private ArrayList<String> images;
    private TextView tvIndex;

    @Override
    protected int setLayout() {
        return R.layout.activity_image_browse;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing extra becomes an empty list, so the adapter reports zero pages and the label
        // stays blank.
        images = getIntent().getStringArrayListExtra("images");
        if (images == null) {
            images = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        // An out-of-range start position falls back to the first image; e.g. position 5 with 3
        // images shows 1/3.
        if (position < 0 || position >= images.size()) {
            position = 0;
        }
        ViewPager pager = (ViewPager) findViewById(R.id.browse_pager);
        tvIndex = (TextView) findViewById(R.id.browse_index);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(position, false);
        // The label is also set directly, because the page-change listener is not relied on to
        // report the initial item.
        showIndex(position);
    }

    private void showIndex(int position) {
        // The index is shown one-based: the third of five images shows 3/5.
        tvIndex.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    /** Full URLs and existing local files load as they are; server paths get the backend host. */
    static Object source(String path) {
        if (path == null) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // The userfiles check runs before the local-file test, so any path containing that word is
        // rewritten by TextUtils.repalaceImgUrl and prefixed with HOST.
        if (path.contains("userfiles")) {
            return HOST + TextUtils.repalaceImgUrl(path);
        }
        File file = new File(path);
        // Only a path that is absolute and exists at this moment loads from disk. A relative or
        // missing path falls through to the host URL.
        if (file.isAbsolute() && file.exists()) {
            return file;
        }
        // A leading slash is added when it is absent, e.g. img/a.jpg becomes HOST followed by
        // /img/a.jpg.
        return HOST + (path.startsWith("/") ? path : "/" + path);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageBrowseActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Called right after finish, this replaces the closing animation with a fade.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // source() returns only a String or a File, so the instanceof check picks the matching
            // Glide load overload and the String cast in the else branch always holds.
            Object source = source(images.get(position));
            if (source instanceof File) {
                Glide.with(ImageBrowseActivity.this).load((File) source).into(imageView);
            } else {
                Glide.with(ImageBrowseActivity.this).load((String) source).into(imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the ImageView itself (see isViewFromObject), so removing it from
            // the container is all the cleanup needed.
            container.removeView((View) object);
        }
    }
}
