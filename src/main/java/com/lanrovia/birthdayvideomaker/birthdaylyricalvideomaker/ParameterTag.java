/*
 * Declares a marker annotation with no elements that can only be placed on parameters, is kept at
 * runtime for reflection and appears in generated Javadoc.
 */
package com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface ParameterTag {

}
