// Stands in for the Baidu location SDK's fix: a coordinate and its address.
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String district;
	private String addrStr;

	/**
	 * Package-private here, so only LocationClient can make a fix; the SDK's BDLocation has a
	 * public constructor.
	 */
	BDLocation(double latitude, double longitude, String province, String city, String district, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
