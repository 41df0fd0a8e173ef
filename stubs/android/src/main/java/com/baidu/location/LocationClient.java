// Stand-in for the Baidu location SDK's LocationClient: start() hands the platform LocationManager's newest last
// known fix (0,0 when there is none) to the listeners once, on the main thread. Coordinates are not converted.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) { this.context = context; }

    public LocationClientOption getLocOption() { return option; }
    public void setLocOption(LocationClientOption option) { this.option = option; }
    public void registerLocationListener(BDLocationListener l) { listeners.add(l); }

    public void start() {
        started = true;
        final BDLocation fix = lastKnown();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                for (BDLocationListener l : new ArrayList<>(listeners)) if (started) l.onReceiveLocation(fix);
            }
        });
    }

    public void stop() { started = false; }

    private BDLocation lastKnown() {
        Location best = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String p : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException ignored) {
            // no location permission: report the (0,0) fix
        }
        return best == null ? new BDLocation(0, 0) : new BDLocation(best.getLatitude(), best.getLongitude());
    }
}
