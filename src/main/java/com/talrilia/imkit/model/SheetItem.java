package com.talrilia.imkit.model;

/**
 * One row of an action sheet: its text, its text colour ("#rrggbb", null or "" for the default)
 * and the id handed back when it is tapped.
 */
public class SheetItem {

    private String name;
    private String color;
    private int id;

    public SheetItem(String name, String color, int id) {
        this.name = name;
        this.color = color;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public int getId() {
        return id;
    }
}
