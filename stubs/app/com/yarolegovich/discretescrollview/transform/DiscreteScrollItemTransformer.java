/*
 * Stand-in for com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer of the
 * DiscreteScrollView library, which no registry serves.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** @param position signed distance of the item from the centre, in items, within [-1, 1] */
    void transformItem(View item, float position);
}
