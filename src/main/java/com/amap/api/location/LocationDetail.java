/*
 * Holds the address parts of a location result, from country down to street number, plus city and
 * ad codes, a description and an error. Values are only written: the description and code setters
 * are public, the others package-private, and no getters are declared.
 */
package com.amap.api.location;

import com.amap.api.location.core.AMapLocException;

public class LocationDetail {

	/*
	 * Error info.
	 */
	private AMapLocException error;
	/*
	 * Country.
	 */
	private String country;
	/*
	 * Province.
	 */
	private String province;
	/*
	 * City.
	 */
	private String city;
	/*
	 * District.
	 */
	private String district;
	/*
	 * Street.
	 */
	private String street;
	/*
	 * Street number.
	 */
	private String streetNumber;
	/*
	 * City code.
	 */
	private String cityCode;
	/*
	 * AdCode.
	 */
	private String adCode;
	/*
	 * Description.
	 */
	private String description;
	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	/**
	 * The error can be set only from within this package.
	 */
	void setError(AMapLocException error) {
		this.error = error;
	}

	void setCountry(String country) {
		this.country = country;
	}

	void setProvince(String province) {
		this.province = province;
	}

	void setCity(String city) {
		this.city = city;
	}

	void setDistrict(String district) {
		this.district = district;
	}

	void setStreet(String street) {
		this.street = street;
	}

	void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}


}
