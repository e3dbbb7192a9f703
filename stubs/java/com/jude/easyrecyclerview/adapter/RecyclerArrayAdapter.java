/* Stand-in for the EasyRecyclerView library (com.jude:easyrecyclerview 4.x, not on Maven Central): an array adapter with
   a load-more / no-more / error footer and item clicks. As in 4.x: addAll(non-empty) re-arms load-more, addAll(empty)
   shows no-more; when the footer is bound with the more view, onLoadMore() is called (posted to the main looper);
   the first bind after stopMore()/pauseMore() skips onNoMoreShow()/onErrorShow(), later binds call them; pauseMore()
   also tells the EasyRecyclerView, which stops refreshing. */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnNoMoreListener {
        void onNoMoreShow();

        void onNoMoreClick();
    }

    public interface OnErrorListener {
        void onErrorShow();

        void onErrorClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int HIDE = 0, MORE = 1, ERROR = 2, NOMORE = 3;
    private static final int FOOTER_TYPE = 13589; // + footer status

    private final List<T> objects = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private RecyclerView.AdapterDataObserver dataObserver; // EasyRecyclerView's, told of data changes only

    private boolean hasFooter, hasMore, hasNoMore, loadingMore, skipNoMore, skipError;
    private int status = HIDE;
    private int moreRes, noMoreRes, errorRes;
    private OnLoadMoreListener moreListener;
    private OnNoMoreListener noMoreListener;
    private OnErrorListener errorListener;

    /**
     * The context is dropped here, whereas the library's adapter keeps it for its getContext().
     */
    public RecyclerArrayAdapter(Context context) {
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    // ---- data

    public void addAll(Collection<? extends T> collection) {
        int n = collection == null ? 0 : collection.size();
        addData(n);
        if (n > 0) objects.addAll(collection);
        if (dataObserver != null) dataObserver.onItemRangeInserted(objects.size() - n, n);
        notifyItemRangeInserted(objects.size() - n, n);
    }

    public void remove(int position) {
        objects.remove(position);
        if (dataObserver != null) dataObserver.onItemRangeRemoved(position, 1);
        notifyItemRemoved(position);
    }

    public void clear() {
        if (hasFooter) {
            status = HIDE;
            loadingMore = false;
        }
        objects.clear();
        if (dataObserver != null) dataObserver.onChanged();
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    /** Number of data items (without the footer). */
    public int getCount() {
        return objects.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    // ---- footer

    private void addFooter() {
        if (hasFooter) return;
        hasFooter = true;
        notifyItemInserted(objects.size());
    }

    public void setMore(int res, OnLoadMoreListener listener) {
        addFooter();
        moreRes = res;
        moreListener = listener;
        hasMore = true;
        if (getCount() > 0) addData(getCount());
    }

    public void setNoMore(int res, OnNoMoreListener listener) {
        addFooter();
        noMoreRes = res;
        noMoreListener = listener;
        hasNoMore = true;
    }

    public void setError(int res, OnErrorListener listener) {
        addFooter();
        errorRes = res;
        errorListener = listener;
    }

    /** Shows the more footer again and asks for more at once. */
    public void resumeMore() {
        loadingMore = false;
        showFooter(MORE);
        moreShown();
    }

    /** Shows the error footer (the empty view when there is no data) and stops refreshing. */
    public void pauseMore() {
        skipError = true;
        loadingMore = false;
        showFooter(ERROR);
        if (dataObserver != null) dataObserver.onChanged();
    }

    /** Shows the no-more footer. */
    public void stopMore() {
        skipNoMore = true;
        loadingMore = false;
        showFooter(NOMORE);
    }

    private void addData(int length) {
        if (hasMore) {
            if (length == 0) {
                if (status == HIDE || status == MORE) {
                    skipNoMore = true;
                    showFooter(NOMORE);
                }
            } else {
                showFooter(MORE);
            }
        } else if (hasNoMore) {
            skipNoMore = true;
            showFooter(NOMORE);
        }
        loadingMore = false;
    }

    private void showFooter(int newStatus) {
        status = newStatus;
        if (hasFooter && getItemCount() > 0) notifyItemChanged(getItemCount() - 1);
    }

    private void moreShown() {
        if (!loadingMore && moreListener != null) {
            loadingMore = true;
            moreListener.onLoadMore();
        }
    }

    private View footerView(ViewGroup parent, final int viewStatus) {
        int res = viewStatus == MORE ? moreRes : viewStatus == NOMORE ? noMoreRes : viewStatus == ERROR ? errorRes : 0;
        if (res == 0) {
            View empty = new FrameLayout(parent.getContext());
            empty.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return empty;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewStatus == NOMORE && noMoreListener != null) noMoreListener.onNoMoreClick();
                else if (viewStatus == ERROR && errorListener != null) errorListener.onErrorClick();
            }
        });
        return view;
    }

    /** The footer was bound: act on the status it shows (posted, so that it runs outside layout). */
    private void footerBound() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case MORE:
                        moreShown();
                        break;
                    case NOMORE:
                        if (!skipNoMore && noMoreListener != null) noMoreListener.onNoMoreShow();
                        skipNoMore = false;
                        break;
                    case ERROR:
                        if (!skipError && errorListener != null) errorListener.onErrorShow();
                        skipError = false;
                        break;
                }
            }
        });
    }

    // ---- RecyclerView.Adapter

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        if (observer instanceof EasyRecyclerView.EasyDataObserver) dataObserver = observer;
        else super.registerAdapterDataObserver(observer);
    }

    @Override
    public int getItemCount() {
        return objects.size() + (hasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter && position == objects.size()) return FOOTER_TYPE + status;
        return 0;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (hasFooter && viewType >= FOOTER_TYPE && viewType <= FOOTER_TYPE + NOMORE) {
            return new BaseViewHolder(footerView(parent, viewType - FOOTER_TYPE));
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && position < objects.size()) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        if (hasFooter && position == objects.size()) {
            footerBound();
        } else {
            holder.setData(getItem(position));
        }
    }
}
