/*
 * Holds one promoted app's name, icon address and store link; the three strings are fixed in the
 * constructor and only read back, with no checks for null or empty values.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** A promoted app: its name, icon address and store link. */
public class AppItem {
    private final String name;
    private final String icon;
    private final String link;

    public AppItem(String name, String icon, String link) {
        this.name = name;
        this.icon = icon;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
