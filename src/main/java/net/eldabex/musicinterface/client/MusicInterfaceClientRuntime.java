/*
 * Owns one client-side set of stores, track data, history, player, playlists and scheduler, all
 * built as fields when start creates the runtime. start also registers two key mappings, the
 * tracks reload listener and a post-tick handler. The static instance lets screens ask about
 * battle suspension without holding a reference to the runtime.
 */
package net.eldabex.musicinterface.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.eldabex.musicinterface.client.config.DisabledTracksStore;
import net.eldabex.musicinterface.client.config.FavoriteTracksStore;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.gui.MusicPlayerScreen;
import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicPlayer;
import net.eldabex.musicinterface.client.player.MusicScheduler;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Creates every client part once and joins them. Each client tick runs the battle check, the keys,
 * then the scheduler.
 */
@OnlyIn(Dist.CLIENT)
public final class MusicInterfaceClientRuntime {
    private static final String KEY_CATEGORY = "key.categories.musicinterface";

    /**
     * Set by start and null until then, so isBattleSuspended reports false before the client
     * runtime exists.
     */
    static MusicInterfaceClientRuntime instance;

    private final Minecraft mc = Minecraft.getInstance();
    private final KeyMapping openPlayerKey = new KeyMapping("key.musicinterface.open_player", InputConstants.KEY_M, KEY_CATEGORY);
    private final KeyMapping ingameStopKey = new KeyMapping("key.musicinterface.toggle_ingame_stop", InputConstants.KEY_N, KEY_CATEGORY);

    final MusicInterfaceConfig config = MusicInterfaceConfig.load();
    final DisabledTracksStore disabled = new DisabledTracksStore();
    final FavoriteTracksStore favorites = new FavoriteTracksStore();
    final MusicDataManager data = new MusicDataManager(disabled);
    final MusicHistory history = new MusicHistory(config);
    final MusicPlayer player = new MusicPlayer(config);
    final PlaylistManager playlists = new PlaylistManager();
    /**
     * Declared last because Java runs field initializers in declaration order, and the scheduler
     * takes the player, data, config, history, playlists and favorites created above.
     */
    final MusicScheduler scheduler = new MusicScheduler(player, data, config, history, playlists, favorites);

    /**
     * The last seen battle state; updateBattleSuspension acts only when a new state differs from
     * it, so stop and resume run once per change rather than on every tick.
     */
    private boolean battleSuspended = false;

    private MusicInterfaceClientRuntime() {
    }

    public static void start(IEventBus modBus) {
        MusicInterfaceClientRuntime runtime = new MusicInterfaceClientRuntime();
        instance = runtime;
        modBus.addListener(RegisterKeyMappingsEvent.class, event -> {
            event.register(runtime.openPlayerKey);
            event.register(runtime.ingameStopKey);
        });
        modBus.addListener(RegisterClientReloadListenersEvent.class, event -> event.registerReloadListener(runtime.data));
        // Key mappings and reload listeners go on the mod bus during loading, while the tick
        // handler goes on the game bus and runs after each client tick.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> runtime.onClientTick());
    }

    public static boolean isBattleSuspended() {
        return instance != null && instance.battleSuspended;
    }

    private void onClientTick() {
        updateBattleSuspension();
        // The press queue is drained in a loop so several presses in one tick are all consumed; a
        // press while any screen is open is dropped, not kept for later.
        while (openPlayerKey.consumeClick()) {
            if (mc.screen == null) {
                mc.setScreen(new MusicPlayerScreen(data, config, disabled, favorites, player, scheduler, history, playlists));
            }
        }
        while (ingameStopKey.consumeClick()) {
            // The stop toggle only works inside a world; presses at the title menu are consumed
            // and ignored.
            if (mc.level != null) {
                scheduler.setIngameStop(!scheduler.ingameStop());
            }
        }
        // Runs after the battle check, so a suspension set on this tick has already reached the
        // scheduler when it ticks.
        scheduler.tick();
    }

    /**
     * A boss fight that asks for boss music suspends custom music and stops the playing track; its
     * end lets the scheduler go on.
     */
    private void updateBattleSuspension() {
        // With no level there is no battle, so leaving a world during a boss fight ends the
        // suspension and resumes the scheduler.
        boolean battle = mc.level != null && mc.gui.getBossOverlay().shouldPlayMusic();
        if (battle == battleSuspended) return;
        battleSuspended = battle;
        scheduler.setSuspended(battle);
        if (battle) {
            player.stop();
        } else {
            scheduler.resumeScheduler();
        }
    }
}
