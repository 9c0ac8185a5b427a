package com.cylalia.vivita.views;

import android.widget.Toast;

import com.cylalia.vivita.IApplct;

/**
 * Short toast shown with the application's context, so any screen (or none) can call it.
 */
public class Vw_Toast {
    public static Toast makeText(String text) {
        return Toast.makeText(IApplct.getInstance(), text, Toast.LENGTH_SHORT);
    }
}
