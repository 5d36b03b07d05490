/*
 * Field holder for a response whose data is a plain string.
 */
package com.zendalor;

class PayH5Response {
    public int code;
    public String msg;
    public String data;
}
