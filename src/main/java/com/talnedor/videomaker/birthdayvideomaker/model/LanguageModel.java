/*
 * Mutable holder for a language's code, name, title and a boolean flag, with a getter and setter
 * for each; the fields are also public, so they can be changed directly.
 */
package com.talnedor.videomaker.birthdayvideomaker.model;

public class LanguageModel {

    public boolean isTrue;
    public String Code;
    public String Name;
    public String Title;

    /**
     * The arguments are stored in order as code, name, title and flag; the first three are all
     * Strings, so swapped arguments still compile.
     */
    public LanguageModel(String code, String name, String title,
                         boolean is_True) {
        Code = code;
        Name = name;
        Title = title;
        isTrue = is_True;
    }

    public String getCode() {
        return Code;
    }

    public String getName() {
        return Name;
    }

    public String getTitle() {
        return Title;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }
}
