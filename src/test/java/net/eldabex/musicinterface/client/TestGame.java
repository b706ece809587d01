/*
 * Sets up a test's game folder with a config and track packs, launches the client through
 * Main.start, enters a world and wraps the result for assertions. Tests drive time by calling tick
 * and sleeping, send input through key clicks and screen events, and reach the mod's parts through
 * the runtime instance read right after start. Tests that need extra packs write them before
 * calling start. The only "false" in QUICK is vanillaMusicEnabled, which one scheduler test relies
 * on when it replaces that word.
 */
package net.eldabex.musicinterface.client;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Files;
import java.nio.file.Path;

import com.mojang.blaze3d.platform.InputConstants;

import net.eldabex.musicinterface.client.config.FavoriteTracksStore;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.gui.MusicPlayerScreen;
import net.eldabex.musicinterface.client.gui.TexturedIconButton;
import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicPlayer;
import net.eldabex.musicinterface.client.player.MusicScheduler;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;

/** The mod started on the stand-in by the launcher's own start, in a test's game folder. */
public final class TestGame {
    /** Three tracks: two of album "Sky" by Ana, one by Bo with no album. */
    public static final String THREE_TRACKS = """
            {"tracks": [
              {"id": "dawn", "title": "Dawn", "author": "Ana", "album": "Sky", "sound": "musicinterface:music/dawn"},
              {"id": "dusk", "title": "Dusk", "author": "Ana", "album": "Sky", "sound": "musicinterface:music/dusk"},
              {"id": "rain", "title": "Rain", "author": "Bo", "sound": "musicinterface:music/rain"}
            ]}""";
    /** Starts at once and again right after each start, with no crossfade and no game music. */
    public static final String QUICK = """
            {"worldJoinSilenceSeconds": 0, "delayMinSeconds": 0, "delayMaxSeconds": 0, "crossfadeSeconds": 0, "vanillaMusicEnabled": false}""";

    public final Minecraft mc;
    public final MusicInterfaceClientRuntime runtime;

    private TestGame(Minecraft mc) {
        this.mc = mc;
        // Read after Main.start has run, so it is the runtime that this start created.
        this.runtime = MusicInterfaceClientRuntime.instance;
    }

    /** Writes the config (when given) and the three-track pack, starts and enters a world. */
    public static TestGame start(Path dir, String config) throws Exception {
        // With null, no config file is written, so a test can run without one.
        if (config != null) write(dir.resolve("config/musicinterface/config.json"), config);
        // The base pack is written only when its folder is missing, so it never overwrites one a
        // test wrote already.
        if (!Files.exists(dir.resolve("resourcepacks/tracks"))) pack(dir, "tracks", THREE_TRACKS);
        Minecraft mc = Main.start(dir);
        Main.enterWorld(mc);
        return new TestGame(mc);
    }

    public static void pack(Path dir, String name, String tracksJson) throws Exception {
        // Writes only tracks.json into the pack folder.
        write(dir.resolve("resourcepacks").resolve(name).resolve("assets/musicinterface/tracks.json"), tracksJson);
    }

    public static void write(Path file, String text) throws Exception {
        // Creates any missing parent folders, so callers can pass deep paths in a fresh directory.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    public void tick(int ticks) {
        // Runs client ticks one after another on the test thread; the tests sleep beside it
        // wherever time has to pass.
        for (int i = 0; i < ticks; i++) mc.tick();
    }

    /** Waits past the 0.7 s fade-out of a stopped track, then ticks. */
    public void afterStopFade() throws InterruptedException {
        // 800 ms leaves 100 ms to spare over the fade; then two ticks run, so the mod can react to
        // the ended track.
        Thread.sleep(800L);
        tick(2);
    }

    /** Presses the open-player key and runs the tick that handles it. */
    public MusicPlayerScreen openPlayer() {
        KeyMapping.click(InputConstants.KEY_M);
        mc.tick();
        // assertInstanceOf fails the test unless a MusicPlayerScreen opened, and returns it cast.
        return assertInstanceOf(MusicPlayerScreen.class, mc.screen);
    }

    public void click(AbstractWidget widget) {
        // Sends a left click (button 0) at the widget's center through the screen, so the screen's
        // own dispatch decides which child gets it.
        mc.screen.mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }

    /** The widget of the open screen whose text is the given one. */
    public AbstractWidget widget(String text) {
        // Takes the first match in children() order; a missing text fails the test with an
        // AssertionError.
        return mc.screen.children().stream().filter(w -> w.getMessage().getString().equals(text)).findFirst().orElseThrow(() -> new AssertionError("no widget " + text));
    }

    /** The n-th icon button: play, stop, previous, next, add to playlist, favorite, settings, template, close. */
    public AbstractWidget icon(int index) {
        // Counts only TexturedIconButton children, in children() order, so every index shifts if
        // icon buttons are added or reordered.
        return mc.screen.children().stream().filter(w -> w instanceof TexturedIconButton).toList().get(index);
    }

    public void clickText(String text) {
        click(widget(text));
    }

    /** Clicks the box, clears it and types the text. */
    public void type(AbstractWidget box, String text) {
        click(box);
        // Ten backspaces clear at most ten existing characters.
        for (int i = 0; i < 10; i++) mc.screen.keyPressed(InputConstants.KEY_BACKSPACE, 0, 0);
        for (char c : text.toCharArray()) mc.screen.charTyped(c, 0);
    }

    public String playingId() {
        TrackData track = runtime.player.currentTrack();
        // Null when nothing is playing.
        return track == null ? null : track.id();
    }

    public MusicInterfaceConfig config() {
        return runtime.config;
    }

    public MusicDataManager data() {
        return runtime.data;
    }

    public FavoriteTracksStore favorites() {
        return runtime.favorites;
    }

    public MusicPlayer player() {
        return runtime.player;
    }

    public MusicScheduler scheduler() {
        return runtime.scheduler;
    }

    public MusicHistory history() {
        return runtime.history;
    }

    public PlaylistManager playlists() {
        return runtime.playlists;
    }
}
