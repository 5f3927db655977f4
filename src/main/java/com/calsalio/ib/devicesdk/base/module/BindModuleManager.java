/*
 * Keeps one process-wide map from an integer module id to a BaseModule instance, reached through
 * getInstance. Modules are either passed in ready-made or built by reflection from a Class or a
 * ClassBean. Each is then stored under an explicit id or under the module's own getModuleId, and a
 * later registration under the same id replaces the earlier one. Every registration path catches
 * and prints its own exceptions, so a failed registration leaves the map unchanged and reports
 * nothing to the caller.
 */
package com.calsalio.ib.devicesdk.base.module;

import com.calsalio.ib.devicesdk.base.module.base.BaseModule;
import com.calsalio.ib.devicesdk.base.module.bean.ClassBean;
import com.calsalio.ib.devicesdk.base.module.util.ModuleUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class BindModuleManager {

	BindModuleManager() {
	}

	/**
	 * Created on the first getInstance call and then shared by all later callers.
	 */
	private static BindModuleManager instance = null;

	/**
	 * Keyed by module id, so it holds at most one module per id.
	 */
	private Map<Integer, BaseModule> modules = new HashMap<>();

	public static BindModuleManager getInstance() {
		if (instance == null) {
			synchronized (BindModuleManager.class) {
				if (instance == null) {
					instance = new BindModuleManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 注册模块
	 *
	 * @param module
	 */
	public void registerModule(BaseModule module) {
		if (module == null) return;
		try {
			// The key comes from the module itself, so two modules that report the same id
			// overwrite one another.
			int moduleId = module.getModuleId();
			if (modules.containsKey(moduleId)) {
				modules.remove(moduleId);
			}
			modules.put(moduleId, module);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册模块
	 *
	 * @param moduleId
	 * @param module
	 */
	public void registerModule(int moduleId, BaseModule module) {
		if (null == module) return;
		try {
			if (modules.containsKey(moduleId)) {
				modules.remove(moduleId);
			}
			modules.put(moduleId, module);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册模块
	 *
	 * @param clazz 前构造函数为空的类型
	 */
	public void registerModule(Class clazz) {
		try {
			// getConstructor with no arguments finds only a public constructor without parameters.
			// A class lacking one throws NoSuchMethodException, which is printed and swallowed, so
			// nothing is registered.
			BaseModule tempModule = (BaseModule) Class.forName(clazz.getName()).getConstructor().newInstance();
			if (tempModule == null) {
				throw new Exception("registerModule failed.");
			}
			registerModule(tempModule.getModuleId(), tempModule);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册模块
	 *
	 * @param moduleId
	 * @param clazz    前构造函数为空的类型
	 */
	public void registerModule(int moduleId, Class clazz) {
		try {
			BaseModule tempModule = (BaseModule) Class.forName(clazz.getName()).getConstructor().newInstance();
			if (tempModule == null) {
				throw new Exception("registerModule failed.");
			}
			registerModule(moduleId, tempModule);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unchecked cast. It returns null for an unknown id, and a module of another type fails with
	 * ClassCastException only where the caller assigns the result.
	 */
	public <T extends BaseModule> T getModule(int moduleId) {
		return (T) modules.get(moduleId);
	}

	/**
	 * Keeps drawing from ModuleUtil.getFiveRandomInteger until the value is not already a key. The
	 * id is not reserved, so it stays free only until something registers under it.
	 */
	public int getRandomModuleId() {
		int moduleId = ModuleUtil.getFiveRandomInteger();
		while (modules.containsKey(moduleId)) {
			moduleId = ModuleUtil.getFiveRandomInteger();
		}
		return moduleId;
	}

	public void registerModule(ClassBean<?> bindModuleBean) {
		if (bindModuleBean == null) return;
		try {
			// Looks up the public constructor whose parameter types match getParamTypes and
			// invokes it with getArgs. A mismatch in count or type ends in a printed exception and
			// no registration; a success is keyed by the new module's getModuleId.
			BaseModule tempModule = (BaseModule) newObject(getConstructor(bindModuleBean.getClazz(), bindModuleBean.getParamTypes()), bindModuleBean.getArgs());
			if (tempModule == null) {
				throw new Exception("registerModule failed.");
			}
			registerModule(tempModule.getModuleId(), tempModule);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Constructor<?> getConstructor(Class class_name, Class<?>... args) throws ClassNotFoundException, NoSuchMethodException {
		return Class.forName(class_name.getName()).getConstructor(args);
	}

	private static Constructor<?> getConstructor(String class_name, Class<?>... args) throws ClassNotFoundException, NoSuchMethodException {
		return Class.forName(class_name).getConstructor(args);
	}

	private static Object newObject(Constructor<?> constructor, Object... args) throws IllegalAccessException, InvocationTargetException, InstantiationException {
		return constructor.newInstance(args);
	}
}
