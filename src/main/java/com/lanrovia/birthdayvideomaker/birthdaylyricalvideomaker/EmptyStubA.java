/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

public final class EmptyStubA {
}
