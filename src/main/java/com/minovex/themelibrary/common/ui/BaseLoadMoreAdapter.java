/*
 * Gives subclasses a trailing progress row. getItemCount and getItemViewType count only that row,
 * onCreateViewHolder builds a bare ProgressBar, and every bind of the row calls onLoadMore.
 * Callers switch the row off with setHasMore(false) once the last page is in.
 */
package com.minovex.themelibrary.common.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Adds a load-more row (type 9990) at the last position while more may follow. Binding the row
 * asks the listener for the next page.
 */
public class BaseLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_LOAD_MORE = 9990;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Starts as true, so a fresh list shows the row at once and its first bind fetches the first
     * page.
     */
    private boolean mHasMore = true;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * 1 for the load-more row while more may follow, else 0.
     */
    @Override
    public int getItemCount() {
        return mHasMore ? 1 : 0;
    }

    /**
     * -1 where the row is not the load-more row.
     */
    @Override
    public int getItemViewType(int position) {
        return mHasMore && position == getItemCount() - 1 ? TYPE_LOAD_MORE : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This runs on every bind, so the listener must ignore repeat calls while a page is still
        // loading, as SkinStoreFragment does with mLoading.
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public void setHasMore(boolean hasMore) {
        // Nothing is notified here; the caller follows with notifyDataSetChanged.
        mHasMore = hasMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }
}
