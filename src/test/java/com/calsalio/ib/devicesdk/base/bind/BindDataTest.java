package com.calsalio.ib.devicesdk.base.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calsalio.ib.devicesdk.base.bind.bean.device.DevAllBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.bind.sdk.BindDataSDK;
import com.calsalio.ib.devicesdk.base.bind.util.DbUtils;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The product list, kept in the database. */
@RunWith(RobolectricTestRunner.class)
public class BindDataTest extends CloudTestBase {

    private static List<Integer> ids(List<DevProductBean> products) {
        return products.stream().map(DevProductBean::getProductId).sorted().collect(Collectors.toList());
    }

    @Test
    public void productListIsStoredAndTheNextRequestIsAnsweredFromTheDatabase() throws Exception {
        List<ApiResult<DevAllBean>> results = new ArrayList<>();
        BindDataSDK.getInstance().getDeviceList(results::add, Throwable::printStackTrace);
        await(() -> !results.isEmpty());
        assertEquals(2, results.get(0).getData().getDeviceTypeVos().size());
        // Stored on a thread of its own.
        await(() -> DbUtils.getAllProducts1().size() == 3);

        List<DevProductBean> stored = DbUtils.getAllProducts();
        assertEquals(List.of(130, 1309, 13090), ids(stored));
        DevProductBean lvc200 = DbUtils.getProductsByName("lvc200").get(0);
        assertEquals("CS-LVC200", lvc200.getProductCode());
        assertEquals(310, lvc200.getModuleId());
        assertEquals("HET", lvc200.getRadioCastName());
        assertEquals(20, lvc200.getDevTypeIdBean().getDeviceTypeId());

        // The cloud answers the stored data version with no list: the stored one is delivered.
        results.clear();
        BindDataSDK.getInstance().getDeviceList(results::add, Throwable::printStackTrace);
        await(() -> !results.isEmpty());
        assertNotNull(results.get(0).getData().getId());
        assertEquals(2, results.get(0).getData().getDeviceTypeVos().size());
    }
}
