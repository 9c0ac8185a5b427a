/*
 * Base activity that registers each instance with the IApplct singleton from onCreate until
 * onDestroy. It marks the app as shown between onResume and onPause. It also hides the soft
 * keyboard when a touch-down lands outside the focused EditText.
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cylalia.vivita.IApplct;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IApplct.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IApplct.getInstance().setShow(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IApplct.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IApplct.getInstance().setShow(false);
    }

    /**
     * 关闭软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down events check the keyboard; other events go to the window and then to
        // onTouchEvent, as the default dispatch does.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isShouldHideInput returns true only for a non-null EditText, so v is non-null when
            // its window token is read.
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Returns true when the touch falls outside the field's window rectangle, edges
            // included. With left 100 and width 200, a touch at x = 300 counts as outside.
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
            // 保留点击EditText的事件
        }
        return false;
    }

    /**
     * Closes the activity and then applies the given enter and exit animation resources to the
     * transition.
     */
    public void finish(int type_enter, int type_exit){
        super.finish();
        overridePendingTransition(type_enter, type_exit);
    }
}
