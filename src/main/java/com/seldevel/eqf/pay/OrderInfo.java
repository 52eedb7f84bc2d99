/*
 * Serializable order record holding the product, price, quantity, workspace, redirect and webhook
 * URLs, state and creator. Both nested beans are also Serializable, because Java serialization of
 * an OrderInfo walks its DetailBean and CreateuserBean fields too. If either bean could not be
 * serialized, writing an order would throw NotSerializableException.
 */
package com.seldevel.eqf.pay;

import java.io.Serializable;

/**
 * 订单信息
 */
public class OrderInfo implements Serializable {

    /**
     * Changing this value makes previously serialized OrderInfo data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5L;
    /**
     * 该订单的商品的唯一标识
     */
    public String productid;

    /**
     * 商品名称
     */
    public String productname;

    /**
     * 该订单的商品的详细描述
     */
    public String productdesc;

//总金额
    public String totalprice;

    //商品单价
    public String unitprice; //单位：分
    //当前用户所在工作区
    public String workspace;

    //回跳页面
    public String redirecturl;
    //回调地址
    public String webhookurl;

    public String order_no;

    public int quantity;//: int : 购买的数量
    public int discountprice;//: int ： 优惠金额 单位：分
    public String spec;//: optional basestring TYPE TEXT : 该订单的商品所选择的规格
    public DetailBean detail;//: optional hashmap ：具体的规格或者其它特殊说明
    public int state;//: int :订单状态、 (创建、已支付、待支付、已取消、退款) [{"created":"", "paying":"","paid":"", "cancel":"", "payback":""}]
    public String createtime;//: 创建订单的时间
    public CreateuserBean createuser; // optional 创建人信息
    public String _id;
    public int __v;

    /**
     * This bean must stay Serializable because OrderInfo holds it in its createuser field.
     */
    public static class CreateuserBean implements Serializable {

        private static final long serialVersionUID = 6L;
        public String _id;
        public String realname;
        public String username;
    }

    /**
     * This bean must stay Serializable because OrderInfo holds it in its detail field.
     */
    public static class DetailBean implements Serializable {
        private static final long serialVersionUID = 7L;
        public String xx;
        public String yy;
    }
}
