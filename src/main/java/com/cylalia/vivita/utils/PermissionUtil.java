/*
 * Handles the app's notification and runtime permissions. isNotificationEnabled asks AppOpsManager
 * through reflection whether the app may post notifications. isNotificationListenerServiceEnabled
 * looks for NotiLService in the secure setting that lists granted listeners. Open_BTNotiPermission
 * uses both checks to decide whether to show a dialog leading to the listener settings, then
 * disables and re-enables the NotiLService component. checkPermissions requests whichever entries
 * of the permissions list are not yet granted.
 */
package com.cylalia.vivita.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.gent.smart.services.NotiLService;
import com.cylalia.vivita.R;
import com.cylalia.vivita.views.Dialog_Confirm;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PermissionUtil {
    private final static String OP_POST_NOTIFICATION = "OP_Post_Notification";
    private final static String CHECK_OP_NO_THROW = "checkOpNoThrow";
    public static final int MY_PERMISSIONS_REQUEST_CODE = 10;
    private final static String TAG = "PermissionUtil";
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        // checkOpNoThrow and the OP_POST_NOTIFICATION constant are looked up by name through
        // reflection. Any failed lookup or call falls through to the catch blocks, and the method
        // returns false.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the object passed to get is ignored and the op code is read
            // from the class.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode gives false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("WrongConstant")
    public static void SetOn_NotiListener(Context context) {
        // The setting holds the flattened names of every granted listener, joined by colons, so a
        // contains test on "package/class" tells whether NotiLService has access. A null setting
        // means none was granted.
        String strListener = android.provider.Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        Log.i(TAG, "strListener = " + strListener);
        if (strListener != null && strListener.contains("com.cylalia.vivita/com.gent.smart.services.NotiLService")) {
            ComponentName cn = new ComponentName(context, NotiLService.class);
            PackageManager pm = context.getPackageManager();
            // Disabling and then enabling the component makes the system see the listener as
            // changed and bind it again, and DONT_KILL_APP keeps the process running. This runs
            // only when access is already granted.
            pm.setComponentEnabledSetting(cn,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(cn,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Same disable and enable cycle as SetOn_NotiListener, but it runs whether or not access has
     * been granted.
     */
    public static void SetEn_NotificationListenerService(Context mContext) {
        PackageManager pm = mContext.getPackageManager();
        ComponentName nledComponent = new ComponentName(mContext, NotiLService.class);
        pm.setComponentEnabledSetting(nledComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(nledComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Same test as SetOn_NotiListener, without the component toggle; a null setting or a missing
     * entry gives false.
     */
    public static boolean isNotificationListenerServiceEnabled(Context context) {
        String strListener = android.provider.Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        Log.i(TAG, "strListener = " + strListener);
        if (strListener != null && strListener.contains("com.cylalia.vivita/com.gent.smart.services.NotiLService")) {
            return true;
        }
        return false;
    }
    public static void Open_BTNotiPermission(final Activity iActivity){
        if (!isNotificationListenerServiceEnabled(iActivity)) {
            // The dialog appears only when the listener has no access and app notifications are
            // also off; its OK button opens the system listener settings page.
            if (!isNotificationEnabled(iActivity)){
                Dialog_Confirm confirm = new Dialog_Confirm(iActivity, "", iActivity.getResources().getString(R.string.strId_tongzhi));
                confirm.setOnOKClickListener(new Dialog_Confirm.OnOKClickListener() {
                    @Override
                    public void click() {
                        Intent intent = new
                                Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        iActivity.startActivity(intent);
                    }
                });
                confirm.show();
            }
        }
        // Runs on every call, even while the dialog is still showing.
        SetEn_NotificationListenerService(iActivity);
    }
     /**
      * The permissions are checked in this order, and the request lists the missing ones in the
      * same order.
      */
     static String[] permissions = {Manifest.permission.CAMERA ,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS};//危险权限列表
     /**
      * Shared static buffer, cleared at the start of every check so entries from an earlier call
      * do not carry over.
      */
     static ArrayList<String> pms = new ArrayList<>();

    public static void checkPermissions(Activity activity) {
       // Before API 23 these permissions are granted at install time, so there is nothing to
       // request.
       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
           return;
       }
        pms.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                pms.add(permissions[i]);
            }
        }
        if (pms.size() > 0) {
            // The answer reaches the activity's onRequestPermissionsResult with request code 10;
            // nothing is requested when all nine are granted.
            ActivityCompat.requestPermissions(activity, pms.toArray(new String[pms.size()]), MY_PERMISSIONS_REQUEST_CODE);
        }
    }
}
