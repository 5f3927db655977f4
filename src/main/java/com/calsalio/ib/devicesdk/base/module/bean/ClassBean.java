/*
 * Holds what is needed to build an object by reflection: a target class, its parameter types and
 * its arguments. It can instead hold an already built object in baseModuleInterface. parmType and
 * args return this, so they can be chained after the class constructor.
 */
package com.calsalio.ib.devicesdk.base.module.bean;

import java.io.Serializable;

/**
 * description： 保存创建对象所需的类、参数类型和参数，使用链式调用设置参数，也可以通过set 来设置
 */
public class ClassBean<T> implements Serializable {

    private Class<T>[] paramTypes;
    private Object[] args;
    private Object baseModuleInterface;         //代理接口
    private Class<T> clazz;


    public ClassBean(Object baseModuleInterface) {
        this.baseModuleInterface = baseModuleInterface;
    }

    public ClassBean(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Stores the varargs array itself. Calling with no arguments stores an empty array, not null.
     */
    public ClassBean parmType(Class<T>... paramTypes) {
        this.paramTypes = paramTypes;
        return this;
    }

    public ClassBean args(Object... args) {
        this.args = args;
        return this;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public Class<?>[] getParamTypes() {
        return paramTypes;
    }

    public Object[] getArgs() {
        return args;
    }

    public Object getBaseModuleInterface() {
        return baseModuleInterface;
    }

    /**
     * Returns the same field as getBaseModuleInterface.
     */
    public Object getObject() {
        return baseModuleInterface;
    }

    public void setBaseModuleInterface(Object baseModuleInterface) {
        this.baseModuleInterface = baseModuleInterface;
    }
}
