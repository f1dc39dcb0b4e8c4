/*
 * Runtime-retained annotation on fields or types, so it can be read by reflection, carrying a
 * layoutId defaulting to -1 and a pageId defaulting to empty.
 */
package com.solvadex.base.inject;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface GSAnnotation
{
    int layoutId() default -1;

    String pageId() default "";
}
