/*
 * Holds one recharge item's fields. The fields are public, so code such as the store tests sets
 * status directly, while the getters read the same values.
 */
package org.cocos2dx.javascript.pay;

/**
 * A recharge item as the server's recharge info gives it; day is the renewal period in days.
 */
public class RechargeData {
    public String product_id;
    public String sub_game_id;
    public double price;
    public int day;
    public int status;

    public String getProduct_id() {
        return product_id;
    }

    public String getSub_game_id() {
        return sub_game_id;
    }

    public double getPrice() {
        return price;
    }

    public int getDay() {
        return day;
    }

    public int getStatus() {
        return status;
    }
}
