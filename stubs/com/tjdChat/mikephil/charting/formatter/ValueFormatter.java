// Stand-in for the outside chart library (no registry serves it): turns a value into the label the chart draws for it.
package com.tjdChat.mikephil.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}
