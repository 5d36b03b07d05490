/*
 * Field holder for payment details; area starts as "1" unless it is overwritten.
 */
package com.zendalor;

class PayData {
    public String goods;
    public int amt;
    public String area = "1";
    public String game;
    public String g_ext;
    public String userId;
    public String userName;
}
