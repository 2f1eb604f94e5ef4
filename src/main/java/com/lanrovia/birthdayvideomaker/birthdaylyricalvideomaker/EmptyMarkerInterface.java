/*
 * Declares an empty interface with no methods or constants.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

public interface EmptyMarkerInterface {
}
