package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

/** How urgent a download is: a higher one starts before waiting lower ones. */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH
}
