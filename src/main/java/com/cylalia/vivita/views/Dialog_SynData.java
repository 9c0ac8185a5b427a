package com.cylalia.vivita.views;

import android.app.ProgressDialog;
import android.content.Context;

import com.cylalia.vivita.R;

/**
 * Progress dialog shown while the band's data is syncing.
 */
public class Dialog_SynData extends ProgressDialog {
    public Dialog_SynData(Context context) {
        super(context);
        setMessage(context.getString(R.string.dev_syncing));
    }
}
