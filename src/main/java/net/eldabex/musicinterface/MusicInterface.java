/*
 * Mod entry point whose constructor hands the mod event bus to the client runtime when running on
 * the client. MOD_ID also names the config folder, the tracks resource namespace and the logger.
 */
package net.eldabex.musicinterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.eldabex.musicinterface.client.MusicInterfaceClientRuntime;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(MusicInterface.MOD_ID)
public final class MusicInterface {
    public static final String MOD_ID = "musicinterface";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public MusicInterface(IEventBus modBus, Dist dist) {
        // The mod only plays music on the client; a dedicated server loads it and does nothing.
        if (dist.isClient()) {
            MusicInterfaceClientRuntime.start(modBus);
        }
    }
}
