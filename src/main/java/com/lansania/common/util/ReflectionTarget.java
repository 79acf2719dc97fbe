package com.lansania.common.util;

/**
 * Marks a member that is called by reflection (from the engines or by name), so it must keep its
 * name and signature.
 */
public @interface ReflectionTarget {
}
