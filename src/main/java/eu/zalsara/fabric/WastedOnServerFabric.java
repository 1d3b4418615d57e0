/*
 * Connects the shared wasted command and config to Fabric server events: commands are registered
 * on each registration event, the config is ensured once the server starts, and each join is
 * recorded.
 */
package eu.zalsara.fabric;

import eu.zalsara.WastedCommand;
import eu.zalsara.WastedConfig;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

public final class WastedOnServerFabric implements ModInitializer {
  @Override
  public void onInitialize() {
    // The environment argument is ignored, so the command is registered in every environment
    // Fabric reports.
    CommandRegistrationCallback.EVENT.register(
        (dispatcher, registryAccess, environment) ->
            WastedCommand.register(dispatcher, registryAccess));
    // This waits for server start because ensureGenerated takes the running server.
    ServerLifecycleEvents.SERVER_STARTED.register(server -> WastedConfig.ensureGenerated(server));
    // The join time is what "online since" counts from.
    ServerPlayConnectionEvents.JOIN.register(
        (handler, sender, server) -> WastedCommand.markJoined(handler.field_14140));
  }
}
