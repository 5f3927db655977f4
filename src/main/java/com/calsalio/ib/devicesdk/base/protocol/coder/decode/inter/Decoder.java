package com.calsalio.ib.devicesdk.base.protocol.coder.decode.inter;

/**
 * 行为规范.
 * <p/>
 * <p/>
 * 类说明 该类为解码类的行为规范,规定所有的子类都必须解析命令字对应数据回调中设定解析的一级字典，进一步字段解析仍然保持此类和实体类转换
 */
public interface Decoder {
    /**
     * 解码规范.
     *
     * @param data 待解码数据
     * @return 回调的泛型实例
     * @throws Exception 解码失败
     */
    public <T> T decode(Object data) throws Exception;
}
