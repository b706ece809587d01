/*
 * Runs the client through TestGame to check the open-player key, the pause of custom music while a
 * boss fight plays its own music, and the in-game stop key.
 */
package net.eldabex.musicinterface.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.main.Main;

class MusicInterfaceClientRuntimeTest {
    @TempDir
    Path dir;

    @Test
    void openKeyOpensThePlayerScreen() throws Exception {
        TestGame game = TestGame.start(dir, null);
        // No screen is open after entering the world; openPlayer then asserts that the player
        // screen appears.
        assertNull(game.mc.screen);
        game.openPlayer();
    }

    @Test
    void bossMusicSuspendsCustomMusicAndBlocksTheControlsUntilTheFightEnds() throws Exception {
        TestGame game = TestGame.start(dir, TestGame.QUICK);
        game.tick(2);
        assertNotNull(game.playingId());

        game.mc.gui.getBossOverlay().setBossMusic(true);
        game.tick(3);
        assertTrue(MusicInterfaceClientRuntime.isBattleSuspended());
        assertNull(game.playingId());
        game.openPlayer();
        // Index 0 is play. During the battle it starts nothing and posts the chat message instead.
        game.click(game.icon(0));
        game.tick(1);
        assertNull(game.playingId());
        assertEquals("Music controls are disabled during a battle", game.mc.player.messages.getLast());

        game.mc.gui.getBossOverlay().setBossMusic(false);
        // Once the boss music ends, the suspension lifts and custom music starts again within the
        // fade wait.
        game.afterStopFade();
        assertFalse(MusicInterfaceClientRuntime.isBattleSuspended());
        assertNotNull(game.playingId());
    }

    @Test
    void ingameStopKeyStopsTheTrackAndHoldsAutoplayUntilTheWorldIsLeft() throws Exception {
        TestGame game = TestGame.start(dir, TestGame.QUICK);
        game.tick(2);
        assertNotNull(game.playingId());

        // N stops the track. A full fade wait later nothing has restarted, so autoplay is held.
        KeyMapping.click(InputConstants.KEY_N);
        game.tick(1);
        assertNull(game.playingId());
        game.afterStopFade();
        assertNull(game.playingId());

        // Leaving and re-entering the world releases the hold, and autoplay resumes.
        Main.leaveWorld(game.mc);
        game.tick(1);
        Main.enterWorld(game.mc);
        game.afterStopFade();
        assertNotNull(game.playingId());
    }
}
