/*
 * Holds the product fields that pay copies into the server order.
 */
package com.zendalor;

/**
 * The product the game asks to pay for; Gson fills it from the game's JSON.
 */
class ProductInfo {
    public String productId;
    public int price;
    public String ext;
}
