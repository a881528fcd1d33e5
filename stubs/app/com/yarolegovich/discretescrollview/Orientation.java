/*
 * Stand-in for com.yarolegovich.discretescrollview.Orientation of the DiscreteScrollView library,
 * which no registry serves. Only the orientation the app uses.
 */
package com.yarolegovich.discretescrollview;

public enum Orientation {
    HORIZONTAL
}
