// Stand-in for PhotoPicker: the builder starts PhotoPickerActivity for a result carrying the picked file paths.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    public static PhotoPickerBuilder builder() { return new PhotoPickerBuilder(); }

    /** Count, camera, GIF and preview settings are accepted; the platform picker returns one image. */
    public static class PhotoPickerBuilder {
        public PhotoPickerBuilder setPhotoCount(int count) { return this; }
        public PhotoPickerBuilder setShowCamera(boolean show) { return this; }
        public PhotoPickerBuilder setShowGif(boolean show) { return this; }
        public PhotoPickerBuilder setPreviewEnabled(boolean enabled) { return this; }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class), requestCode);
        }
    }
}
