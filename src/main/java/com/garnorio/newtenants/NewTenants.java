/*
 * Holds the mod id and the shared logger, and runs the one-time setup step, which loads the
 * configuration from disk.
 */
package com.garnorio.newtenants;

import com.garnorio.newtenants.config.NewTenantsConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NewTenants {

    public static final String MOD_ID = "new_tenants";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private NewTenants() {
    }

    public static void init() {
        NewTenantsConfig.load();
    }

}
