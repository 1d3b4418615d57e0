package eu.zalsara.fabric;

import eu.zalsara.WastedCommand;
import eu.zalsara.WastedConfig;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

public final class WastedOnServerFabric implements ModInitializer {
  @Override
  public void onInitialize() {
    // Fires for each command dispatcher built, not once per mod load.
    CommandRegistrationCallback.EVENT.register(
        (dispatcher, registryAccess, environment) ->
            WastedCommand.register(dispatcher, registryAccess));
    // Deferred until the server has started, because config generation takes the server instance.
    ServerLifecycleEvents.SERVER_STARTED.register(server -> WastedConfig.ensureGenerated(server));
  }
}
