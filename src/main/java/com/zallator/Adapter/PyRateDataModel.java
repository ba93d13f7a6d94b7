/*
 * Holds one product's image-id text, name and price text, plus a running count that the adapter
 * changes on each button click.
 */
package com.zallator.Adapter;

public class PyRateDataModel {

    String product_image;
    String product_name;
    String product_price;

    public int getCount() {
        return count;
    }

    /**
     * Starts at 0, and decrementCount never takes it below 0.
     */
    int count;
    String feature;

    /**
     * Pre-increments and returns the new value, so a count of 2 becomes 3 and 3 is returned.
     */
    public int incrementCount() {
        return ++count;
    }
    /**
     * At zero it returns 0 unchanged instead of going to -1.
     */
    public int decrementCount() {
        if(count>0)
        return --count;
        else
            return count;
    }


    /**
     * The price is kept as text, and callers parse it with Integer.parseInt.
     */
    public PyRateDataModel(String product_image, String name, String price) {
        this.product_image=product_image;
        this.product_name=name;
        this.product_price=price;
    }

    public String getProductImage() {
        return product_image;
    }
    public String getProductName() {
        return product_name;
    }
    public String getProductPrice() {
        return product_price;
    }


    @Override
    public String toString() {
        return "PyRateDataModel{" +
                "product_image='" + product_image + '\'' +
                ", product_name='" + product_name + '\'' +
                ", product_price='" + product_price + '\'' +
                ", count=" + count +
                '}';
    }
}
