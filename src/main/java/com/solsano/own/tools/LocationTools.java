/*
 * Wraps the system LocationManager, taken once from the context, to return a location from the
 * best enabled provider under coarse accuracy. When no cached fix exists, it registers the
 * caller's listener for updates, so a fresh position reaches the caller through that listener
 * rather than through the return value.
 */
package com.solsano.own.tools;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

public class LocationTools {

    private LocationManager mLocationManager;

    public LocationTools(Context context) {

        mLocationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 获取最后已知位置，没有时向最佳provider请求位置更新
     */
    public Location getLocation(LocationListener locationListener) {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        criteria.setSpeedRequired(false);
        // Only enabled providers are considered, so this is null when all are off: no location then.
        String currentProvider = mLocationManager.getBestProvider(
                criteria, true);
        Log.d("Location", "currentProvider: " + currentProvider);
        if (currentProvider == null) {
            return null;
        }
        Location currentLocation = mLocationManager
                .getLastKnownLocation(currentProvider);
        if (currentLocation == null) {
            // A minimum time and distance of 0 ask for updates as often as the provider sends
            // them.
            mLocationManager.requestLocationUpdates(currentProvider, 0, 0,
                    locationListener);
        }

        // Reads the cache again; right after registering it may still be null.
        return mLocationManager.getLastKnownLocation(currentProvider);
    }

}
