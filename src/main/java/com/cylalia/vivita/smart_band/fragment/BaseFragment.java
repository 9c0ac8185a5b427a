/*
 * Creates one of the three main tab fragments by matching a tag against string resources.
 */
package com.cylalia.vivita.smart_band.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cylalia.vivita.R;

public class BaseFragment extends Fragment {

    //按标签创建对应的Fragment，未知标签返回null
    public static BaseFragment newInstance(Context context, String tag) {
        // Tags are compared with the localized resource text, so callers must pass that same text.
        // TextUtils.equals returns false for a null tag.
        if (TextUtils.equals(tag, context.getString(R.string.strid_health_fg))) {
            return new HealthPageFragment();
        } else if (TextUtils.equals(tag, context.getString(R.string.strid_device_fg))) {
            return new DevicePageFragment();
        } else if (TextUtils.equals(tag, context.getString(R.string.strid_mine_fg))) {
            return new MinePageFragment();
        }
        return null;
    }
}
