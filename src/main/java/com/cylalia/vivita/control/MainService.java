/*
 * Background service behind a find-phone alert. On creation it registers a receiver for the
 * tjdsmart.ToUi broadcast, opens a ringtone asset, listens for call-state changes, builds a
 * non-cancelable system-window dialog, and starts NotiLService. When a broadcast's ToUi_d1 extra
 * contains FindPhone_Ring, it starts an 11-second countdown, shows the dialog, and starts a
 * looping alarm ring with vibration. The dialog button, an incoming call or the countdown ends the
 * alert through stop_find or the dialog's dismiss listener. Audio focus changes pause, resume or
 * stop the ring, and clients get the running instance through the binder returned by onBind.
 */
package com.cylalia.vivita.control;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.gent.smart.services.NotiLService;
import com.cylalia.vivita.R;

import java.io.IOException;

public class MainService extends Service {
    private static final String TAG = "MainService";

    /**
     * Path inside the app's assets, opened once in init_Alert and closed in onDestroy.
     */
    private static final String RINGTONE_NAME = "music/Alarm_Beep_03.ogg";
    /**
     * Passed with repeat index 0 to Vibrator.vibrate, so the pattern repeats until cancel is
     * called.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{500, 500};         //响500ms，停500ms
    /**
     * Absolute index written to the alarm stream each time a find starts, replacing whatever alarm
     * volume was set before.
     */
    private static final int RING_TONE_VOLUME = 10;       //响铃音量

    /**
     * Static reference set in onCreate; start_NotiLService uses it as the context for starting
     * NotiLService.
     */
    private static MainService mContext;
    private MyServiceBinder mBinder = new MyServiceBinder();

