/*
 * Builds third-party platform objects by reflection from the run config and keeps them in a list.
 * init adds one per configured entry, in list order, and name lookups scan that list.
 */
package com.galvolin.engine.thirdplatform;

import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.manager.ManagerModule;
import com.galvolin.utils.Debug;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThirdPlatformManagerImpl implements ManagerModule {

	private List<ThirdPlatform> platforms = new ArrayList<ThirdPlatform>();

	public List<String> getPlatformNames() {
		List<String> result = new ArrayList<String>();
		for (ThirdPlatform platform : platforms) {
			result.add(platform.getName());
		}
		return result;
	}

	public void addPlatform(ThirdPlatformConfig config) {
		try {
			// The class is looked up by config name. For example, "Foo" resolves to
			// com.galvolin.engine.thirdplatform.Foo, which needs a constructor taking a Map.
			Class<?> clazz = Class.forName("com.galvolin.engine.thirdplatform." + config.getName());
			Constructor<?> cons = clazz.getDeclaredConstructor(Map.class);
			// The class must have a constructor taking a Map, which receives the config's
			// attributes.
			platforms.add((ThirdPlatform) cons.newInstance(config.getAttributes()));
		} catch (Exception e) {
			Debug.e(e);
			// Any lookup or construction failure becomes a RuntimeException, so one bad entry
			// aborts init.
			throw new RuntimeException("Cannot init this Platform : " + config.getName());
		}
	}

	public boolean hasPlatform(String name) {
		return getPlatform(name) != null;
	}

	public ThirdPlatform getPlatform(String name) {
		for (ThirdPlatform platform : platforms) {
			// Names are not deduplicated, so when two platforms share a name, the first one added
			// is returned.
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}

	@Override
	public void release() {

	}

	@Override
	public void init(GalvolinRunConfig config) {
		for (ThirdPlatformConfig platformConfig : config.getThirdPlatformList()) {
			addPlatform(platformConfig);
		}
	}

}
