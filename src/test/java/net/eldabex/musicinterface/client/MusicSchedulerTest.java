/*
 * Drives the scheduler and player through TestGame, with real sleeps, to check start timing, the
 * split between custom and game music, weighted random picks, favorites, shuffled playlists,
 * crossfades, history and the manual stop. Most tests use QUICK, so tracks start and follow one
 * another without delay; the timing and crossfade tests set their own seconds.
 */
package net.eldabex.musicinterface.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.eldabex.musicinterface.client.data.TrackData;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.MusicManager;

class MusicSchedulerTest {
    @TempDir
    Path dir;

    private static List<SoundInstance> sounds(TestGame game) {
        return game.mc.getSoundManager().activeSounds();
    }

    private static boolean gameMusicPlays(TestGame game) {
        // True when any active sound is the vanilla game music event.
        return sounds(game).stream().anyMatch(s -> s.getLocation().equals(MusicManager.GAME_MUSIC));
    }

    @Test
    void theFirstStartWaitsForTheJoinSilenceAndTheNextForTheDelayAfterIt() throws Exception {
        TestGame game = TestGame.start(dir, """
                {"worldJoinSilenceSeconds": 1, "delayMinSeconds": 1, "delayMaxSeconds": 1, "vanillaMusicEnabled": false}""");
        // With 1 s of join silence, three immediate ticks are too early.
        game.tick(3);
        assertNull(game.playingId());
        Thread.sleep(1050L);
        game.tick(1);
        assertNotNull(game.playingId());

        // The delay counts from the moment a track ends, for a played track as well.
        game.player().stop();
        game.afterStopFade();
        // This is 1.1 s after stop(), but only about 0.4 s after its 0.7 s fade-out ends. That is
        // inside the 1 s delay, so nothing starts.
        Thread.sleep(300L);
        game.tick(1);
        assertNull(game.playingId());
        // A track played by hand also starts the delay when it ends. 0.1 s after its fade nothing
        // has followed yet, and 1.1 s later the next track has started.
        game.scheduler().playRandomNow();
        Thread.sleep(800L);
        game.player().stop();
        game.afterStopFade();
        assertNull(game.playingId());
        Thread.sleep(1100L);
        game.tick(1);
        assertNotNull(game.playingId());
        // After a config change, a stop still leaves silence right after the fade.
        game.scheduler().onConfigChanged();
        Thread.sleep(1100L);
        game.player().stop();
        game.afterStopFade();
        assertNull(game.playingId());
    }

    @Test
    void theCustomShareDecidesBetweenCustomAndGameMusic() throws Exception {
        // Replaces the only "false" in QUICK, which switches game music on.
        TestGame game = TestGame.start(dir, TestGame.QUICK.replace("false", "true"));
        game.config().customWeight = 0;
        // A custom share of 0 leaves only game music; 110 ticks give it time to start.
        game.tick(110);
        assertNull(game.playingId());
        assertTrue(gameMusicPlays(game));

        game.config().customWeight = 100;
        game.tick(2);
        // At 100, the custom track starts and game music stops.
        assertNotNull(game.playingId());
        assertFalse(gameMusicPlays(game));

        game.scheduler().stopAndDisableAutoplay();
        game.config().vanillaMusicEnabled = false;
        // With autoplay off and game music disabled, nothing plays at all.
        game.tick(110);
        assertFalse(gameMusicPlays(game));
    }

    @Test
    void theRandomPickFollowsTheWeightsAndSkipsDisabledTracks() throws Exception {
        TestGame.pack(dir, "weights", """
                {"tracks": [{"id": "dawn", "sound": "musicinterface:music/dawn", "weight": 0},
                            {"id": "dusk", "sound": "musicinterface:music/dusk", "weight": 3}]}""");
        TestGame game = TestGame.start(dir, TestGame.QUICK);
        game.runtime.disabled.setDisabled("rain", true);
        Map<String, Integer> picks = new HashMap<>();
        // Each playRandomNow replaces the current track, so the map counts 400 picks. rain is
        // disabled and must never appear.
        for (int i = 0; i < 400; i++) {
            game.scheduler().playRandomNow();
            picks.merge(game.playingId(), 1, Integer::sum);
        }
        assertNull(picks.get("rain"));
        // The bounds expect dawn at about a quarter of the picks, around 100 of 400, which is a
        // 1:3 share against dusk.
        assertTrue(picks.get("dawn") > 50 && picks.get("dawn") < 160, picks.toString());
    }

