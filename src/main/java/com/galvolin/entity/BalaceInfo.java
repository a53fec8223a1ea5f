package com.galvolin.entity;

/**
 * One currency balance of a game role: its id, name and amount.
 */
public class BalaceInfo {
    private final String id;
    private final String name;
    private final String amount;

    public BalaceInfo(String id, String name, String amount) {
        this.id = id;
        this.name = name;
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }
}
