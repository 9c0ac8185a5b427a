// Stand-in for the outside chart library (no registry serves it): the chart's description text, here only switched on or off.
package com.tjdChat.mikephil.charting.components;

public class Description {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
