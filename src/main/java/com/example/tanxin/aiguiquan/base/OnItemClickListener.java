package com.example.tanxin.aiguiquan.base;

import android.view.View;

/**
 * Item clicks of the app's own RecyclerView adapters.
 */
public interface OnItemClickListener {
    void onClick(int position, View v);
}
