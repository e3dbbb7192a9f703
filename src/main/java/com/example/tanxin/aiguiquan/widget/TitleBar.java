/*
 * A RelativeLayout that builds its four children in code: a 48dp back image pinned left, a title
 * centred in the whole bar, a right image pinned right, and a right text placed left of that image
 * or at the right edge. The initial content comes from XML attributes read once in the
 * constructor; afterwards only the title can be changed. Each clickable child forwards its taps to
 * a listener field that is checked on every click. A listener can therefore be set at any time,
 * and a click before one is set does nothing.
 */
package com.example.tanxin.aiguiquan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.tanxin.aiguiquan.R;

/**
 * Title bar: back image on the left, centred title, text and/or image on the right.
 * XML attributes (declare-styleable TitleBar): tb_title, tb_rightText, tb_rightImage, tb_showLeft (default true).
 */
public class TitleBar extends RelativeLayout {
    private final ImageView imgLeft;
    private final TextView tvTitle;
    private final TextView tvRight;
    private final ImageView imgRight;

    private TitleBarLeftListener leftListener;
    private TitleBarRightTvListener rightTvListener;
    private TitleBarRightImgListener rightImgListener;

    public interface TitleBarLeftListener {
        void leftClick(View v);
    }

    public interface TitleBarRightTvListener {
        void rightTvClick(View v);
    }

    public interface TitleBarRightImgListener {
        void rightImgClick(View v);
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String title = null;
        String rightText = null;
        int rightImage = 0;
        boolean showLeft = true;
        // Construction from code passes null attrs, so the defaults above apply: no title, no
        // right text or image, and a visible back image.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            title = a.getString(R.styleable.TitleBar_tb_title);
            rightText = a.getString(R.styleable.TitleBar_tb_rightText);
            rightImage = a.getResourceId(R.styleable.TitleBar_tb_rightImage, 0);
            showLeft = a.getBoolean(R.styleable.TitleBar_tb_showLeft, true);
            // The four values are copied into locals before the TypedArray is recycled, so nothing
            // reads it afterwards.
            a.recycle();
        }
        // A background given in XML is kept; only a bar without one gets the primary colour.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }
        // The 48dp minimum height matches the 48dp square image views added below.
        setMinimumHeight(dp(48));
        int pad = dp(12);

        imgLeft = new ImageView(context);
        imgLeft.setImageResource(R.drawable.ic_titlebar_back);
        imgLeft.setPadding(pad, pad, pad, pad);
        // The back image is hidden with GONE. The title is centred in the parent rather than
        // placed next to siblings, so hiding the back image does not move it.
        imgLeft.setVisibility(showLeft ? VISIBLE : GONE);
        LayoutParams lpLeft = new LayoutParams(dp(48), dp(48));
        lpLeft.addRule(ALIGN_PARENT_LEFT);
        lpLeft.addRule(CENTER_VERTICAL);
        addView(imgLeft, lpLeft);

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setSingleLine(true);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(title);
        LayoutParams lpTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpTitle.addRule(CENTER_IN_PARENT);
        addView(tvTitle, lpTitle);

        imgRight = new ImageView(context);
        imgRight.setPadding(pad, pad, pad, pad);
        // Resource id 0 means the attribute was absent. The right image then stays GONE and takes
        // no space.
        if (rightImage != 0) {
            imgRight.setImageResource(rightImage);
        } else {
            imgRight.setVisibility(GONE);
        }
        LayoutParams lpImgRight = new LayoutParams(dp(48), dp(48));
        lpImgRight.addRule(ALIGN_PARENT_RIGHT);
        lpImgRight.addRule(CENTER_VERTICAL);
        addView(imgRight, lpImgRight);

        tvRight = new TextView(context);
        tvRight.setTextColor(Color.WHITE);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setPadding(pad, 0, pad, 0);
        tvRight.setText(rightText);
        // The right text is shown only when it is non-empty. No setter exists for it, so its text
        // and visibility are fixed once the bar is constructed.
        tvRight.setVisibility(rightText == null || rightText.isEmpty() ? GONE : VISIBLE);
        LayoutParams lpRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lpRight.addRule(CENTER_VERTICAL);
        // LEFT_OF needs a real view id, so one is generated for the right image only when the
        // image exists. Without an image, the text takes the right edge itself.
        if (rightImage != 0) {
            imgRight.setId(generateViewId());
            lpRight.addRule(LEFT_OF, imgRight.getId());
        } else {
            lpRight.addRule(ALIGN_PARENT_RIGHT);
        }
        addView(tvRight, lpRight);

        // The listener field is read at click time rather than captured here, which is why setters
        // called after construction take effect.
        imgLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.leftClick(v);
                }
            }
        });
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightTvListener != null) {
                    rightTvListener.rightTvClick(v);
                }
            }
        });
        imgRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightImgListener != null) {
                    rightImgListener.rightImgClick(v);
                }
            }
        });
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnTitleBarLeftListener(TitleBarLeftListener listener) {
        leftListener = listener;
    }

    public void setOnTitleBarRightTvListener(TitleBarRightTvListener listener) {
        rightTvListener = listener;
    }

    public void setOnTitleBarRightImgListener(TitleBarRightImgListener listener) {
        rightImgListener = listener;
    }

    /**
     * Density scaling followed by truncation; e.g. 12dp at density 2.75 gives 33 px of padding.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
