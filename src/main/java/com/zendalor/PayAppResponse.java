/*
 * Field holder for a response with a numeric code, a message and nested data.
 */
package com.zendalor;

class PayAppResponse {
    public int code;
    public String msg;
    public ResponseData data;
}
