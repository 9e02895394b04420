package com.ironsource.mediationsdk;

/** Stand-in for the IronSource SDK's ISBannerSize: the size of a banner. */
public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize("BANNER");

    private final String description;

    private ISBannerSize(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
