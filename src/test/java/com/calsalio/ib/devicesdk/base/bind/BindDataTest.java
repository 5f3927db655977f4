package com.calsalio.ib.devicesdk.base.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.calsalio.ib.devicesdk.base.bind.api.http.BindHttpApi;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevAllBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.bind.sdk.BindDataSDK;
import com.calsalio.ib.devicesdk.base.bind.util.DbUtils;
import com.calsalio.ib.devicesdk.base.net.constact.AppGlobalHost;
import com.calsalio.ib.devicesdk.base.net.data.api.token.TokenManager;
import com.calsalio.ib.devicesdk.base.net.data.api.token.model.AuthModel;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;
import com.calsalio.ib.devicesdk.base.v5x.ApiV5x;
import com.calsalio.ib.devicesdk.base.v5x.response.GetBindRsp;
import com.calsalio.ib.devicesdk.manager.BindManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.CalsalioCloud;

/** The product list, kept in the database, and the v5x bound-device list. */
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

    @Test
    public void getBindDeviceKeepsOnlyTheAskedProductIds() throws Exception {
        BindManager manager = BindManager.instance();
        manager.mApiResultProducts.setValue(null);

        manager.getBindDevice(new int[]{13090});

        await(() -> manager.mApiResultProducts.getValue() != null);
        assertEquals(List.of(13090), ids(manager.mApiResultProducts.getValue().getData()));
    }

    @Test
    public void refreshTokenSignsTheThirdPartyUserIn() throws Exception {
        TokenManager.getInstance().clearAuth();
        AuthModel auth = await(BindHttpApi.getInstance().refreshToken()).getData();
        TokenManager.getInstance().setAuthModel(auth);

        assertEquals(USER, await(BindHttpApi.getInstance().getUserInfo()).getData().getUserId());
    }

    @Test
    public void v5xBindsOnlyRegisteredDevicesListsAndUnbindsThem() throws Exception {
        ApiV5x api = new ApiV5x.Builder().setBaseUrl(AppGlobalHost.getHost() + "/v5x/app/api/").build();
        assertEquals(CalsalioCloud.NOT_REGISTERED, await(api.bind(13090, "UID-9", null)).code);
        cloud.registerModule("UID-9", "CS-LVC109", "A0B1C2D3E4F5", USER);
        assertEquals(CalsalioCloud.NOT_FOUND, await(api.bind(13090, "UID-9", null)).code);
        cloud.registerModule("UID-9", "CS-LVC200", "A0B1C2D3E4F5", USER);

        String deviceId = await(api.bind(13090, "UID-9", null)).data.deviceId;
        GetBindRsp list = await(api.getBind());

        assertEquals(1, list.getData().list.size());
        assertEquals(deviceId, list.getData().list.get(0).getDeviceId());
        assertEquals("UID-9", list.getData().list.get(0).getPhysicalAddr());
        assertEquals(0, await(api.unbind(deviceId)).code);
        assertEquals(0, await(api.getBind()).getData().list.size());
        assertEquals(CalsalioCloud.NOT_FOUND, await(api.unbind(deviceId)).code);
    }
}
