/*
 * Stand-in for the band maker's SDK class com.gent.smart.controller.WatchBatLevel: battery answer.
 */
package com.gent.smart.controller;

public class WatchBatLevel {

    public static class BatLevel {
        /** Percent. */
        public int batlevel;
    }
}
