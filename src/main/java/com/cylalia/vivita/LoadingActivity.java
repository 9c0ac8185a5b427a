/*
 * Splash screen. onCreate schedules a Runnable 500 ms later on mHandler, and the Runnable sends a
 * message back to the same handler. handleMessage then starts MainActivity, finishes this activity
 * and applies the push-bottom animations.
 */
package com.cylalia.vivita;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;

import com.cylalia.vivita.smart_band.activity.BaseActivity;

public class LoadingActivity extends BaseActivity {

	private static final int INIT_OK = 0;
	private Activity mActivity;
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message reaching this handler starts the navigation: msg.what is not checked, so
            // INIT_OK only labels the message.
            Intent intent = new Intent();
            intent.setClass(mActivity, MainActivity.class);
            startActivity(intent);

            finish(); // 销毁此Activity，当点击返回键时不会回到此页面

            // 切换过度动画
            overridePendingTransition(R.anim.anim_push_bottom_in,R.anim.anim_push_bottom_out);
            
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Kept so the anonymous Handler can pass the activity as the Intent's context, because
        // inside the Handler "this" is the Handler.
        mActivity = this;
        mHandler.postDelayed(task, 500); // 延时500ms执行任务
    	
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    // 主线程运行的任务
    Runnable task = new Runnable() {
        @Override
        public void run() {
            Message msg = Message.obtain();
            msg.what = INIT_OK;
            mHandler.sendMessage(msg); // 发送消息
        }
    };
}
