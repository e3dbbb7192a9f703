/* Stand-in for FlycoTabLayout's SegmentTabLayout (com.flyco.tablayout, not on Maven Central): a row of segment tabs
   from setTabData, drawn for the accent-coloured title bars it sits on: a white outline, the selected segment filled
   white with its text in the theme's accent colour, the others with white text. Tapping a segment selects it and
   calls onTabSelect (onTabReselect when already selected); setCurrentTab selects without calling the listener. */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SegmentTabLayout extends LinearLayout {
    private final int color;
    private final float radius;
    private OnTabSelectListener listener;
    private int currentTab;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    /**
     * The attrs here go only to LinearLayout. The stub reads none of the library's tl_ styling
     * attributes, so colours, corner radius and text size set in layout XML are ignored. It always
     * draws with the theme accent colour and white.
     */
    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedValue value = new TypedValue();
        color = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true) ? value.data : 0xFFFF596E;
        radius = 4 * getResources().getDisplayMetrics().density;
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(radius);
        border.setStroke(Math.max(1, (int) (getResources().getDisplayMetrics().density + 0.5f)), 0xFFFFFFFF);
        setBackground(border);
    }

    public void setTabData(String[] titles) {
        if (titles == null || titles.length == 0) throw new IllegalStateException("Titles can not be NULL or EMPTY !");
        removeAllViews();
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tab.setPadding(pad, 0, pad, 0);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) listener.onTabSelect(position);
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setCurrentTab(Math.min(currentTab, titles.length - 1));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? color : 0xFFFFFFFF);
            if (selected) {
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(0xFFFFFFFF);
                float l = i == 0 ? radius : 0, r = i == n - 1 ? radius : 0;
                fill.setCornerRadii(new float[]{l, l, r, r, r, r, l, l});
                tab.setBackground(fill);
            } else {
                tab.setBackground(null);
            }
        }
    }
}
