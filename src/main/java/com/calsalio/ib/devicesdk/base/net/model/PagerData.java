package com.calsalio.ib.devicesdk.base.net.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list reply.
 */
public class PagerData<T> implements Serializable {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
