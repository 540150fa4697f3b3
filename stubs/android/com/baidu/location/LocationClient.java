// Stands in for the Baidu location SDK's client: the fix is the device's last known location (LocationManager) and its Geocoder address.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() and requestLocation() post a fix to the registered listeners on the main thread: the
 * newest last known location of any provider, with province = admin area, city = locality,
 * district = sub-locality and the first address line from Geocoder. With no location the
 * listeners get null; with no address the address fields are null. A test sets the location with
 * ShadowLocationManager and the address with the ShadowGeocoder of the field mGeocoder.
 */
public class LocationClient {

	private Context mContext;
	private Geocoder mGeocoder;
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		mContext = context;
		mGeocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * The option is ignored, unlike the Baidu client: the coordinate type asked for never changes
	 * the plain device latitude and longitude returned.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		mStarted = true;
		requestLocation();
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void requestLocation() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getAllProviders()) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
		if (best == null) {
			return null;
		}
		Address address = null;
		try {
			List<Address> addresses = mGeocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				address = addresses.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (address == null) {
			return new BDLocation(best.getLatitude(), best.getLongitude(), null, null, null, null);
		}
		return new BDLocation(best.getLatitude(), best.getLongitude(), address.getAdminArea(), address.getLocality(),
				address.getSubLocality(), address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
	}
}
