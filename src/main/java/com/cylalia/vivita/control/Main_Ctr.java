/*
 * Lazily created singleton that binds MainService to the Application and holds the bound instance.
 * SetApplication must run before IMainService_Init, which binds with BIND_AUTO_CREATE. When the
 * connection completes, mIMainService holds the service taken from its binder, and it goes back to
 * null on disconnect. getInstance and getMe behave identically.
 */
package com.cylalia.vivita.control;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class Main_Ctr {

    public static Main_Ctr me_Ins;
    public static Main_Ctr getInstance() {

        if (me_Ins == null)
            me_Ins = new Main_Ctr();

        return me_Ins;

    }

    public static Main_Ctr getMe() {

        if (me_Ins == null)
            me_Ins = new Main_Ctr();

        return me_Ins;
    }


    Main_Ctr() {

    }

    public static Application mApp;
    public void SetApplication(Application app) {
        mApp = app;
    }


    private ServiceConnection Connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIMainService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The cast works only because MainService.onBind returns its MyServiceBinder.
            MainService.MyServiceBinder binder = (MainService.MyServiceBinder) service;
            mIMainService = binder.getService();

        }

    };

    /**
     * Null until onServiceConnected runs, which happens after bindService returns, so callers must
     * check it.
     */
    public MainService mIMainService;

    public void IMainService_Init(){

        Intent it = new Intent(mApp, MainService.class);
        mApp.bindService(it, Connection, Context.BIND_AUTO_CREATE);
    }
}
