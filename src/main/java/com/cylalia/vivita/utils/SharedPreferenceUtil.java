/*
 * Wraps one private preferences file named "SharedPreferenceUtil" holding the user's sex, reminder
 * times, alarm and clock settings, the step target and do-not-disturb times. Each setter writes
 * one key through the editor made in the constructor and commits it synchronously, except
 * setLauncherTips, which applies it in the background. Getters return the empty string, 0 or false
 * when a key is missing, except getTargetEnable, which defaults to true. Indexed keys are built by
 * appending numbers to a fixed prefix, so setters and getters must pass the same numbers.
 */
package com.cylalia.vivita.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

    /**
     * Every instance opened for this file name reads the same underlying preferences within the
     * process.
     */
    private SharedPreferences sp;

    /**
     * One editor is kept for the instance's lifetime and reused by every setter; each commit
     * writes all changes made through it so far.
     */
    private SharedPreferences.Editor editor;

    public static final String SHARED_FILE_NAME = "SharedPreferenceUtil";// 文件名




    /**
     * 构造函数
     */
    public SharedPreferenceUtil(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = context.getSharedPreferences(SHARED_FILE_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }


    /**
     * 设置个人信息
     *
     */
    public void setFMSex(String iSex) {
        editor.putString("Sex", iSex);
        // commit blocks until the write finishes and returns whether it succeeded; the result is
        // dropped here.
        editor.commit();
    }
    public String getFMSex() {
        // MinePageFragment compares this value with its localized male and female strings; the
        // empty default matches neither.
        return sp.getString("Sex", "");
    }

    /**
     * 久坐小时，分钟
     */
    public void setSedHour(String iH) {
        editor.putString("SedentaryHour", iH);
        editor.commit();
    }
    public String getSedHour() {
        return sp.getString("SedentaryHour", "");
    }
    public void setSedMinute(String iH) {
        editor.putString("SedentaryMinute", iH);
        editor.commit();
    }
    public String getSedMinute() {
        return sp.getString("SedentaryMinute", "");
    }
    /**
     * 饮水提醒小时，分钟
     */
    public void setDrinkHour(String iH) {
        editor.putString("DrinkHour", iH);
        editor.commit();
    }
    public String getDrinkHour() {
        return sp.getString("DrinkHour", "");
    }
    public void setDrinkMinute(String iH) {
        editor.putString("DrinkMinute", iH);
        editor.commit();
    }
    public String getDrinkMinute() {
        return sp.getString("DrinkMinute", "");
    }
    /**
     *表盘1的参数
     *
     */
    public void setSwitch_mid(int ii) {
        editor.putInt("Switch_mid", ii);
        editor.commit();
    }
    public int getSwitch_mid() {
        // A missing key reads as 0.
        return sp.getInt("Switch_mid", 0);
    }
    /**
     *表盘2的参数
     *
     */
    public void setClockId_mid(int ii) {
        // The int key "CLOCKID_mid" is separate from the string keys "CLOCKID_" plus an index that
        // setClockId uses.
        editor.putInt("CLOCKID_mid", ii);
        editor.commit();
    }
    public int getClockId_mid() {
        return sp.getInt("CLOCKID_mid", 0);
    }
    public void setClockHour_mid(String ii) {
        // The unindexed "CLOCKHOUR" and "CLOCKMINUTE" keys are separate from the indexed
        // "CLOCKHOUR_" and "CLOCKMINUTE_" keys further down.
        editor.putString("CLOCKHOUR", ii);
        editor.commit();
    }
    public String getClockHour_mid() {
        return sp.getString("CLOCKHOUR", "");
    }
    public void setClockMinute_mid(String ii) {
        editor.putString("CLOCKMINUTE", ii);
        editor.commit();
    }
    public String getClockMinute_mid() {
        return sp.getString("CLOCKMINUTE", "");
    }
    public void setClockInterval_mid(String ii) {
        editor.putString("CLOCKINTERVAL", ii);
        editor.commit();
    }
    public String getClockInterval_mid() {
        return sp.getString("CLOCKINTERVAL", "");
    }
    //星期
    public void setWeek_day_mid(int nday, int index,boolean iBs) {
        // The key joins both numbers with no separator: nday 3 and index 1 give "Weekday_mid31".
        editor.putBoolean("Weekday_mid"+ nday+index, iBs);
        editor.commit();
    }
    public boolean getWeek_day_mid(int nday,int index) {
        return sp.getBoolean("Weekday_mid"+nday+ index, false);
    }
    /**
     *表盘3的参数
     *
     */
    public void setClockHour(int index,String ii) {
        // Index 2 stores under "CLOCKHOUR_2"; each index keeps its own hour, minute, repeat,
        // interval, id and week values.
        editor.putString("CLOCKHOUR_" + index, ii);
        editor.commit();
    }
    public String getClockHour (int index) {
        return sp.getString("CLOCKHOUR_" + index, "");
    }
    public void setClockMinute (int index,String ii) {
        editor.putString("CLOCKMINUTE_"+index, ii);
        editor.commit();
    }
    public String getClockMinute(int index) {
        return sp.getString("CLOCKMINUTE_"+index, "");
    }
    public void setClockRet(int index, String ii) {
        editor.putString("CLOCKRET_" + index, ii);
        editor.commit();
    }
    public String getClockRet( int index) {
        return sp.getString("CLOCKRET_" + index, "");
    }
    public void setClockInterval (int index,String ii) {
        editor.putString("CLOCKINTERVAL_"+index, ii);
        editor.commit();
    }
    public String getClockInterval(int index) {
        return sp.getString("CLOCKINTERVAL_"+index, "");
    }
    public void setClockId (int index,String ii) {
        editor.putString("CLOCKID_"+index, ii);
        editor.commit();
    }
    public String getClockId(int index) {
        return sp.getString("CLOCKID_"+index, "");
    }
    public void setClockWeek (int index,String ii) {
        editor.putString("CLOCKWeek_"+index, ii);
        editor.commit();
    }
    public String getClockWeek(int index) {
        return sp.getString("CLOCKWeek_"+index, "");
    }
    public void setSwitchEnable(int index,boolean iBs) {
        // This key has no underscore, so index 2 uses "SWITCH_ENABLE2".
        editor.putBoolean("SWITCH_ENABLE"+index, iBs);
        editor.commit();
    }
    public boolean getSwitchEnable(int index) {
        return sp.getBoolean("SWITCH_ENABLE"+index, false);
    }
    //星期
    public void setWeek_day(int nday, int index,boolean iBs) {
        // Joins the digits the same way under the "Weekday" prefix, so nday 3 and index 1 give
        // "Weekday31".
        editor.putBoolean("Weekday"+nday+index, iBs);
        editor.commit();
    }
    public boolean getWeek_day(int nday,int index) {
        return sp.getBoolean("Weekday"+nday+index, false);
    }

    //目标步数
    public void setTargetStep(String ii) {
        editor.putString("TargetStep", ii);
        editor.commit();
    }
    public String getTargetStep() {
        return sp.getString("TargetStep", "");
    }
    //开始小时
    public void setStartDistrHour(String iH) {
        editor.putString("StartDistrHour", iH);
        editor.commit();
    }
    public String getStartDistrHour() {
        return sp.getString("StartDistrHour", "");
    }
    //开始分钟
    public void setStartDistrMinute(String iH) {
        editor.putString("StartDistrMinute", iH);
        editor.commit();
    }
    public String getStartDistrMinute() {
        return sp.getString("StartDistrMinute", "");
    }
    //结束小时，分钟
    public void setEndDistrHour(String iH) {
        editor.putString("EndDistrHour", iH);
        editor.commit();
    }
    public String getEndDistrHour() {
        return sp.getString("EndDistrHour", "");
    }
    public void setEndDistrMinute(String iH) {
        editor.putString("EndDistrMinute", iH);
        editor.commit();
    }
    public String getEndDistrMinute() {
        return sp.getString("EndDistrMinute", "");
    }
    //是否使能
    public boolean getDisturbEnable(){
        return sp.getBoolean("Disturb_ENABLE",false);
    }
    public void setDisturbEnable(boolean iBs) {
        editor.putBoolean("Disturb_ENABLE",iBs);
        editor.commit();
    }
    //目标使能
    public boolean getTargetEnable(){
        // This is the only getter whose default is true, so the target counts as enabled until it
        // is set otherwise.
        return sp.getBoolean("Target_ENABLE",true);
    }
    public void setTargetEnable(boolean iBs) {
        editor.putBoolean("Target_ENABLE",iBs);
        editor.commit();
    }
    //提示是否展示
    public void setLauncherTips(boolean iBs) {
        editor.putBoolean("LauncherTips",iBs);
        // apply writes in the background and returns nothing, unlike the commit used by the other
        // setters.
        editor.apply();
    }
    public boolean getLauncherTips() {
        return sp.getBoolean("LauncherTips",false);
    }
}
