/*
 * Shows a localized toast through Vw_Toast for two known status strings; any other string shows
 * nothing, and a null string throws on equals.
 */
package com.cylalia.vivita;

import android.content.Context;

import com.cylalia.vivita.views.Vw_Toast;

public class ErrorShow {

  public static void BTStMsg(Context ctx,String MsgData ){

    if(MsgData.equals("ConnectionUnnormal")){
      Vw_Toast.makeText(ctx.getResources().getString(R.string.strId_ble_bnormal)).show();
    }else if(MsgData.equals("TryAgainLater"))
      Vw_Toast.makeText(ctx.getResources().getString(R.string.strId_tongbu_shu)).show();

  }



}
