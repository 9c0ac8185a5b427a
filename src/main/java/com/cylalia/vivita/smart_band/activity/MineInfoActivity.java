/*
 * Shows and edits the user profile (name, gender, unit, time mode, height, weight, birthday) kept
 * through L4M's getters and savers, and sends a recomputed profile to the device with
 * L4Command.Brlt_UserParaSet. update_data runs at start and on every resume: it reloads all
 * values, rewrites a stored "CM KG" unit to "IN LB", and replaces metric height or weight with
 * 5'7" and 130LB defaults, so the screen works in imperial form. Each row opens its own dialog,
 * whose OK handler saves through L4M. Gender, imperial height, weight and birthday then call
 * UserParaSet, which reads everything back and converts it to centimetres, kilograms and an age.
 * Height is stored as 5'7"ft-in but shown as 5'7", and weight is stored as 130LB but shown as 130;
 * the dialogs parse the shown text, so both formats must stay in step.
 */
package com.cylalia.vivita.smart_band.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gent.smart.L4M;
import com.gent.smart.controller.L4Command;
import com.gent.smart.controller.WatchUserParaSet;
import com.gent.smart.utils.DatesUtils;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.SharedPreferenceUtil;
import com.cylalia.vivita.utils.StatusBarUtils;
import com.cylalia.vivita.views.Dialog_Input;
import com.cylalia.vivita.views.wheel.DialogThree;
import com.cylalia.vivita.views.wheel.DialogTwo;

import java.util.Calendar;

public class MineInfoActivity extends Activity implements View.OnClickListener {

    public static final String TAG = "MineInfoActivity";
    private Activity mActivity;
    private RelativeLayout rl_name, rl_gender, rl_unit, rl_time, rl_height, rl_weight, rl_birthday;

    /**
     * Conversion factors used by UserParaSet here and by the device tab's setUserPara.
     */
    public static final double LBS_TO_KG = 0.454, IN_TO_CM = 2.54, FT_TO_M = 0.3048;

    private TextView tv_Name, tv_gender, tv_unit, tv_time, tv_height, tv_weight, tv_birthday;
    /**
     * Holds only the gender dialog, so GenderDialog can cancel an earlier one before building the
     * next.
     */
    Dialog dialog;
    /**
     * Filled by initDatePicker and read by MyCreateDialog; mMonth is zero-based, as
     * DatePickerDialog expects.
     */
    int mDay, mMonth, mYear;
    final int DATE_DIALOG = 10;
    /**
     * After update_data this is always 0, because "CM KG" is rewritten before the unit is tested.
     */
    int mUnit = 1;// 1:cm; 0:in
    /**
     * Set by update_data: only the stored string "12" gives 0, and anything else gives 1.
     */
    int mTime = 1;// 1:24; 0:12

