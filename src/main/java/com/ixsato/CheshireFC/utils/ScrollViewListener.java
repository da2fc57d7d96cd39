/*
 * Callback for scroll changes on a ScrollViewExt, receiving the new and previous x and y offsets.
 */
package com.ixsato.CheshireFC.utils;

public interface ScrollViewListener {

    void onScrollChanged(ScrollViewExt scrollView,
                         int x, int y, int oldx, int oldy);

}
