/*
 * Paged device-list response: the payload pairs a list of DeviceBean with a set of pager counters.
 * Unlike its sibling responses, it extends ApiResult rather than BaseRsp.
 */
package com.calsalio.ib.devicesdk.base.v5x.response;

import com.calsalio.ib.devicesdk.base.model.DeviceBean;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import java.util.List;

public class GetBindRsp extends ApiResult<GetBindRsp.Data> {

    /**
     * Paging counters are kept as plain fields; nothing here computes them or checks them against
     * the list size.
     */
    public static class Pager {
        public int pageStartRow;
        public int currPageRows;
        public int totalRows;
        public int totalPages;
        public int pageEndRow;
        public int defaultPageRows;
        public int pageIndex;
        public int pageRows;
        public boolean hasPrevPage;
        public boolean hasNextPage;
        public boolean paged;
    }

    public static class Data {
        public List<DeviceBean> list;
        public Pager pager;
    }
}
