/*
 * Checks the bind SDK against the cloud server set up by CloudTestBase. The first getDeviceList
 * fetches the product list, which is then stored on another thread; a second request, which the
 * cloud answers with only a data version, is served from the stored rows. It also checks the
 * sorting of stored products, the decoded replies of two HTTP calls, the return codes of module
 * binding and the QR decoder's flag test.
 */
package com.calsalio.ib.devicesdk.base.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calsalio.ib.devicesdk.base.bind.api.http.BindHttpApi;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevAllBean;
import com.calsalio.ib.devicesdk.base.bind.bean.device.DevProductBean;
import com.calsalio.ib.devicesdk.base.bind.sdk.BindDataSDK;
import com.calsalio.ib.devicesdk.base.bind.sdk.ModuleConfigSDK;
import com.calsalio.ib.devicesdk.base.bind.sdk.QrCodeSDK;
import com.calsalio.ib.devicesdk.base.bind.util.Const;
import com.calsalio.ib.devicesdk.base.bind.util.DbUtils;
import com.calsalio.ib.devicesdk.base.blewifi.ClifeBleWifiModuleImpl;
import com.calsalio.ib.devicesdk.base.module.ProductIdManager;
import com.calsalio.ib.devicesdk.base.module.bean.ModuleBean;
import com.calsalio.ib.devicesdk.base.module.callback.OnModuleRegisterListener;
import com.calsalio.ib.devicesdk.base.net.model.ApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The product list, kept in the database, and the bind SDK's other requests and codes. */
@RunWith(RobolectricTestRunner.class)
public class BindDataTest extends CloudTestBase {

    /**
     * Product IDs, sorted, so the comparison doesn't depend on the order the rows come back in.
     */
    private static List<Integer> ids(List<DevProductBean> products) {
        return products.stream().map(DevProductBean::getProductId).sorted().collect(Collectors.toList());
    }

    @Test
    public void productListIsStoredAndTheNextRequestIsAnsweredFromTheDatabase() throws Exception {
        List<ApiResult<DevAllBean>> results = new ArrayList<>();
        // Replies go to results and errors are only printed, so a failed request shows up as the
        // await timing out.
        BindDataSDK.getInstance().getDeviceList(results::add, Throwable::printStackTrace);
        await(() -> !results.isEmpty());
        // The reply holds two type entries, while three product rows end up stored.
        assertEquals(2, results.get(0).getData().getDeviceTypeVos().size());
        // Stored on a thread of its own.
        await(() -> DbUtils.getAllProductRows().size() == 3);

        List<DevProductBean> stored = DbUtils.getAllProducts();
        // All three stored IDs, in sorted order: 130, 1309, 13090.
        assertEquals(List.of(130, 1309, 13090), ids(stored));
        // get(0) throws if no row has that name.
        DevProductBean lvc200 = DbUtils.getProductsByName("lvc200").get(0);
        // Fields of the stored row, including the nested type bean, have to survive the round trip
        // through the database.
        assertEquals("CS-LVC200", lvc200.getProductCode());
        assertEquals(310, lvc200.getModuleId());
        assertEquals("HET", lvc200.getRadioCastName());
        assertEquals(20, lvc200.getDevTypeIdBean().getDeviceTypeId());

        // The cloud answers the stored data version with no list: the stored one is delivered.
        results.clear();
        BindDataSDK.getInstance().getDeviceList(results::add, Throwable::printStackTrace);
        await(() -> !results.isEmpty());
        // The delivered data carries an id, which the first, network-built reply is not checked
        // for.
        assertNotNull(results.get(0).getData().getId());
        assertEquals(2, results.get(0).getData().getDeviceTypeVos().size());
    }

