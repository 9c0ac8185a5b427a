/*
 * Stand-in for the band maker's SDK class com.gent.smart.controller.WatchUserParaSet: user parameters.
 */
package com.gent.smart.controller;

public class WatchUserParaSet {

    public static class UserParaSetData {
        /** 0 male, 1 female. */
        public int mGender;
        /** cm, kg, years. */
        public int mHeight;
        public int mWeight;
        public int mAge;
    }
}
