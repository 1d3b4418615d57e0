/*
 * Provides a Fabric client entry point whose initializer performs no work at client startup.
 */
package eu.zalsara.fabric.client;

import net.fabricmc.api.ClientModInitializer;

public final class WastedOnServerFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // No client-side setup
    }
}