    @Test
    public void aListReplyWithNoTypesAndNothingStoredGoesToTheErrorAction() throws Exception {
        // The replaced route answers with a data version only. DevAllBean.data is cleared in setup
        // and this test stores no rows, so there is no list to fall back on.
        cloud.route("/v1/device/getDeviceTypeAndHot", req -> Map.of("dataVersion", 7));
        List<Object> results = new ArrayList<>();
        // Both actions add to one list, so the element's type shows which action ran.
        BindDataSDK.getInstance().getDeviceList(results::add, results::add);

        await(() -> !results.isEmpty());
        // The element's text is used as the failure message, so a failed run shows what arrived
        // instead.
        assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof Throwable);
    }

    @Test
    public void productsSortUnboundFirstEachInItsOrder() throws Exception {
        // The reply is ignored; only the stored rows matter here.
        BindDataSDK.getInstance().getDeviceList(r -> {}, Throwable::printStackTrace);
        await(() -> DbUtils.getAllProductRows().size() == 3);
        List<DevProductBean> products = DbUtils.getAllProductRows();
        // IDs in stored order, recorded before any row is marked bound.
        List<Integer> stored = products.stream().map(DevProductBean::getProductId).collect(Collectors.toList());
        // Marks the first two rows bound: from stored [a, b, c] the sort must give [c, a, b],
        // unbound first and then the bound ones in their stored order.
        products.get(0).setIsBind(true);
        products.get(1).setIsBind(true);

        // Collections.sort is stable, so two bound rows that compare equal keep their stored
        // order.
        Collections.sort(products);
        assertEquals(List.of(stored.get(2), stored.get(0), stored.get(1)),
                products.stream().map(DevProductBean::getProductId).collect(Collectors.toList()));
    }

    @Test
    public void subDeviceDiscoveryAndProductIdsByMacAreReadAsDeclared() throws Exception {
        // Echo route: the reply text quotes the type and deviceId the client sent, showing that
        // both parameters arrive.
        cloud.route("/v5x/app/api/device/config/setByType", req -> "type " + req.param("type") + " for " + req.param("deviceId"));
        // The reply map is keyed by the macs parameter, so the key shows whether the MAC was sent
        // as given.
        cloud.route(Const.Path.GET_GETPRODUCTIDBYMAC_PATH, req -> Map.of(req.param("macs"), 13090));

        // gatewayStartFindSubDevice sends type 1 together with the device ID.
        assertEquals("type 1 for D1", await(BindHttpApi.getInstance().gatewayStartFindSubDevice("D1")).getData());
        Map ids = await(BindHttpApi.getInstance().getProductIdByMac("C47F0E102031")).getData();
        // Read through Number because the decoded map's value may be a Double rather than an
        // Integer.
        assertEquals(13090, ((Number) ids.get("C47F0E102031")).intValue());
    }

    @Test
    public void moduleBindGivesTwoWithoutABeanAndTakesTheFactoryOfTheProductId() {
        List<Integer> failures = new ArrayList<>();
        OnModuleRegisterListener listener = new OnModuleRegisterListener() {
            public void onRegiterState(int state, String desc) {
            }

            public void onRegisterSucess(Object data) {
            }

            public void onRegisterFailed(int errorCode, Throwable throwable) {
                failures.add(errorCode);
            }
        };
        // A null bean is refused with 2, and the listener is not called, as the single failure
        // entry at the end shows.
        assertEquals(2, new ModuleConfigSDK().onModuleBind(null, listener));

        // Maps product 77 to the BLE-WiFi module class, so the bind for that product is handed to
        // it.
        ProductIdManager.getInstance().registerProductId(77, ClifeBleWifiModuleImpl.class);
        ModuleBean bean = new ModuleBean();
        bean.setProductId(77);
        bean.setModuleId(999);
        // The call returns 0 even though the bind then fails: the return code and the listener
        // report separately.
        assertEquals(0, new ModuleConfigSDK().onModuleBind(bean, listener));
        // the module itself refuses a bean that no scan found
        assertEquals(List.of(-1), failures);
    }

    @Test
    public void anOldQrCodeIsTakenUnlessItsFlagIsOne() {
        // The two codes differ only in the first path segment after qrcode: 0 is taken, 1 is
        // refused.
        assertTrue(QrCodeSDK.getInstance().onQrDecode("http://qr.example/qrcode/0/1/20/3/C47F0E102031"));
        assertFalse(QrCodeSDK.getInstance().onQrDecode("http://qr.example/qrcode/1/1/20/3/C47F0E102031"));
    }
}
