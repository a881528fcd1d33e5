/*
 * Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView (DiscreteScrollView library,
 * served by no registry): a horizontal RecyclerView paged by a PagerSnapHelper. The item nearest
 * the centre becomes current whenever the view is idle; scrolls are reported relative to it.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                T currentHolder, T newCurrent);
    }

    private final List<OnItemChangedListener> mItemChangedListeners = new ArrayList<>();
    private final List<ScrollListener> mScrollListeners = new ArrayList<>();
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private DiscreteScrollItemTransformer mTransformer;
    private int mTransitionTime = 150;
    private int mCurrent = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In this stub, items are laid out by a horizontal LinearLayoutManager snapped by
        // PagerSnapHelper, and setOrientation has an empty body. The library instead uses its own
        // layout manager, which honours setOrientation and can scroll vertically.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView view, State state, int position) {
                if (position < 0 || position >= state.getItemCount()) return;
                final float itemWidth = Math.max(1, getChildCount() > 0
                        ? getChildAt(0).getWidth() : getWidth());
                // Scrolls by one item in mTransitionTime ms.
                LinearSmoothScroller scroller = new LinearSmoothScroller(view.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        return (int) Math.ceil(1 + Math.abs(dx) * mTransitionTime / itemWidth);
                    }

                    @Override
                    public int calculateDtToFit(int start, int end, int boxStart, int boxEnd,
                            int snapPreference) {
                        return (boxStart + boxEnd - start - end) / 2;
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        });
        mSnapHelper.attachToRecyclerView(this);
    }

    /** HORIZONTAL, the only orientation, is already set. (RecyclerView.Orientation hides ours.) */
    public void setOrientation(com.yarolegovich.discretescrollview.Orientation orientation) {
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        mItemChangedListeners.add(listener);
    }

    public void addScrollListener(ScrollListener<?> listener) {
        mScrollListeners.add(listener);
    }

    public void setItemTransitionTimeMillis(int millis) {
        mTransitionTime = millis;
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        mTransformer = transformer;
        update();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View snap = mSnapHelper.findSnapView(getLayoutManager());
        if (snap != null && getScrollState() == SCROLL_STATE_IDLE) {
            // Centres the nearest item, e.g. after scrollToPosition put it at the start.
            int dx = mSnapHelper.calculateDistanceToFinalSnap(getLayoutManager(), snap)[0];
            if (dx != 0) scrollBy(dx, 0);
        }
        update();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        update();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) update();
    }

    private void update() {
        View nearest = null;
        float nearestOffset = 0;
        float centre = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Signed distance of the child's centre from the centre, in items.
            float offset = ((child.getLeft() + child.getRight()) / 2f - centre)
                    / Math.max(1, child.getWidth());
            if (mTransformer != null) mTransformer.transformItem(child, clamp(offset));
            if (nearest == null || Math.abs(offset) < Math.abs(nearestOffset)) {
                nearest = child;
                nearestOffset = offset;
            }
        }
        if (nearest == null) {
            mCurrent = NO_POSITION;
            return;
        }
        int position = getChildAdapterPosition(nearest);
        boolean idle = getScrollState() == SCROLL_STATE_IDLE;
        if (position == NO_POSITION) return;
        if (position != mCurrent && (idle || mCurrent == NO_POSITION)) {
            mCurrent = position;
            for (OnItemChangedListener l : new ArrayList<>(mItemChangedListeners)) {
                l.onCurrentItemChanged(getChildViewHolder(nearest), position);
            }
        } else if (!idle) {
            // How far the scroll has gone from the current item toward its neighbour.
            float scrolled = clamp(position - mCurrent - nearestOffset);
            if (scrolled == 0) return;
            int next = mCurrent + (scrolled > 0 ? 1 : -1);
            for (ScrollListener l : new ArrayList<>(mScrollListeners)) {
                l.onScroll(scrolled, mCurrent, next, findViewHolderForAdapterPosition(mCurrent),
                        findViewHolderForAdapterPosition(next));
            }
        }
    }

    private static float clamp(float value) {
        return Math.max(-1f, Math.min(1f, value));
    }
}
