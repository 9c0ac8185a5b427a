// Stand-in for the outside chart library (no registry serves it): the x axis, drawn along the bottom.
package com.tjdChat.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    /** Kept only: the axis is always drawn along the bottom. */
    public void setPosition(XAxisPosition pos) {
    }
}
