package com.elrorio.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marker annotation on types.
 */
@Target(ElementType.TYPE)
public @interface Tagged {
}
