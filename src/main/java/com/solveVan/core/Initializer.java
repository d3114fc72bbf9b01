/*
 * Constructing an Initializer sets the shared ConfigHolder value to 0, creating the holder first
 * if getInstance() has not yet run.
 */
package com.solveVan.core;

import com.solveVan.config.ConfigHolder;

/**
 * Sets up the configuration holder when the application starts.
 */
public final class Initializer {
    public Initializer() {
        super();
        ConfigHolder.getInstance().value = 0;
    }
}
