/*
 * Shows eight on/off switches, one per notification source, each mirrored to an integer flag in
 * AppIC.SData() under a "Message_..." key, where 1 means on. init_View binds the views and calls
 * configure_view. configure_view first sets every switch from its stored flag and only then
 * attaches one shared listener, so those initial setChecked calls write nothing back. The listener
 * tells the switches apart by view id and writes 1 or 0 to the matching key. Once the switches are
 * ready, init_View asks PermissionUtil for its notification permission, and the back button
 * finishes the activity.
 */
package com.cylalia.vivita.smart_band.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.gent.smart.AppIC;
import com.cylalia.vivita.R;
import com.cylalia.vivita.utils.PermissionUtil;
import com.cylalia.vivita.utils.StatusBarUtils;

public class MessageActivity extends Activity implements View.OnClickListener{

  /**
   * Set to this in init_View; used for the status bar colour and for finish().
   */
  private Activity mActivity;

  /**
   * Null until init_View looks them up, so configure_view must run after those lookups.
   */
  private Switch sw_QQ,sw_Wx,sw_Call,sw_Sms,sw_FaceBook,sw_TwitTer,sw_WhatsApp,sw_LinkedIn;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before init_View, since every findViewById there searches it.
    setContentView(R.layout.activity_message);

    init_View();
  }

  @Override
  public void onDestroy(){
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

  }

  public void init_View(){
    mActivity = this;
    StatusBarUtils.setWindowStatusBarColor(mActivity,R.color.cl_dark_step);

    findViewById(R.id.btn_left).setOnClickListener(this);

    sw_QQ = findViewById(R.id.cb_QQ);
    sw_Wx = findViewById(R.id.cb_Wx);
    sw_Call = findViewById(R.id.cb_call);
    sw_Sms = findViewById(R.id.cb_Sms);
    sw_FaceBook = findViewById(R.id.cb_FaceBook);
    sw_TwitTer = findViewById(R.id.cb_TwitTer);
    // The id cb_Linked pairs with the key "Message_LinkedIn" here and in the listener below; cb_Wx
    // likewise pairs with "Message_Wechat".
    sw_LinkedIn = findViewById(R.id.cb_Linked) ;
    sw_WhatsApp = findViewById(R.id.cb_WhatsApp);

    configure_view();

    // Runs after the switches are bound and configured, so the screen shows the stored state
    // whatever the permission step does.
    PermissionUtil.Open_BTNotiPermission(this);

  }

  public void configure_view(){


    // Any stored value other than 1 leaves the switch off, so only an exact 1 reads as enabled.
    if (AppIC.SData().getIntData("Message_QQ")==1)
      sw_QQ.setChecked(true);
    else
      sw_QQ.setChecked(false);

    if (AppIC.SData().getIntData("Message_Wechat")==1)
      sw_Wx.setChecked(true);
    else
      sw_Wx.setChecked(false);

    if (AppIC.SData().getIntData("Message_Call")==1)
      sw_Call.setChecked(true);
    else
      sw_Call.setChecked(false);

    if (AppIC.SData().getIntData("Message_Sms")==1)
      sw_Sms.setChecked(true);
    else
      sw_Sms.setChecked(false);

    if (AppIC.SData().getIntData("Message_FaceBook")==1)
      sw_FaceBook.setChecked(true);
    else
      sw_FaceBook.setChecked(false);

    if (AppIC.SData().getIntData("Message_TwitTer")==1)
      sw_TwitTer.setChecked(true);
    else
      sw_TwitTer.setChecked(false);

    if (AppIC.SData().getIntData("Message_WhatsApp")==1)
      sw_WhatsApp.setChecked(true);
    else
      sw_WhatsApp.setChecked(false);

    if (AppIC.SData().getIntData("Message_LinkedIn")==1)
      sw_LinkedIn.setChecked(true);
    else
      sw_LinkedIn.setChecked(false);



    // One listener serves all eight switches; adding a switch needs both a case here and a
    // setOnCheckedChangeListener call below.
    Switch.OnCheckedChangeListener listener = new Switch.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // An id with no case falls through the switch and writes nothing.
        switch (id){
          case R.id.cb_QQ:
            if (isChecked)
          AppIC.SData().setIntData("Message_QQ",1);
            else
          AppIC.SData().setIntData("Message_QQ",0);
            break;
          case R.id.cb_Wx:
            if (isChecked)
          AppIC.SData().setIntData("Message_Wechat",1);
            else
          AppIC.SData().setIntData("Message_Wechat",0);
            break;
          case R.id.cb_call:
            if (isChecked)
          AppIC.SData().setIntData("Message_Call",1);
            else
          AppIC.SData().setIntData("Message_Call",0);
            break;
          case R.id.cb_Sms:
            if (isChecked)
            AppIC.SData().setIntData("Message_Sms",1);
            else
            AppIC.SData().setIntData("Message_Sms",0);
            break;
          case R.id.cb_FaceBook:
            if (isChecked)
            AppIC.SData().setIntData("Message_FaceBook",1);
            else
            AppIC.SData().setIntData("Message_FaceBook",0);
            break;
          case R.id.cb_Linked:
            if (isChecked)
            AppIC.SData().setIntData("Message_LinkedIn",1);
            else
            AppIC.SData().setIntData("Message_LinkedIn",0);
            break;

          case R.id.cb_TwitTer:
            if (isChecked)
            AppIC.SData().setIntData("Message_TwitTer",1);
            else
            AppIC.SData().setIntData("Message_TwitTer",0);
            break;
          case R.id.cb_WhatsApp:
            if (isChecked)
            AppIC.SData().setIntData("Message_WhatsApp",1);
            else
            AppIC.SData().setIntData("Message_WhatsApp",0);
            break;



        }

      }
    };


    sw_QQ.setOnCheckedChangeListener(listener);
    sw_Wx.setOnCheckedChangeListener(listener);
    sw_Call.setOnCheckedChangeListener(listener);
    sw_Sms.setOnCheckedChangeListener(listener);
    sw_FaceBook.setOnCheckedChangeListener(listener);
    sw_TwitTer.setOnCheckedChangeListener(listener);
    sw_WhatsApp.setOnCheckedChangeListener(listener);
    sw_LinkedIn.setOnCheckedChangeListener(listener);



  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    switch (id){

      // The back button closes the screen; the flags are already saved as each switch changes, so
      // nothing is lost.
      case R.id.btn_left:
        mActivity.finish();
        break;
    }
  }
}
