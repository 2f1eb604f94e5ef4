/*
 * Empty final class with no fields, methods or constructors.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

public final class EmptyHolderThree {
}
