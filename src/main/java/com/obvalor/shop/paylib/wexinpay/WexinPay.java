package com.obvalor.shop.paylib.wexinpay;

/**
 * WeChat pay request fields. "packages" avoids the reserved word "package".
 */
public class WexinPay {
	public String appid; //应用ID
	public String noncestr; //随机字符串
	public String packages; //包名
	public String partnerid; //商户号
	public String prepayid;
	public String sign; //签名
	public String timestamp; //时间戳
	public String extData; //订单号
}