    @Test
    void favoritesFeedNextAndAutoplayUntilNoneRemain() throws Exception {
        TestGame game = TestGame.start(dir, TestGame.QUICK);
        game.favorites().toggle("dusk");
        game.favorites().toggle("dawn");
        // Most recent first: dawn, toggled last, plays first, then dusk. After dusk stops, the
        // list wraps around to dawn.
        game.scheduler().playFavoritesNow(game.favorites().idsByMostRecent(), false);
        assertEquals("dawn", game.playingId());
        game.scheduler().skipNow();
        assertEquals("dusk", game.playingId());
        game.player().stop();
        game.afterStopFade();
        assertEquals("dawn", game.playingId());

        // Toggling both off empties the favorites. The next skip leaves favorites mode, and the
        // one after it still plays a track.
        game.favorites().toggle("dusk");
        game.favorites().toggle("dawn");
        game.scheduler().skipNow();
        assertFalse(game.scheduler().activeFavorites());
        game.scheduler().skipNow();
        assertNotNull(game.playingId());
    }

    @Test
    void aShuffledPlaylistPlaysEachTrackOnceAPass() throws Exception {
        TestGame game = TestGame.start(dir, TestGame.QUICK);
        String id = game.playlists().create("All").id;
        for (TrackData track : game.data().tracks()) game.playlists().addTrack(id, track.id());
        game.scheduler().playPlaylistNow(id, true);
        for (int pass = 0; pass < 2; pass++) {
            Set<String> played = new HashSet<>();
            for (int i = 0; i < 3; i++) {
                // The first track of pass 0 is the one playPlaylistNow started, so only that step
                // skips nothing. Each pass of three must cover all three tracks.
                if (pass + i > 0) game.scheduler().skipNow();
                played.add(game.playingId());
            }
            assertEquals(Set.of("dawn", "dusk", "rain"), played);
        }
    }

    @Test
    void aNewTrackCrossfadesAndAFinishedTrackClearsTheCurrentOne() throws Exception {
        TestGame game = TestGame.start(dir, "{\"crossfadeSeconds\": 1}");
        game.scheduler().playCustom(game.data().byId("dawn"));
        Thread.sleep(500L);
        game.tick(1);
        SoundInstance dawn = sounds(game).getFirst();
        float dawnVolume = dawn.getVolume();
        // Halfway through the 1 s fade-in, the volume is between 0.2 and 0.8.
        assertTrue(dawnVolume > 0.2F && dawnVolume < 0.8F, "fading in: " + dawnVolume);

        game.scheduler().playCustom(game.data().byId("dusk"));
        Thread.sleep(400L);
        game.tick(1);
        // Starting dusk fades dawn down while dusk fades up; after the full second only one sound
        // is left.
        assertTrue(dawn.getVolume() < dawnVolume);
        assertTrue(sounds(game).getLast().getVolume() > 0.05F);
        Thread.sleep(700L);
        game.tick(1);
        assertEquals(1, sounds(game).size());

        // Stopping the sound from outside the player clears the current track by the next tick.
        game.mc.getSoundManager().stop(sounds(game).getFirst());
        Thread.sleep(500L);
        game.tick(1);
        assertNull(game.playingId());
    }

    @Test
    void historyIsNewestFirstWithoutRepeatsAndTrimmed() throws Exception {
        TestGame game = TestGame.start(dir, TestGame.QUICK);
        game.config().historySize = 2;
        for (String id : List.of("dawn", "dusk", "rain", "dusk")) game.scheduler().playCustom(game.data().byId(id));
        // Newest first, with dusk moved to the front instead of listed twice, and trimmed to a
        // historySize of 2, so dawn drops out.
        assertEquals(List.of("dusk", "rain"), game.history().list().stream().map(TrackData::id).toList());
    }

    @Test
    void aManualStopHoldsAutoplayUntilSomethingIsPlayed() throws Exception {
        TestGame game = TestGame.start(dir, TestGame.QUICK);
        game.tick(2);
        // After a manual stop nothing autoplays. Playing a random track lifts the hold, so when
        // that track stops another follows.
        game.scheduler().stopAndDisableAutoplay();
        game.afterStopFade();
        assertNull(game.playingId());
        game.scheduler().playRandomNow();
        String first = game.playingId();
        game.player().stop();
        game.afterStopFade();
        assertNotEquals(null, game.playingId(), "autoplay goes on after " + first);
    }
}