    /**
     * Main_Ctr's connection casts the bound IBinder to this class and calls getService to reach
     * this running instance.
     */
    public class MyServiceBinder extends Binder {
        public MainService getService(){
            return MainService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before start_NotiLService runs, since that method reads mContext.
        mContext =this;
        initReceiver();                     //动态注册一个广播接收者用于查找手机消息
        init_Alert();                       //初始化闹铃工具
        start_NotiLService();               //启动NotiLService
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unReceiver();
        // Ends a ring still going and lets go of the countdown, the call listener and the ringtone.
        timer.cancel();
        stop_find();
        mTM.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        try {
            if (mRingtoneDescriptor != null) mRingtoneDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    //接收 tjdsmart.ToUi 广播传递的消息并作出处理
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("tjdsmart.ToUi");
        registerReceiver(DataReceiver, filter);
    }

    private void unReceiver(){
        // Exceptions are swallowed so onDestroy can continue even if the receiver is not
        // registered.
        try {
            unregisterReceiver(DataReceiver);
        }catch (Exception e){

        }
    }

    private BroadcastReceiver DataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String RawDt = intent.getStringExtra("ToUi_d1");
                if (RawDt == null) {
                    return;
                }
                // Any extra containing FindPhone_Ring starts a find, even while one is running;
                // applyRingAndVib then stops the current ring before starting a new one.
                if(RawDt!=null && RawDt.contains("FindPhone_Ring")){
                    update_AlertDialog(true);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    ////////////////AlertDialog//////////////////////////////////

    private TelephonyManager mTM = null;
    private MediaPlayer mMediaPlayer = null;
    private Vibrator mVibrator = null;
    private AssetFileDescriptor mRingtoneDescriptor = null;

    /**
     * Registered only while ringing: applyRingAndVib requests transient focus with it and
     * stopRingAndVib abandons it. Losing focus pauses the ring, and regaining full focus restarts
     * ring and vibration.
     */
    AudioManager.OnAudioFocusChangeListener  mAudioListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:        //暂时失去音频焦点，并会很快再次获得音频焦点
                case AudioManager.AUDIOFOCUS_LOSS:
                    pauseRingAndVib();
                    break;
                case AudioManager.AUDIOFOCUS_NONE:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    stopRingAndVib();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    replayRingAndVib();
                    break;
                default:
                    break;
            }
        }
    };

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state,String incomingNumber){          //state：电话状态   incomingNumber:来电号码
            Log.i(TAG, "PhoneStateListener, new state=" + state);
            // Only the ringing state is handled; dismissing the dialog fires its dismiss listener,
            // which stops ring and vibration.
            if (state == TelephonyManager.CALL_STATE_RINGING){
                //来电时关闭闹铃
                if(mAlertDialog!=null && mAlertDialog.isShowing())
                    mAlertDialog.dismiss();
            }
        }
    };

    void init_Alert() {
        AssetManager aMgr = this.getAssets(); //获得assets资源管理器
        try {
            mRingtoneDescriptor = aMgr.openFd(RINGTONE_NAME);       //打开Alarm_Beep_03.ogg
        } catch (IOException e) {
            e.printStackTrace();
        }
        mTM = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);   //获取系统电话服务
        // Undone in onDestroy by listening again with LISTEN_NONE.
        mTM.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);  //通过传递属性PhoneStateListener.LISTEN_CALL_STATE处理电话的监听情况

        init_AlertDialog();

    }

    /**
     * Null checks make repeat calls do nothing. stop_find calls this directly and then again
     * through the dismiss listener, so the second call finds both fields null.
     */
    private void stopRingAndVib() {
        if (mMediaPlayer!= null) {
            mMediaPlayer.stop();
            ((AudioManager)getSystemService(AUDIO_SERVICE)).abandonAudioFocus(mAudioListener);
            mMediaPlayer.release();     //释放媒体播放器的资源
            mMediaPlayer = null;
        }
        if (mVibrator != null) {        //停止震动
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    /**
     * Keeps mMediaPlayer so replayRingAndVib can resume it, but drops the vibrator, which replay
     * fetches again.
     */
    private void pauseRingAndVib() {
        if (mMediaPlayer!= null) {
            mMediaPlayer.pause();      //暂停播放振铃
        }
        if (mVibrator != null) {        //停止震动
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    private void replayRingAndVib() {
        if (mMediaPlayer!= null) {
            mMediaPlayer.start();
        }
        mVibrator =(Vibrator) getSystemService(VIBRATOR_SERVICE);
        mVibrator.vibrate(VIBRATE_PATTERN , 0);
    }

    private void applyRingAndVib() {
        // Stopping first releases any earlier player and its audio focus, so a repeated find does
        // not leave two players running.
        stopRingAndVib();
        mMediaPlayer = new MediaPlayer();   //步骤1：mMediaPlayer = new MediaPlayer().
        try {
            // An asset descriptor refers to a region of the APK file, so the offset and length
            // select just the ringtone bytes.
            mMediaPlayer.setDataSource(mRingtoneDescriptor.getFileDescriptor(), mRingtoneDescriptor.getStartOffset(), mRingtoneDescriptor.getLength());

            mMediaPlayer.setLooping(true);      //设置循环播放
            AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, RING_TONE_VOLUME, 0);
            // The stream type has to be set before prepare for MediaPlayer to apply it.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {     //添加错误处理监听
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopRingAndVib();
                    // Returning false makes MediaPlayer also call its completion listener, and
                    // none is set here.
                    return false;
                }
            });
            mMediaPlayer.prepare();         //步骤2：调用 prepare()
            audioManager.requestAudioFocus(mAudioListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            mMediaPlayer.start();           //begin、播放音乐
        } catch (IllegalStateException e) {
            Log.e(TAG, "Media Player IllegalStateException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "Media Player IOException");
            e.printStackTrace();
        }
        // Vibration starts even if player setup threw one of the exceptions caught above.
        mVibrator =(Vibrator) getSystemService(VIBRATOR_SERVICE);
        mVibrator.vibrate(VIBRATE_PATTERN , 0);
    }

    /////////////////////////AlertDialog//////////////////////////////////

    private AlertDialog mAlertDialog = null;
    private View mContentView = null;

    private void init_AlertDialog() {
        // The parent is null because the dialog attaches the view itself through setView.
        mContentView = LayoutInflater.from(this).inflate(R.layout.vw_alert_dialog_view, null);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Whichever button is pressed (only the negative one exists) ends the find.
                switch(which) {
                    default:
                        stop_find();
                        break;
                }
            }
        };

        // Not cancelable, so back presses and outside taps do not close it; it closes through the
        // button, an incoming call or stop_find.
        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.strId_Find_Alert)
                .setCancelable(false)
                .setView(mContentView)
                .setNegativeButton(R.string.strId_Find_End, onClickListener)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        stopRingAndVib();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Volume keys are consumed so they do not change the volume while the
                        // dialog has focus; other keys pass through.
                        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .create();
        // A service has no activity window, so the dialog needs a system window type; from Android
        // O on, apps must use TYPE_APPLICATION_OVERLAY, and the older system types are used before
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        }
        // Lets the dialog wake the screen, appear over the lock screen and keep the screen on
        // while it rings.
        mAlertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    /**
     * The receiver only calls this with true: the timer starts, then the dialog shows, then the
     * ring begins. The false branch dismisses the dialog, whose listener stops the ring.
     */
    private boolean update_AlertDialog(boolean if_start_find) {
        if (if_start_find) {
            timer.start();
            mAlertDialog.show();
            applyRingAndVib();
            return true;

        } else {
            if (mAlertDialog.isShowing()) mAlertDialog.dismiss();
            return false;
        }
    }

    /**
     * With nothing playing or showing this does nothing, which matters when the countdown reaches
     * it after the user already ended the find.
     */
    private void stop_find() {
        stopRingAndVib();

        if (mAlertDialog!= null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

    }

    /**
     * One find lasts 11 s, with a tick each second; started by update_AlertDialog and cancelled in
     * onDestroy.
     */
    CountDownTimer timer = new CountDownTimer(11000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division: 10999 ms gives 10 and 999 ms gives 0. A tick with under one second
            // left stops the find early; onFinish stops it when no such tick comes.
            int time_s= (int)(millisUntilFinished/1000);
            if(time_s==0){
                stop_find();
            }
        }

        @Override
        public void onFinish() {
            stop_find();
        }
    };

    /////////////////////////////////////////////////////////////////////////////////

    public void start_NotiLService(){   //创建NotiLService的Intent对象，
        Log.i(TAG, "startNotificationService()");
        // Uses the static mContext set in onCreate before this call.
        mContext.startService(new Intent(mContext, NotiLService.class));//通过startService(intent)来启动服务

    }


}
