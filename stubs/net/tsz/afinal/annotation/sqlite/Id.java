/*
 * Stand-in for the afinal library (net.tsz.afinal), which is not served by Maven: only what this
 * project calls. Marks the primary-key field of an entity; column defaults to the field name.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column() default "";
}
