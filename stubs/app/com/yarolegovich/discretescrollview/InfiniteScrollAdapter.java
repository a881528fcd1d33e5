/*
 * Stand-in for com.yarolegovich.discretescrollview.InfiniteScrollAdapter (DiscreteScrollView
 * library, served by no registry): makes the carousel loop by reporting Integer.MAX_VALUE items
 * (0 while the wrapped adapter is empty), mapping positions onto the wrapped adapter's live item
 * count, and starting in the middle, at the wrapped adapter's first item.
 */
package com.yarolegovich.discretescrollview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<T> {

    private static final int CENTRE = Integer.MAX_VALUE / 2;

    private final RecyclerView.Adapter<T> mWrapped;
    private RecyclerView mRecyclerView;
    private boolean mCentred;

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(
            RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<>(adapter);
    }

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> adapter) {
        mWrapped = adapter;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                centre();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mCentred = false;
        centre();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return mWrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        mWrapped.onBindViewHolder(holder, toWrapped(position));
    }

    @Override
    public int getItemViewType(int position) {
        return mWrapped.getItemViewType(toWrapped(position));
    }

    @Override
    public int getItemCount() {
        return mWrapped.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    private int toWrapped(int position) {
        int count = mWrapped.getItemCount();
        return ((position - CENTRE) % count + count) % count;
    }

    /** Moves to the middle of the loop the first time there are items (again). */
    private void centre() {
        if (mWrapped.getItemCount() == 0) {
            mCentred = false;
        } else if (!mCentred && mRecyclerView != null) {
            mCentred = true;
            mRecyclerView.scrollToPosition(CENTRE);
        }
    }
}
