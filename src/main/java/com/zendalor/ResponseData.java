/*
 * Carries the signed prepay order, which sendPayReq copies field by field into a WeChat PayReq.
 */
package com.zendalor;

/**
 * The WeChat prepay order in PayAppResponse. Gson fills it, so the field names equal the JSON
 * keys.
 */
class ResponseData {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
