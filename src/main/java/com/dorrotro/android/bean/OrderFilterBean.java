package com.dorrotro.android.bean;

/**
 * One order type of the order list's filter (id sent as orderType, name shown).
 */
public class OrderFilterBean {

    /**
     * The id is a string because it is sent back unchanged as the orderType value.
     */
    private final String id;
    private final String name;

    public OrderFilterBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "OrderFilterBean{id=" + id + ", name=" + name + "}";
    }
}
