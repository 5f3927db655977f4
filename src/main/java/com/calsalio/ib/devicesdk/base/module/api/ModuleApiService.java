/*
 * Acts as a static service registry that maps each interface class to a list of ClassBean entries.
 * An entry holds either an implementation class with its constructor parameter types and
 * arguments, or a ready object. Registration overloads either name the interface or use the first
 * interface the class declares directly, and they append to that interface's list. setInterface
 * and setBaseInterface instead replace the list with a single object. Lookups read the list:
 * getInstance returns a stored object or builds one from the first entry, getInstances builds one
 * object per entry, and getInterface returns the first entry's stored object.
 */
package com.calsalio.ib.devicesdk.base.module.api;

import com.calsalio.ib.devicesdk.base.module.base.BaseModuleInterface;
import com.calsalio.ib.devicesdk.base.module.bean.ClassBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModuleApiService {

    /**
     * Shared by all callers. Each list keeps registration order, and index 0 is the entry that the
     * single-result lookups use.
     */
    private static HashMap<Class<?>, List<ClassBean<?>>> servies = new HashMap<>();

    private static Constructor<?> getConstructor(Class class_name, Class<?>... args) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(class_name.getName()).getConstructor(args);
    }

    private static Constructor<?> getConstructor(String class_name, Class<?>... args) throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(class_name).getConstructor(args);
    }

    private static Object newObject(Constructor<?> constructor, Object... args) throws IllegalAccessException, InvocationTargetException, InstantiationException {
        return constructor.newInstance(args);
    }

    /**
     * Wraps the implementation class in a ClassBean before appending it under the named interface.
     */
    public static <T> void registerService(Class<T> serviceInterface, Class<?> relizeClass) {
        ClassBean<?> classBean = new ClassBean(relizeClass);
        registerService(serviceInterface, classBean);
    }

    public static <T> void registerService(Class<T> serviceInterface, ClassBean<?> classBean) {
        if (serviceInterface == null) {
            return;
        }
        // An absent or empty list is replaced by a fresh one stored under the interface, so
        // appends always go into a list that the map holds.
        List<ClassBean<?>> serviesList = servies.get(serviceInterface);
        if (serviesList == null || serviesList.isEmpty()) {
            serviesList = new ArrayList<>();
            servies.put(serviceInterface, serviesList);
        }
        // Duplicates are not filtered, so registering the same class twice adds two entries.
        serviesList.add(classBean);
    }

    public static void registerService(Map<Class<?>, ClassBean<?>> diHashMap) {
        if (diHashMap == null || diHashMap.isEmpty()) {
            return;
        }
        Set<Class<?>> keySet = diHashMap.keySet();
        if (keySet == null) {
            return;
        }
        Iterator<Class<?>> iterator = keySet.iterator();
        if (iterator == null) {
            return;
        }
        while (iterator.hasNext()) {
            Class<?> next = iterator.next();
            ClassBean<?> classBean = diHashMap.get(next);
            // Pairs with a null key or a null ClassBean are skipped while the rest are still
            // registered.
            if (next == null || classBean == null) {
                continue;
            }
            registerService(next, classBean);
        }
    }

    public static void registerService(Class<?> clazz) {
        // getInterfaces lists only the interfaces this class declares directly, in declaration
        // order, and the first one becomes the key. A class that gets all its interfaces from a
        // superclass registers nothing.
        Class<?>[] interfaces = clazz.getInterfaces();
        if (interfaces == null || interfaces.length <= 0) {
            return;
        }
        Class<?> serviceInterface = interfaces[0];
        if (serviceInterface == null) {
            return;
        }
        List<ClassBean<?>> serviesList = servies.get(serviceInterface);
        if (serviesList == null || serviesList.isEmpty()) {
            serviesList = new ArrayList<>();
            servies.put(serviceInterface, serviesList);
        }
        serviesList.add(new ClassBean(clazz));
    }

    public static void registerService(ClassBean<?> classBean) {
        if (classBean == null) {
            return;
        }
        if (classBean.getClazz() == null) {
            return;
        }
        Class<?>[] interfaces = classBean.getClazz().getInterfaces();
        if (interfaces == null || interfaces.length <= 0) {
            return;
        }
        Class<?> serviceInterface = interfaces[0];
        if (serviceInterface == null) {
            return;
        }
        List<ClassBean<?>> serviesList = servies.get(serviceInterface);
        if (serviesList == null || serviesList.isEmpty()) {
            serviesList = new ArrayList<>();
            servies.put(serviceInterface, serviesList);
        }
        serviesList.add(classBean);
    }

    public static <T> T getInstance(Class<T> clazz) {
        T t = null;
        List<ClassBean<?>> serviesList = servies.get(clazz);
        if (serviesList == null || serviesList.isEmpty()) {
            return t;
        }
        try {
            // Only the first entry is used; later entries are reached only through getInstances.
            ClassBean<?> classBean = serviesList.get(0);
            // When the entry's getBaseModuleInterface is set, that same object is returned to
            // every caller. Otherwise a new object is built on each call from getParamTypes and
            // getArgs.
            if (classBean.getBaseModuleInterface() != null) {
                return (T) classBean.getBaseModuleInterface();
            }
            // Construction failures are printed and yield null, and the cast is unchecked.
            t = (T) newObject(getConstructor(classBean.getClazz(), classBean.getParamTypes()), classBean.getArgs());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> List<T> getInstances(Class<T> clazz) {
        List<ClassBean<?>> serviesList = servies.get(clazz);
        if (serviesList == null || serviesList.isEmpty()) {
            return null;
        }
        List<T> arrayList = new ArrayList<T>();
        // Builds a fresh object for every entry through its matching public constructor; entries
        // that fail are printed and left out.
        for (ClassBean<?> classBean : serviesList) {
            if (classBean == null)
                continue;

            try {
                arrayList.add((T) newObject(getConstructor(classBean.getClazz(), classBean.getParamTypes()), classBean.getArgs()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns null rather than an empty list when nothing could be built.
        return arrayList.isEmpty() ? null : arrayList;
    }

    public static void registerService(BaseModuleInterface baseModuleInterface) {
        if (baseModuleInterface == null) {
            return;
        }
        if (baseModuleInterface.getClass() == null) {
            return;
        }
        Class<?>[] interfaces = baseModuleInterface.getClass().getInterfaces();
        if (interfaces == null || interfaces.length <= 0) {
            return;
        }
        Class<?> serviceInterface = interfaces[0];
        if (serviceInterface == null) {
            return;
        }
        List<ClassBean<?>> serviesList = servies.get(serviceInterface);
        if (serviesList == null || serviesList.isEmpty()) {
            serviesList = new ArrayList<>();
            servies.put(serviceInterface, serviesList);
        }
        serviesList.add(new ClassBean(baseModuleInterface));
    }

    /**
     * Registers the object under every directly declared interface that extends
     * BaseModuleInterface, clearing each list first so the object becomes its sole entry. For
     * example, an object implementing A and B, where only A extends BaseModuleInterface, replaces
     * A's list and leaves B's untouched.
     */
    public static <T extends BaseModuleInterface> void setBaseInterface(T baseModuleInterface) {
        Class<?> clazz = baseModuleInterface.getClass();
        if(clazz == null){
            return;
        }
        Class<?> interfaces[] = clazz.getInterfaces();
        if(interfaces == null || interfaces.length <= 0){
            return;
        }
        for (Class<?> in : interfaces) {
            if(in == null || !in.isInterface() || !BaseModuleInterface.class.isAssignableFrom(in)){
                continue;
            }
            List<ClassBean<?>> serviesList = servies.get(in);
            if (serviesList == null || serviesList.isEmpty()) {
                serviesList = new ArrayList<>();
                servies.put(in, serviesList);
            }else{
                serviesList.clear();
            }
            serviesList.add(new ClassBean(baseModuleInterface));
        }
    }

    /**
     * Works like setBaseInterface but covers every directly declared interface, without the
     * BaseModuleInterface check.
     */
    public static <T> void setInterface(T interfaceObject) {
        Class<?> clazz = interfaceObject.getClass();
        if(clazz == null){
            return;
        }
        Class<?> interfaces[] = clazz.getInterfaces();
        if(interfaces == null || interfaces.length <= 0){
            return;
        }
        for (Class<?> in : interfaces) {
            if(in == null || !in.isInterface()){
                continue;
            }
            List<ClassBean<?>> serviesList = servies.get(in);
            if (serviesList == null || serviesList.isEmpty()) {
                serviesList = new ArrayList<>();
                servies.put(in, serviesList);
            }else{
                serviesList.clear();
            }
            serviesList.add(new ClassBean(interfaceObject));
        }
    }

    /**
     * Returns the first entry's getObject, or null when there is no list, the list is empty, the
     * entry is null or it holds no object.
     */
    public static <T> T getInterface(Class<T> clz){
        if(clz == null){
            return null;
        }
        List<ClassBean<?>> serviesList = servies.get(clz);
        if(serviesList == null){
            return null;
        }
        if(serviesList.size() <= 0){
            return null;
        }
        ClassBean<?> classBean = serviesList.get(0);
        if(classBean == null){
            return null;
        }
        Object object = classBean.getObject();
        if(object == null){
            return null;
        }
        return (T)object;
    }

    public static void main(String[] args) {
    }

}
