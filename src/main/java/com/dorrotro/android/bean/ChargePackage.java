package com.dorrotro.android.bean;

/**
 * A recharge package of the recharge centre (id, name, price in yuan, sale note).
 */
public class ChargePackage {

    private int id;
    private String name;
    private String system;
    /**
     * The price is kept as the string in yuan, exactly as received. It must be parsed before any
     * arithmetic, and its format is not checked here.
     */
    private String price;
    private String saleInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSaleInfo() {
        return saleInfo;
    }

    public void setSaleInfo(String saleInfo) {
        this.saleInfo = saleInfo;
    }
}
