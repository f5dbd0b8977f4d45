/*
 * Keeps a single LocationData record, holding the located country and coordinate, cached in a
 * static field and mirrored to the Db4o database. getLocationData loads it lazily, and creates and
 * stores an empty one if the database has none. The setters change the cached object and write it
 * back, and the getters read through the same cache. Writes go through createOrUpdateSingleton,
 * which empties the stored LocationData before storing. clearCache makes the next read go back to
 * the database.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.entity.Country;
import com.gardelia.qiaoliantong.entity.LocationData;

public class LocationDataManager extends BaseManager<LocationData> {
	/**
	 * Process-wide cache. Null means not loaded yet, so the next getLocationData reads the
	 * database.
	 */
	private static LocationData sLocationData;

	/**
	 * 获取缓存数据中的定位数据，如果缓存中没有，并加载数据库数据到缓存
	 */
	public static LocationData getLocationData() {
		if (sLocationData == null) {
			sLocationData = Db4oManager.getSession().locationDataManager
					.loadSingleton();
			if (sLocationData == null) {
				// The new empty record is stored right away so later loads find it. The return
				// value is ignored because sLocationData already holds this object.
				sLocationData = new LocationData();
				Db4oManager.getSession().locationDataManager
						.createOrUpdateSingleton(sLocationData);
			}
		}
		return sLocationData;
	}

	/**
	 * 加载缓存中的数据，如果缓存中没有，就创建一个
	 * 重置缓存中定位数据中的定位位置和坐标
	 */
	public static void init() {
		LocationData locationData = LocationDataManager.getLocationData();
		if (locationData == null) {
			locationData = new LocationData();
		} else {
			// Only the country and coordinate are reset; other fields of the record are kept.
			locationData.setLocationCountry(null);
			locationData.setCoordinate(null);
		}
		// 上面只是改变了缓存数据中的定位数据
		sLocationData = Db4oManager.getSession().locationDataManager
				.createOrUpdateSingleton(locationData);
	}

	/**
	 *清除缓存中的数据
	 */
	public static void clearCache() {
		sLocationData = null;
	}

	/**
	 * 设置缓存中的和数据库中的地区和坐标
	 */
	public static void setLocation(Country country, float[] coordinate) {
		LocationData locationData = LocationDataManager.getLocationData();
		// Changes the cached instance in place, so anyone holding it sees the change even before
		// it is persisted.
		locationData.setLocationCountry(country);
		locationData.setCoordinate(coordinate);
		sLocationData = locationData;
		Db4oManager.getSession().locationDataManager
				.createOrUpdateSingleton(sLocationData);
	}

	/**
	 * 设置缓存中的和数据库中的地区
	 */
	public static void setLocation(Country country) {
		LocationData locationData = LocationDataManager.getLocationData();
		locationData.setLocationCountry(country);
		sLocationData = locationData;
		Db4oManager.getSession().locationDataManager
				.createOrUpdateSingleton(sLocationData);
	}

	/**
	 * 获取缓存中的地址
	 */
	public static Country getLocationCountry() {
		LocationData locationData = LocationDataManager.getLocationData();
		if (locationData == null) {
			return null;
		}
		return locationData.getLocationCountry();
	}

	/**
	 * 获取缓存中的坐标
	 */
	public static float[] getLocationCoordinate() {
		LocationData locationData = LocationDataManager.getLocationData();
		if (locationData == null) {
			return null;
		}
		return locationData.getCoordinate();
	}

	public LocationDataManager() {
		super(LocationData.class);
	}

	@Override
	public LocationData createOrUpdateSingleton(LocationData locationData) {
		// only one LocationData is stored: drop the old ones first
		LocationDataManager manager = new LocationDataManager();
		manager.clear();
		// Stores the given object directly through the container, not through BaseManager's
		// createOrUpdate, and returns that same instance. Clearing first means the object stored
		// here is not removed by the clear.
		Db4oManager.getContainer().store(locationData);
		return locationData;
	}
}
