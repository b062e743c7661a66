/*
 * Stand-in for the StringFog annotation, which no registry serves here: it only marks a class
 * whose strings the StringFog plugin leaves alone, and has no effect on this build.
 */
package com.github.megatronking.stringfog.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface StringFogIgnore {
}
