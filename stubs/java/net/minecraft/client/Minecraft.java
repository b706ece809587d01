// Stand-in for Minecraft's client (not the game): the parts that the mod uses, on a GUI of 960 x 540.
// A client tick ticks the screen, the game's music and the sounds, then posts ClientTickEvent.Post.
package net.minecraft.client;

import java.nio.file.Path;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;
    private static Minecraft instance;

    public final Font font = new Font();
    public final Gui gui = new Gui();
    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private final Path gameDirectory;
    private final ResourceManager resourceManager = new ResourceManager();
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager(this);
    private final ToastComponent toasts = new ToastComponent(this);
    private boolean wasPaused;

    public Minecraft(Path gameDirectory) {
        instance = this;
        this.gameDirectory = gameDirectory;
        resourceManager.registerReloadListener(Language::load);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public Path getResourcePackDirectory() {
        return gameDirectory.resolve("resourcepacks");
    }

    public void reloadResourcePacks() throws Exception {
        resourceManager.reload(getResourcePackDirectory());
    }

    /**
     * Unlike Minecraft, the old screen gets no removed() call, and null simply leaves no screen,
     * where the game would show the title screen with no world loaded.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** A pause screen in a world pauses the game, as in singleplayer. */
    public boolean isPaused() {
        // Minecraft also needs a singleplayer server that is not opened to LAN to pause; here any
        // loaded level counts.
        return level != null && screen != null && screen.isPauseScreen();
    }

    /** Host: one client tick. Sounds are paused when the game pauses and resumed when it goes on. */
    public void tick() {
        boolean paused = isPaused();
        if (paused != wasPaused) {
            if (paused) soundManager.pause();
            else soundManager.resume();
            wasPaused = paused;
        }
        if (screen != null) screen.tick();
        musicManager.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Host: one frame, the open screen and then the toasts. */
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        if (screen != null) screen.render(g, mouseX, mouseY, 0.0F);
        toasts.render(g);
    }
}
