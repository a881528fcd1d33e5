/*
 * Stand-in for com.github.florent37.materialviewpager.header.MaterialViewPagerHeaderDecorator of
 * the MaterialViewPager library, which no registry serves: leaves room above the first row for
 * the pager's header.
 */
package com.github.florent37.materialviewpager.header;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MaterialViewPagerHeaderDecorator extends RecyclerView.ItemDecoration {

    private static final int HEADER_HEIGHT_DP = 200;

    @Override
    public void getItemOffsets(Rect outRect, View view,
            RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            float density = parent.getResources().getDisplayMetrics().density;
            outRect.top = Math.round(HEADER_HEIGHT_DP * density);
        }
    }
}
