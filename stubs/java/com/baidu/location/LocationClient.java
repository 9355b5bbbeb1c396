/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry
 * serves here. There is no location device: start() posts one fix to the main looper for every
 * registered listener, unless stop() comes first. The fix is read from the system properties
 * shop.location ("lat,lng") and shop.location.city: with shop.location set it is a GPS fix
 * (locType 61) in that city ("" when shop.location.city is unset); without it the fix fails
 * (locType 167, coordinates 0, city null).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final int TYPE_GPS_LOCATION = 61;
    private static final int TYPE_SERVER_ERROR = 167;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation locate() {
        String position = System.getProperty("shop.location");
        if (position == null) {
            return new BDLocation(TYPE_SERVER_ERROR, 0, 0, null);
        }
        String[] parts = position.split(",");
        return new BDLocation(TYPE_GPS_LOCATION, Double.parseDouble(parts[0].trim()),
                Double.parseDouble(parts[1].trim()), System.getProperty("shop.location.city", ""));
    }
}
