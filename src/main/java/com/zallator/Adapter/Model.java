/*
 * Pairs a slot label with the int that MyAdapter compares to the current hour; only the
 * constructor sets the two.
 */
package com.zallator.Adapter;

/**
 * One slot row of a day page: its label and the time its page checks before accepting a tap.
 */
public class Model {

    String name;
    int time;

    public Model(String name, int time) {
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }
    public int getTime() {
        return time;
    }
}
