package com.lorradex.annotation;

/**
 * Marks a class that is reached across the plug-in boundary.
 */
public @interface KeepConfig {
    /**
     * No default is given, so every use must list values.
     */
    int[] values();
}
