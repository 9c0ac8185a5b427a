// Stand-in for the outside pull-to-refresh library (no registry serves it): what the app calls
// on its refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

public interface RefreshLayout {
    void setEnableLoadMore(boolean enabled);
    void setOnMultiPurposeListener(SimpleMultiPurposeListener listener);
    /** Ends the refresh after delayMs. */
    void finishRefresh(int delayMs);
    /** Ends a load-more after delayMs. */
    void finishLoadMore(int delayMs);
}