    /**
     * A snapshot of the stored profile, refreshed on each update_data call.
     */
    public String nameStr = "";
    public String genderStr = "";
    public String unitStr = "";
    public String timeStr = "";
    public String birthdayStr = "";
    public String heightStr = "";
    public String weightStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);

        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the profile each time the screen returns to the foreground, so the fields pick
        // up values saved elsewhere.
        update_data("", true);
    }

    public void init_View() {
        mActivity = this;
        StatusBarUtils.setWindowStatusBarColor(mActivity, R.color.cl_dark_step);

        findViewById(R.id.btn_left).setOnClickListener(this);

        rl_name = this.findViewById(R.id.rl_name);
        rl_gender = this.findViewById(R.id.rl_gender);
        rl_unit = this.findViewById(R.id.rl_unit);
        rl_time = this.findViewById(R.id.rl_time);
        rl_height = this.findViewById(R.id.rl_height);
        rl_weight = this.findViewById(R.id.rl_weight);
        rl_birthday = this.findViewById(R.id.rl_birthday);

        rl_name.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_unit.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_height.setOnClickListener(this);
        rl_weight.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);

        tv_Name = this.findViewById(R.id.tv_Name);
        tv_gender = this.findViewById(R.id.tv_gender);
        tv_unit = this.findViewById(R.id.tv_unit);
        tv_time = this.findViewById(R.id.tv_time);
        tv_height = this.findViewById(R.id.tv_height);
        tv_weight = this.findViewById(R.id.tv_weight);
        tv_birthday = this.findViewById(R.id.tv_birthday);

        // onResume also calls update_data, so on first launch the fields are filled twice.
        update_data("", true);
    }

    @SuppressLint("ResourceAsColor")
    public void update_data(String s, boolean uiDrawOnly) {
        nameStr = L4M.GetUserName();
        genderStr = L4M.GetUser_Gender();
        unitStr = L4M.GetUser_Unit();
        timeStr = L4M.GetUser_TimeMode();
        birthdayStr = L4M.GetUser_Birthday();
        heightStr = L4M.GetUser_Height();
        weightStr = L4M.GetUser_Weight();

        // The rewritten unit is saved back, so later calls and UserParaSet also see "IN LB".
        if (unitStr.equals("CM KG")) {
            unitStr = "IN LB";
            L4M.SaveUser_Unit(unitStr);
        }

        if (unitStr.equals("CM KG")) {
            mUnit = 1;
        } else {
            mUnit = 0;
        }

        if (timeStr.equals("12")) {
            tv_time.setText(getResources().getString(R.string.strId_time12));
            mTime = 0;
        } else {
            tv_time.setText(getResources().getString(R.string.strId_time24));
            mTime = 1;
        }


        tv_Name.setText(nameStr);
        // "0" shows male and any other value shows female, matching the "0"/"1" values
        // GenderDialog saves.
        if (genderStr.equals("0")) {
            tv_gender.setText(getResources().getString(R.string.strId_male));
        } else {
            tv_gender.setText(getResources().getString(R.string.strId_female));
        }
        tv_unit.setText(unitStr);
        // A metric height is replaced by the 5'7" default, saved in stored form. An imperial value
        // such as 5'7"ft-in has "ft-in cut off to give 5'7, and a closing quote is added back to
        // give 5'7".
        if (heightStr.contains("CM")) {
            tv_height.setText("5'7\"");
            L4M.SaveUser_Height("5'7\"ft-in");
        } else {
            tv_height.setText(heightStr.replace("\"ft-in", "") + "\"");
        }
        // Same scheme for weight: a "KG" value becomes 130LB, and 130LB is shown as 130.
        if (weightStr.contains("KG")) {
            tv_weight.setText("130");
            L4M.SaveUser_Weight("130LB");
        } else {
            tv_weight.setText(weightStr.replace("LB", ""));
        }
        // The country-based text set here is always replaced by the check below, which shows
        // either "1990-1-1" or the stored year-first string that initDatePicker parses.
        String country = DatesUtils.get_LocalCountryStr(mActivity);
        if (country.equals("CN")) {
            tv_birthday.setText(birthdayStr);
        } else {
            tv_birthday.setText(DatesUtils.getInDTStr(birthdayStr));
        }
        // A stored birthday equal to today's date, in the DatesUtils format, is treated as unset;
        // UserParaSet uses the same test to fall back to age 26.
        if (birthdayStr.equals(DatesUtils.getDate_1to01(DatesUtils.getDate()))) {
            tv_birthday.setText("1990-1-1");
        } else {
            tv_birthday.setText(birthdayStr);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_left:
                mActivity.finish();
                break;
            case R.id.rl_name:
                InputNameDialog();
                break;
            case R.id.rl_birthday:
                // initDatePicker must run first, because it fills the year, month and day that
                // MyCreateDialog passes to the picker.
                initDatePicker();//初始化时间选择dialog
                MyCreateDialog(DATE_DIALOG).show();//显示时间选择dialog
                break;
            case R.id.rl_gender:
                GenderDialog();
                break;
            case R.id.rl_height:
                HeightDialog();
                break;
            case R.id.rl_weight:
                WeightDialog();
                break;
        }
    }

    /**
     * The first branch is imperial: shown text 5'7" loses its quote to give 5'7, which splits on
     * the apostrophe into ft 5 and in 7. These become the starting values of the two wheels.
     */
    private void HeightDialog() {
        if (mUnit == 0) {
            DialogThree.OnOKClickListener listener = new DialogThree.OnOKClickListener() {
                public void click(int ft, int in, int listIndex) {
                    // Only listIndex 0 is acted on; any other index leaves height unchanged.
                    if (listIndex == 0) {
                        tv_height.setText(ft + "'" + in + "\"ft-in");
                        // The text briefly holds the stored form with the "ft-in suffix so that
                        // form is saved. The next line trims it back to the display form that this
                        // dialog parses next time.
                        L4M.SaveUser_Height(tv_height.getText().toString());
                        tv_height.setText(ft + "'" + in + "\"");

                        UserParaSet();
                    }
                }
            };

            DialogThree dialog = new DialogThree(mActivity, getResources().getString(R.string.strId_height));
            String[] strs = tv_height.getText().toString().replace("\"", "").split("'");
            int ft = Integer.valueOf(strs[0]);
            int in = Integer.valueOf(strs[1]);
            dialog.SetCl0(0, 10, ft);
            dialog.SetCl1(0, 11, in);
            dialog.SetCl2_ListFt(0, new String[]{"FT"});
            dialog.SetCl2_List(0, new String[]{"IN"});
            dialog.setOnOKClickListener(listener);
            dialog.show();
        } else {
            DialogTwo.OnOKClickListener listener = new DialogTwo.OnOKClickListener() {
                public void click(int num1, String test) {
                    tv_height.setText(num1 + "CM");
                    L4M.SaveUser_Height(tv_height.getText().toString());
                }
            };

            // The metric wheel starts at 44, so its start index is the value minus 44; for
            // example, 170CM gives 126.
            String str = tv_height.getText().toString().replace("CM", "");
            int heightInit[] = {1, 8, 0};
            heightInit[0] = Integer.valueOf(str) - 44;
            DialogTwo dialog = new DialogTwo(mActivity, getResources().getString(R.string.strId_height), -1, 44, 250, 0, 0, heightInit[0], 0, new String[]{"CM  "});
            dialog.setOnOKClickListener(listener);
            dialog.show();
        }
    }

    /**
     * The wheel index is offset from its minimum, 44 for LB and 20 for KG. For example, a shown
     * weight of 130 gives 86 in LB mode; the ranges are 44 to 562 LB and 20 to 255 KG.
     */
    private void WeightDialog() {
        int itemId = -1;
        int init1 = 1;
        DialogTwo dialog;
        if (mUnit == 0) {
            int itemMin1 = 44;
            int itemMax1 = 562;
            int itemMin2 = 0;
            int itemMax2 = 0;
            String strs = tv_weight.getText().toString();
            init1 = Integer.valueOf(strs) - 44;
            dialog = new DialogTwo(mActivity, getResources().getString(R.string.strId_weight), itemId, itemMin1, itemMax1, itemMin2, itemMax2, init1, 0, new String[]{"LB "});
        } else {
            int itemMin1 = 20;
            int itemMax1 = 255;
            int itemMin2 = 0;
            int itemMax2 = 0;
            String strs = tv_weight.getText().toString().replace("KG", "");
            init1 = Integer.valueOf(strs) - 20;
            dialog = new DialogTwo(mActivity, getResources().getString(R.string.strId_weight), itemId, itemMin1, itemMax1, itemMin2, itemMax2, init1, 0, new String[]{"KG "});
        }
        DialogTwo.OnOKClickListener listener = new DialogTwo.OnOKClickListener() {
            public void click(int num1, String data1) {

                // The unit suffix is added before saving, because UserParaSet strips "LB" or the
                // last two characters when it reads the value back.
                if (mUnit == 0) {
                    tv_weight.setText(num1 + "LB");
                } else {
                    tv_weight.setText(num1 + "KG");
                }
                L4M.SaveUser_Weight(tv_weight.getText().toString());
                UserParaSet();

                // The display goes back to the bare number, since the next WeightDialog parses
                // this text with Integer.valueOf.
                tv_weight.setText(num1 + "");

            }
        };
        dialog.setOnOKClickListener(listener);
        dialog.show();

    }

    /**
     * Expects year-month-day text such as "1990-1-1", which gives 1990, 0, 1 after the month is
     * shifted to zero-based; text in another order makes parseInt throw. Empty text falls back to
     * today.
     */
    public void initDatePicker() {
        String birthsString = tv_birthday.getText().toString();
        if (birthsString.equals("")) {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
        } else {

            mYear = Integer.parseInt(birthsString.split("-")[0]);
            mMonth = Integer.parseInt(birthsString.split("-")[1]) - 1;
            mDay = Integer.parseInt(birthsString.split("-")[2]);
        }
    }

    /**
     * Only DATE_DIALOG yields a dialog; any other id returns null, so a caller that calls show()
     * must pass DATE_DIALOG.
     */
    protected Dialog MyCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG:
                return new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT,
                        mdateListener, mYear, mMonth, mDay);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

            // DatePicker months are zero-based, hence +1, so 1990, 0, 1 gives "1990-01-01". Only
            // the year-first birthday is saved, whatever the display format, because UserParaSet reads
            // the year from its first four characters.
            String birthday = String.format("%02d-%02d-%02d", year, month + 1, dayOfMonth);
            String country = DatesUtils.get_LocalCountryStr(mActivity);
            if (country.equals("CN")) {
                tv_birthday.setText(birthday);
            } else {
                // Shown year-first as update_data does, since initDatePicker parses this text.
                tv_birthday.setText(birthday);
            }

            // Saved before UserParaSet, which reads the birthday back from L4M rather than from
            // this method.
            L4M.SaveUser_Birthday(birthday);
            UserParaSet();
        }
    };

    /**
     * Null or empty input is ignored, so a blank name never replaces the stored one. The name is
     * not sent to the device: no UserParaSet call follows.
     */
    private void InputNameDialog() {

        Dialog_Input.OnOKClickListener listener = new Dialog_Input.OnOKClickListener() {
            public void click(String input) {
                if (input == null) return;
                if (input.isEmpty()) return;

                tv_Name.setText(input);
                L4M.SaveUserName(input);
            }
        };

        nameStr = L4M.GetUserName();
        // Opens prefilled with the name currently stored in L4M.
        Dialog_Input dialog = new Dialog_Input(mActivity, R.string.Str_NUll, nameStr);
        dialog.setOnOKClickListener(listener);
        dialog.show();
    }

    /**
     * "0" for male and "1" for female, the values saved with L4M.SaveUser_Gender.
     */
    String SexStr = null;

    private void GenderDialog() {
        // Cancels any gender dialog still open, so only one exists at a time.
        if (dialog != null) dialog.cancel();
        View inflate = getLayoutInflater().inflate(R.layout.vw_dialog_gender, null);

        dialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The full-width, content-height attributes only take effect when passed to
        // onWindowAttributesChanged before show().
        WindowManager.LayoutParams para = dialog.getWindow().getAttributes();
        para.width = ViewGroup.LayoutParams.FILL_PARENT;
        para.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        RadioGroup rg = inflate.findViewById(R.id.rg);
        SexStr = L4M.GetUser_Gender();
        // The current gender is checked before the listener is attached, so this preselection
        // saves nothing and does not close the dialog.
        if (SexStr.equals("0")) {
            rg.check(R.id.rbtn_man);
        } else {
            rg.check(R.id.rbtn_woman);
        }
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_man:
                        SexStr = "0";
                        tv_gender.setText(getResources().getString(R.string.strId_male));
                        break;
                    case R.id.rbtn_woman:
                        SexStr = "1";
                        tv_gender.setText(getResources().getString(R.string.strId_female));
                        break;
                }

                // Saves the gender code to L4M and the on-screen label to SharedPreferenceUtil,
                // sends the profile, then closes the dialog.
                L4M.SaveUser_Gender(SexStr);
                new SharedPreferenceUtil(mActivity).setFMSex(tv_gender.getText().toString());
                UserParaSet();
                dialog.cancel();
            }
        });
        dialog.onWindowAttributesChanged(para);
        dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        dialog.show();

    }

    /**
     * Starts from defaults of male, 170 cm, 60 kg and age 26; with no stored unit it uses 165 cm
     * and 59 kg. For IN LB, 5'7"ft-in gives 5×0.3048×100 + 7×2.54 = 170.18, truncated to 170, and
     * 130LB gives 130×0.454 = 59.02, truncated to 59. For other units, the last two characters are
     * cut off, so 170CM gives 170.
     */
    private void UserParaSet() {
        String genderStr = L4M.GetUser_Gender();
        String unitStr = L4M.GetUser_Unit();
        String heightStr = L4M.GetUser_Height();
        String weightStr = L4M.GetUser_Weight();
        String birthdayStr = L4M.GetUser_Birthday();

        int gender = 0;// 0:男, 1:女
        int height = 170, weight = 60, age = 26;

        // Any non-empty gender that is not a number makes parseInt throw here.
        if (TextUtils.isEmpty(genderStr) == false)
            gender = Integer.parseInt(genderStr);

        if (!TextUtils.isEmpty(unitStr)) {
            if (unitStr.equals("IN LB")) {
                if (TextUtils.isEmpty(heightStr) == false) {
                    int hi1[] = {5, 7};
                    String strs[] = heightStr.replace("\"ft-in", "").split("'");
                    hi1[0] = Integer.valueOf(strs[0]);
                    hi1[1] = Integer.valueOf(strs[1]);
                    height = (int) (hi1[0] * FT_TO_M * 100 + hi1[1] * IN_TO_CM);
                }
                if (TextUtils.isEmpty(weightStr) == false) {
                    int we = Integer.valueOf(weightStr.replace("LB", ""));
                    weight = (int) (we * LBS_TO_KG);
                }
            } else {// CM KG
                if (TextUtils.isEmpty(heightStr) == false) {

                    height = Integer.parseInt(heightStr.substring(0, heightStr.length() - 2));
                }
                if (TextUtils.isEmpty(weightStr) == false) {

                    weight = Integer.parseInt(weightStr.substring(0, weightStr.length() - 2));
                }
            }
        } else {
            height = 165;
            weight = 59;
        }

        if (TextUtils.isEmpty(birthdayStr) == false) {
            if (birthdayStr.equals(DatesUtils.getDate_1to01(DatesUtils.getDate()))) {
                age = 26;
            } else {
                // Only years are compared: the current year minus the first four characters of the
                // birthday, so the result can exceed the completed years by one.
                String years = DatesUtils.getYear();
                int year0 = Integer.parseInt(years);
                int year1 = Integer.parseInt(birthdayStr.substring(0, 4));
                age = year0 - year1;
            }

        }

        WatchUserParaSet.UserParaSetData userdata = new WatchUserParaSet.UserParaSetData();
        userdata.mGender = gender;
        userdata.mHeight = height;
        userdata.mWeight = weight;
        userdata.mAge = age;

        // The command string is only logged here; nothing else reads it.
        String strParaSet = L4Command.Brlt_UserParaSet(userdata);
        Log.e(TAG, "ret:" + strParaSet);
    }

}
