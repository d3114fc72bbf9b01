/*
 * Keeps one process-wide ConfigHolder, created on the first getInstance() call; callers read and
 * set its public value field, which starts at 0, directly.
 */
package com.solveVan.config;

/**
 * Process-wide holder of one configuration value.
 */
public final class ConfigHolder {
    private static ConfigHolder instance = null;
    public int value = 0;

    private ConfigHolder() {
        super();
    }

    public static synchronized ConfigHolder getInstance() {
        if(instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }
}
