/*
 * Keeps one process-wide map from an integer product id to a BaseModule, with its own singleton
 * and its own map, so entries here are independent of those in BindModuleManager. Modules arrive
 * ready-made or are built by reflection from a Class or a ClassBean. When no product id is given,
 * the module's getModuleId is used as the key. A later registration under the same key replaces
 * the earlier one, and every failure is printed and swallowed.
 */
package com.calsalio.ib.devicesdk.base.module;

import com.calsalio.ib.devicesdk.base.module.base.BaseModule;
import com.calsalio.ib.devicesdk.base.module.bean.ClassBean;
import com.calsalio.ib.devicesdk.base.module.util.ModuleUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class ProductIdManager {

	ProductIdManager() {
	}

	private static ProductIdManager instance = null;

	/**
	 * Keyed by product id, or by module id for the overloads that take no id, with one module per
	 * key.
	 */
	private Map<Integer, BaseModule> modules = new HashMap<>();

	public static ProductIdManager getInstance() {
		if (instance == null) {
			synchronized (ProductIdManager.class) {
				if (instance == null) {
					instance = new ProductIdManager();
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
	public void registerProductId(BaseModule module) {
		if (module == null)
			return;
		try {
			// With no explicit product id, the key falls back to the module's own id.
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
	 * @param productId
	 * @param module
	 */
	public void registerProductId(int productId, BaseModule module) {
		if (null == module) return;
		try {
			if (modules.containsKey(productId)) {
				modules.remove(productId);
			}
			modules.put(productId, module);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册模块
	 *
	 * @param clazz
	 *            前构造函数为空的类型
	 */
	public void registerProductId(Class clazz) {
		try {
			// Needs a public constructor without parameters; otherwise the exception is printed
			// and nothing is registered.
			BaseModule tempModule = (BaseModule) Class.forName(
					clazz.getName()).getConstructor().newInstance();
			if (tempModule == null) {
				throw new Exception("registerProductId failed.");
			}
			registerProductId(tempModule.getModuleId(), tempModule);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册模块
	 *
	 * @param productId
	 * @param clazz
	 *            前构造函数为空的类型
	 */
	public void registerProductId(int productId, Class clazz) {
		try {
			BaseModule tempModule = (BaseModule) Class.forName(
					clazz.getName()).getConstructor().newInstance();
			if (tempModule == null) {
				throw new Exception("registerProductId failed.");
			}
			registerProductId(productId, tempModule);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unchecked cast that returns null when no module is stored under the product id.
	 */
	public <T extends BaseModule> T getModule(int productId) {
		return (T) modules.get(productId);
	}

	/**
	 * Draws values until one is not yet a key. The draw reserves nothing, so a concurrent
	 * registration could still take the same id.
	 */
	public int getRandomModuleId() {
		int productId = ModuleUtil.getFiveRandomInteger();
		while (modules.containsKey(productId)) {
			productId = ModuleUtil.getFiveRandomInteger();
		}
		return productId;
	}

	public void registerProductId(ClassBean<?> bindModuleBean) {
		if (bindModuleBean == null)
			return;
		try {
			// Matches the public constructor to getParamTypes, invokes it with getArgs, then keys
			// the result by its getModuleId.
			BaseModule tempModule = (BaseModule) newObject(getConstructor(
					bindModuleBean.getClazz(), bindModuleBean.getParamTypes()),
					bindModuleBean.getArgs());
			if (tempModule == null) {
				throw new Exception("registerProductId failed.");
			}
			registerProductId(tempModule.getModuleId(), tempModule);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Constructor<?> getConstructor(Class class_name,
			Class<?>... args) throws ClassNotFoundException,
			NoSuchMethodException {
		return Class.forName(class_name.getName()).getConstructor(args);
	}

	private static Constructor<?> getConstructor(String class_name,
			Class<?>... args) throws ClassNotFoundException,
			NoSuchMethodException {
		return Class.forName(class_name).getConstructor(args);
	}

	private static Object newObject(Constructor<?> constructor, Object... args)
			throws IllegalAccessException, InvocationTargetException,
			InstantiationException {
		return constructor.newInstance(args);
	}
}
