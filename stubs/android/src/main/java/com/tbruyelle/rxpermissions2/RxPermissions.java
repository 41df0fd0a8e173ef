// Stand-in for RxPermissions 2: request() emits once, on the main thread, whether all permissions are granted,
// asking the platform (through a headless fragment) when they are not.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) { this.activity = activity; }

    public Observable<Boolean> request(final String... permissions) {
        // Grant state is checked when request() is called, while RxPermissions checks it on each
        // subscription.
        if (Build.VERSION.SDK_INT < 23 || granted(permissions)) return Observable.just(true);
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override public void subscribe(ObservableEmitter<Boolean> emitter) {
                RequestFragment f = new RequestFragment();
                f.permissions = permissions;
                f.emitter = emitter;
                activity.getFragmentManager().beginTransaction().add(f, "RxPermissions").commitAllowingStateLoss();
            }
        });
    }

    private boolean granted(String[] permissions) {
        for (String p : permissions)
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    /** Asks for the permissions when created and removes itself after the answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (emitter == null) { getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss(); return; }
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
            boolean all = results.length > 0;
            for (int r : results) all &= r == PackageManager.PERMISSION_GRANTED;
            emitter.onNext(all);
            emitter.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
