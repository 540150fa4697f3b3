// Stands in for the Baidu location SDK's request options (ignored: the stand-in fix is a plain latitude/longitude with its address).
package com.baidu.location;

public class LocationClientOption {

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}
}
