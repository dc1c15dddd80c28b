/*
 * Pairs an id with a name, both fixed at construction; only the name can be read back.
 */
package com.telmelia.mepl.pressshopplanning.model;

public class SuggestGetSet {
    private String id;
    private String name;

    public SuggestGetSet(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
