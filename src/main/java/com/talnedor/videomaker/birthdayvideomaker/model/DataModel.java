/*
 * Immutable-by-convention holder of three public strings, set once in the constructor.
 */
package com.talnedor.videomaker.birthdayvideomaker.model;

public class DataModel {

    public String text;
    public String drawable;
    public String link;

    public DataModel(String text, String drawable,String link) {
        this.text = text;
        this.drawable = drawable;
        this.link = link;
    }

}
