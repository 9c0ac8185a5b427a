/*
 * Stand-in for the band maker's SDK service com.gent.smart.services.NotiLService: forwards the
 * notifications of the apps switched on in AppIC.SData() to the connected StandInBand.
 */
package com.gent.smart.services;

import android.app.Notification;
import android.os.Bundle;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.gent.smart.AppIC;
import com.gent.smart.L4M;
import com.gent.smart.StandInBand;

public class NotiLService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        StandInBand b = StandInBand.connected;
        if (b == null || L4M.Get_Connect_flag() != 2) return;
        String key = switchKey(sbn);
        if (key == null || AppIC.SData().getIntData(key) != 1) return;
        Bundle ex = sbn.getNotification().extras;
        CharSequence title = ex.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = ex.getCharSequence(Notification.EXTRA_TEXT);
        b.messages.add((title == null ? "" : title) + ": " + (text == null ? "" : text));
    }

    /** The AppIC switch (as MessageActivity stores it) for the notification's app, or null. */
    private String switchKey(StatusBarNotification sbn) {
        if (Notification.CATEGORY_CALL.equals(sbn.getNotification().category)) return "Message_Call";
        String pkg = sbn.getPackageName();
        if (pkg.equals(Telephony.Sms.getDefaultSmsPackage(this))) return "Message_Sms";
        switch (pkg) {
            case "com.tencent.mobileqq":
                return "Message_QQ";
            case "com.tencent.mm":
                return "Message_Wechat";
            case "com.facebook.katana":
                return "Message_FaceBook";
            case "com.twitter.android":
                return "Message_TwitTer";
            case "com.whatsapp":
                return "Message_WhatsApp";
            case "com.linkedin.android":
                return "Message_LinkedIn";
        }
        return null;
    }
}
