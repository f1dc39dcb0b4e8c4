/*
 * Stand-in for ActivityRouter's @Router (com.github.mzule.activityrouter), which no registry
 * serves: the route names an activity answers to, read at run time by Routers.
 */
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Router {
    String[] value();
}
