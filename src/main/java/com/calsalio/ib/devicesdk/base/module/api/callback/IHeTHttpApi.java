package com.calsalio.ib.devicesdk.base.module.api.callback;

/**
 * Description: 用于封装常用的标准业务接口
 */
public interface IHeTHttpApi extends IHttpApi{

    /**
     *  添加设备时根据配置IP获取bindCode
     * @param mac
     * @param cloudLink
     * @param key
     * @param callback
     */
    void bindForCLink(String mac, String cloudLink, String key, IHttpCallback callback);
    /**
     *  添加设备时根据bindCode
     * @param mac
     * @param bindCode
     * @param key
     * @param callback
     */
    void bindForBindCode(String mac,String bindCode, String key, IHttpCallback callback);

    /**
     * 绑定设备请求
     *
     * @param bindType
     * @param mac
     * @param moduleId
     * @param productId
     * @param productUi
     * @param bleVersion
     * @param userId
     * @param callback
     */
    void bind(int bindType, String mac, int moduleId, int productId, int productUi, int bleVersion, String userId, IHttpCallback callback);


    /**
     * This short overload takes only the MAC and product ID. The full form above also carries bind
     * type, product, UI, BLE version and user.
     */
    void bind(String mac, int productId, IHttpCallback callback);

    /**
     * The argument order differs from the two-argument overload. Here the module ID comes first
     * and the MAC second, so both strings and ints must line up with this order.
     */
    void bind(int moduleId, String mac, String userId, IHttpCallback callback);

    /**
     * The list arrives only through the callback; nothing is returned directly.
     */
    void getDeviceList(IHttpCallback callback);
    /**
     * 设置随机数
     * @param deviceId
     * @param callback
     */
    void configSet(String deviceId,String json,IHttpCallback callback);
    /**
     * 查询绑定进度
     * @param deviceId
     */
    void getBindState(String deviceId, IHttpCallback callback);

    /**
     * 根据key获取第三方APPid,绑定普通设备绑定云接口以外，都需要传递第三方appid
     * @param key
     * @param callback
     */
    void getHetValueForKey(String key, IHttpCallback callback);

    /**
     * 设置蓝牙版本
     * @param mac
     * @param deviceVersion
     * @param bleMacVersion
     * @param hardVersion
     * @param callback
     */
    void setBleVersion(String mac,int deviceVersion,String bleMacVersion, int hardVersion,IHttpCallback callback);
    /**
     * 获取代配置信息
     *
     * @param callback
     */
    void getBindConfig(IHttpCallback callback);


    /**
     * 根据型号获取设备引导页URL
     *
     * @param productId
     * @param callback
     */
    void getDevGuideUrl(Object productId, IHttpCallback callback);



}
