/*
 * Stand-in for the band maker's SDK distance and energy helper (com.gent.smart.contrs.DisEnergy).
 */
package com.gent.smart.contrs;

import com.gent.smart.L4M;

import java.util.Locale;

public class DisEnergy {

    // Miles = steps × stride / 160934.4 cm, the stride being 0.415 × the user's height in cm.
    public static String getDistance(String steps) {
        return String.format(Locale.US, "%.2f", miles(steps));
    }

    // Kcal = weight in kg × distance in km × 1.036.
    public static String getKcal(String steps) {
        return String.format(Locale.US, "%.1f", weightKg() * miles(steps) * 1.609344 * 1.036);
    }

    private static double miles(String steps) {
        return Integer.parseInt(steps) * heightCm() * 0.415 / 160934.4;
    }

    /** "170CM" or "5'7\"ft-in". */
    private static double heightCm() {
        String h = L4M.GetUser_Height();
        if (h.contains("ft-in")) {
            String[] p = h.replace("\"ft-in", "").split("'");
            return Integer.parseInt(p[0]) * 30.48 + Integer.parseInt(p[1]) * 2.54;
        }
        return Integer.parseInt(h.replace("CM", ""));
    }

    /** "60KG" or "130LB". */
    private static double weightKg() {
        String w = L4M.GetUser_Weight();
        if (w.contains("LB")) {
            return Integer.parseInt(w.replace("LB", "")) * 0.4536;
        }
        return Integer.parseInt(w.replace("KG", ""));
    }
}
