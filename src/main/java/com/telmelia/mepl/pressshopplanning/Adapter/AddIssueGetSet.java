/*
 * Immutable pair of a display name and a numeric value, held as one row item in AddIsuueAdapter's
 * list.
 */
package com.telmelia.mepl.pressshopplanning.Adapter;

public class AddIssueGetSet {
    private String name;
    private double value;

    public AddIssueGetSet(String name, double value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }
}
