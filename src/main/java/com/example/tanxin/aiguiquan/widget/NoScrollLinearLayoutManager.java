/*
 * A LinearLayoutManager with one switch. When the switch is off, both scroll queries answer false,
 * so the attached RecyclerView does not scroll in either direction. When it is on, the inherited
 * behaviour is unchanged.
 */
package com.example.tanxin.aiguiquan.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager whose scrolling can be switched off.
 */
public class NoScrollLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // The flag can only narrow the parent's answer, so enabling it never makes the manager
        // scroll along an axis it otherwise would not.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
