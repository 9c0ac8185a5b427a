/*
 * Application subclass that stores itself in a static field for getInstance during onCreate, so
 * getInstance returns null before then. It then forces imperial units and 12-hour time through
 * L4M, replaces stored metric weight and height with imperial defaults, hands itself to Main_Ctr,
 * and passes itself to PermissionUtil.SetOn_NotiListener. It also keeps a list of activities that
 * callers add and remove, plus a show flag with a setter and getter.
 */
package com.cylalia.vivita;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.gent.smart.L4M;
import com.cylalia.vivita.control.Main_Ctr;
import com.cylalia.vivita.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class IApplct extends Application {

    private static IApplct mIApplct;
    private Context context;
    private boolean isShow;

    public Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIApplct = this;
        context = getApplicationContext();
        InitData();
    }


    public static IApplct getInstance() {
        return mIApplct;
    }

    //声明一个集合，在后面的代码中 存放Activity备用
    private List<Activity> activities = new ArrayList<Activity>();

    //初始化用户设置：英制单位、12小时制
    private void InitData(){
        L4M.InitData(this,0);
        L4M.SaveUser_Unit("IN LB");
        L4M.SaveUser_TimeMode("12");
        // Only values containing KG or CM are overwritten, so an imperial weight or height already
        // stored is kept on every launch.
        if (L4M.GetUser_Weight().contains("KG"))
            L4M.SaveUser_Weight("130LB");
        if (L4M.GetUser_Height().contains("CM"))
            L4M.SaveUser_Height("5'7\"ft-in");

        // Main_Ctr keeps this Application and later uses it to bind MainService, so this must run
        // before MainActivity calls IMainService_Init.
        Main_Ctr.getMe().SetApplication(this);
        PermissionUtil.SetOn_NotiListener(this);
    }

    //关联Application和Activity Add
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    //关联Application和Activity Remove
    public void removeActivity(Activity a) {
        activities.remove(a);
    }

    public void setShow(boolean isShow){
        this.isShow=isShow;
    }

    public boolean  isShow(){
        return isShow;
    }


}
