/*
 * Stand-in for com.yarolegovich.discretescrollview.transform.ScaleTransformer of the
 * DiscreteScrollView library, which no registry serves: scales an item from 1 at the centre down
 * to the minimum scale at one item's distance.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private float mMinScale = 0.8f;

    private ScaleTransformer() {
    }

    @Override
    public void transformItem(View item, float position) {
        float scale = 1f - (1f - mMinScale) * Math.min(1f, Math.abs(position));
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer mTransformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            mTransformer.mMinScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return mTransformer;
        }
    }
}
