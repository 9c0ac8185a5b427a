// Stands in for the outside image-selector library (com.donkingliang.imageselector), which no
// registry serves. Plain: it lists the pictures on the device and returns the one tapped; the
// camera, crop and preview options are taken but not offered.
package com.donkingliang.imageselector.utils;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {
    /** Extra holding the ArrayList<String> of picked file paths. */
    public static final String SELECT_RESULT = "select_result";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder useCamera(boolean useCamera) {
            return this;
        }

        public Builder setCrop(boolean crop) {
            return this;
        }

        public Builder setCropRatio(float ratio) {
            return this;
        }

        // The picker returns one path per pick, so single mode is always on.
        public Builder setSingle(boolean single) {
            return this;
        }

        public Builder canPreview(boolean preview) {
            return this;
        }

        public void start(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), ImageSelectorActivity.class), requestCode);
        }
    }
}
