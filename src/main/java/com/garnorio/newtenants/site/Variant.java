/*
 * The two populations a site can hold. id() is the text that /newtenants info prints and
 * SiteRecord saves; fromId reads it back, an unknown or empty id giving the record's default,
 * FRIENDLY.
 */
package com.garnorio.newtenants.site;

/**
 * Who lives in a site: villagers and friends, or a defended cast.
 */
public enum Variant {
    FRIENDLY("friendly"),
    HOSTILE("hostile");

    private final String id;

    Variant(final String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    public static Variant fromId(final String id) {
        return HOSTILE.id.equals(id) ? HOSTILE : FRIENDLY;
    }
}
