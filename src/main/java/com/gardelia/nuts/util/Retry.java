/*
 * Marks a method with a retry limit; it is kept at runtime so it can be read through reflection.
 */
package com.gardelia.nuts.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Retry {

    int maxRetries();
}
