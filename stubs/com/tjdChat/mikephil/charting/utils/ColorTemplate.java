// Stand-in for the outside chart library (no registry serves it): ready-made colour lists.
package com.tjdChat.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {
            Color.rgb(38, 166, 154), Color.rgb(255, 167, 38), Color.rgb(239, 83, 80), Color.rgb(66, 165, 245)};
}
