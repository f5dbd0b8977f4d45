/*
 * Holds the single app Config in a static cache backed by ConfigStore, and updates the login state
 * and the stored version code through that cache. Every operation reads through loadSingle, which
 * reads the store only while the cache is empty. Writes go through saveSingle, which saves the
 * config and then replaces the cached copy.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import com.gardelia.qiaoliantong.core.ConfigStore;
import com.gardelia.qiaoliantong.entity.Config;
import com.gardelia.qiaoliantong.utils.PackageUtils;

public class ConfigManager {

	private static ConfigManager sConfigManager;
	
	private ConfigStore mConfigDao = new ConfigStore();
	
	private static Config sConfig;

	/**
	 * Creates the instance lazily and checks again inside the lock, so only one instance is built
	 * when two threads race here.
	 */
	public static ConfigManager getInstance() {
		if (sConfigManager == null) {
			synchronized (ConfigManager.class) {
				if (sConfigManager == null) {
					sConfigManager = new ConfigManager();
				}
			}
		}
		return sConfigManager;
	}

	public Config loadSingle() {
		// sConfig is static, so the cached copy is shared by every instance; a null result from
		// the store leaves it null, and the store is read again on the next call.
		if (sConfig == null) {
			sConfig = mConfigDao.load();
		}
		return sConfig;
	}

	public Config saveSingle(Config config) {

		mConfigDao.save(config);
		
		sConfig = config;

		return config;
	}

	/**
	 * Records the given user id and turns auto-login on in a single save.
	 */
	public Config login(int loginUid) {
		Config config = loadSingle();

		config.setCurrentLoginId(loginUid);
		config.setIsAutoLogin(true);

		config = saveSingle(config);

		return config;
	}

	/**
	 * Only turns auto-login off; the current login id stays in the config, and getCurrentLoginId
	 * still returns it.
	 */
	public Config logout() {
		Config config = loadSingle();

		config.setIsAutoLogin(false);

		config = saveSingle(config);

		return config;
	}

	/**
	 * 取得之前记录的版本号
	 */
	public int getPrevVersionCode() {
		Config config = loadSingle();
		return config.getPrevVersionCode();
	}

	/**
	 * 更新保存当前版本的版本号
	 */
	public void updateVersionCode() {
		Config config = loadSingle();
		// Stores the running build's code as the previous code, so getPrevVersionCode compares
		// against it after the next upgrade.
		config.setPrevVersionCode(PackageUtils.getVersionCode());
		saveSingle(config);
	}

	public int getCurrentLoginId() {

		Config config = loadSingle();

		return config.getCurrentLoginId();
	}

	public boolean checkIsAutoLogin() {

		Config config = loadSingle();

		return config.getIsAutoLogin();
	}

}
