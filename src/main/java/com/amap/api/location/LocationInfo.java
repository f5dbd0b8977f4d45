/*
 * Holds a label, a list of LocationData2 items and an error, written only through package-private
 * setters; no getters are declared.
 */
package com.amap.api.location;

import com.amap.api.location.core.AMapLocException;

import java.util.List;

public class LocationInfo {

	/*
	 * Error info.
	 */
	private AMapLocException error;
	/*
	 * Label.
	 */
	private String label;
	private List<LocationData2> items;

	void setError(AMapLocException error) {
		this.error = error;
	}

	void setLabel(String label) {
		this.label = label;
	}

	void setItems(List<LocationData2> items) {
		this.items = items;
	}

}
