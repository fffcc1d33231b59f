package com.bratedex.app.es.esidioms.viewholder;

/**
 * One entry of the other-apps list: a title, a description and an icon drawable id.
 */
public class AdItem {

    private String title;
    private String description;
    private int iconRes;

    public AdItem(String title, String description, int iconRes) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }
}
