package com.ironsource.mediationsdk.model;

/** Stand-in for the IronSource SDK's Placement: the placement a reward was earned in. */
public class Placement {

    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public String toString() {
        return "Placement{" + placementName + "}";
    }
}
