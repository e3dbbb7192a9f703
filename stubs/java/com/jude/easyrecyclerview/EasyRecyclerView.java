/* Stand-in for the EasyRecyclerView library (com.jude:easyrecyclerview 4.x, not on Maven Central): a FrameLayout holding
   a SwipeRefreshLayout around a RecyclerView, a progress view and an empty view. Whenever the adapter's data changes it
   shows the recycler, or the empty view when the adapter holds no data; showing any of them stops refreshing. */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout ptrLayout;
    private final RecyclerView recycler;
    private final FrameLayout progressView;
    private final FrameLayout emptyView;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ptrLayout = new SwipeRefreshLayout(context);
        ptrLayout.setEnabled(false);
        FrameLayout content = new FrameLayout(context);
        recycler = new RecyclerView(context);
        recycler.setClipToPadding(false);
        content.addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new FrameLayout(context);
        emptyView.setClickable(true);
        content.addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressView = new FrameLayout(context);
        progressView.setClickable(true);
        progressView.addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ptrLayout.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Pull-to-refresh works over every state, but only when the list is scrolled to its top.
        ptrLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                return recycler.getVisibility() == VISIBLE && recycler.canScrollVertically(-1);
            }
        });
        addView(ptrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showRecycler();
    }

    public RecyclerView getRecyclerView() {
        return recycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recycler.setLayoutManager(manager);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recycler.setItemAnimator(animator);
    }

    public void setRefreshingColorResources(int... colRes) {
        ptrLayout.setColorSchemeResources(colRes);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        ptrLayout.setEnabled(true);
        ptrLayout.setOnRefreshListener(listener);
    }

    public void setEmptyView(View view) {
        emptyView.removeAllViews();
        emptyView.addView(view);
    }

    /** Sets the adapter; shows the progress view while it holds no data. */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        recycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new EasyDataObserver(this));
        if (dataCount() == 0) showProgress();
        else showRecycler();
    }

    private int dataCount() {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        if (adapter instanceof RecyclerArrayAdapter) return ((RecyclerArrayAdapter) adapter).getCount();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Shows the recycler, or the empty view when the adapter holds no data. A RecyclerArrayAdapter calls it only
        for changes of its data (not of its footer). */
    public static class EasyDataObserver extends RecyclerView.AdapterDataObserver {
        private final EasyRecyclerView view;

        public EasyDataObserver(EasyRecyclerView view) {
            this.view = view;
        }

        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            update();
        }

        private void update() {
            if (view.dataCount() == 0) view.showEmpty();
            else view.showRecycler();
        }
    }

    private void hideAll() {
        emptyView.setVisibility(GONE);
        progressView.setVisibility(GONE);
        ptrLayout.setRefreshing(false);
        recycler.setVisibility(INVISIBLE);
    }

    /** Shows the empty view (or the recycler when no empty view is set); stops refreshing. */
    public void showEmpty() {
        if (emptyView.getChildCount() > 0) {
            hideAll();
            emptyView.setVisibility(VISIBLE);
        } else {
            showRecycler();
        }
    }

    public void showProgress() {
        hideAll();
        progressView.setVisibility(VISIBLE);
    }

    public void showRecycler() {
        hideAll();
        recycler.setVisibility(VISIBLE);
    }
}
