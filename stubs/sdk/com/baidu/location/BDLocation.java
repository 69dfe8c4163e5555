package com.baidu.location;

/*
 * Stand-in for Baidu's location SDK result BDLocation, written from this app's callers. A mock
 * GPS: the address is read from Java system properties when the fix is made (see LocationClient):
 *   fenviza.mock.city          city, e.g. 北京市
 *   fenviza.mock.district      district, e.g. 海淀区
 *   fenviza.mock.street        street
 *   fenviza.mock.streetnumber  street number
 * With fenviza.mock.city unset the fix has failed: getCity() (and the rest, when unset) is null.
 */

public class BDLocation {
	private final String city;
	private final String district;
	private final String street;
	private final String streetNumber;

	/**
	 * Read from system properties once per fix, not from a positioning result, so a property
	 * changed later shows only at the next fix.
	 */
	BDLocation() {
		city = System.getProperty("fenviza.mock.city");
		district = System.getProperty("fenviza.mock.district");
		street = System.getProperty("fenviza.mock.street");
		streetNumber = System.getProperty("fenviza.mock.streetnumber");
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
