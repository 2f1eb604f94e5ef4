package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import java.util.HashMap;

/** The fields of a search request, sent form-encoded. */
public class RequestParams extends HashMap<String, String> {

    public void addString(String key, String value) {
        put(key, value);
    }

    public void addNumber(String key, int value) {
        put(key, String.valueOf(value));
    }
}
