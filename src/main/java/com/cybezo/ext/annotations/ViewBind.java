/*
 * Declares a field-only annotation with six int elements, each defaulting to -1 when omitted;
 * runtime retention lets reflection read their values while the program runs.
 */
package com.cybezo.ext.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewBind {

    /**
     * @return View id
     */
    int value() default -1;

    int id() default -1;

    int viewId() default -1;

    int resId() default -1;

    int fallbackId() default -1;

    int textRes() default -1;
}
