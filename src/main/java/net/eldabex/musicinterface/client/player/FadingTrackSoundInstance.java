/*
 * Gives one music track a volume that changes over time and can fade itself out. The constructor
 * starts a fade-in from silence to full gain. Each tick, the volume is recomputed from the elapsed
 * share of the current fade, eased by a smoothstep curve. fadeOutAndStop starts a new fade from
 * the current volume down to zero, and the sound stops itself once that fade completes. ageMs lets
 * the owner treat a freshly created instance as live before the sound manager reports it.
 */
package net.eldabex.musicinterface.client.player;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
final class FadingTrackSoundInstance extends AbstractTickableSoundInstance {
    /**
     * Set once at construction and read only by ageMs; unlike fadeStartAtMs, it is not reset when
     * a new fade begins.
     */
    private final long createdAtMs = System.currentTimeMillis();

    private float fadeStartGain;
    private float targetGain;
    private long fadeStartAtMs;
    private long fadeDurationMs;
    private boolean stopWhenSilent;

    FadingTrackSoundInstance(ResourceLocation soundId, SoundSource source, int fadeInMs) {
        super(SoundEvent.createVariableRangeEvent(soundId), source, SoundInstance.createUnseededRandom());

        this.relative = true;
        this.attenuation = Attenuation.NONE;
        this.looping = false;
        this.delay = 0;
        this.pitch = 1.0F;
        // Overwritten on the first tick; the track starts barely audible, and canStartSilent
        // returning true lets it be played at this level.
        this.volume = 0.0001F;
        this.x = 0.0D;
        this.y = 0.0D;
        this.z = 0.0D;

        this.fadeStartGain = 0.0F;
        this.targetGain = 1.0F;
        this.fadeStartAtMs = System.currentTimeMillis();
        // Raised to at least 1 ms so the division in tick never uses zero; a fadeInMs of 0 or
        // below becomes a one-millisecond, effectively instant fade.
        this.fadeDurationMs = Math.max(1L, fadeInMs);
        this.stopWhenSilent = false;
    }

    @Override
    public boolean canStartSilent() {
        return true;
    }

    void fadeOutAndStop(int fadeOutMs) {
        this.stopWhenSilent = true;
        beginFadeTo(0.0F, fadeOutMs);
    }

    @Override
    public void tick() {
        long now = System.currentTimeMillis();
        long elapsed = now - this.fadeStartAtMs;
        // Example: with fadeDurationMs 2000 and 500 ms elapsed, progress is 0.25 and smoothstep
        // gives 0.25*0.25*(3-0.5)=0.15625, so a 0-to-1 fade sets the volume to about 0.156; from
        // 2000 ms on, progress stays 1 and the volume holds at the target.
        float progress = this.fadeDurationMs <= 0L ? 1.0F : clamp((float) elapsed / this.fadeDurationMs);
        float eased = smoothstep(progress);
        float gain = lerp(this.fadeStartGain, this.targetGain, eased);
        this.volume = clamp(gain);

        // Only a fade started by fadeOutAndStop ends the sound, because the constructor's fade-in
        // leaves stopWhenSilent false and finishing it just holds the volume at the target.
        if (progress >= 1.0F && this.stopWhenSilent && this.targetGain <= 0.0001F) {
            stop();
        }
    }

    private void beginFadeTo(float newTargetGain, int durationMs) {
        // Starting from the current volume means a fade-out requested halfway through a fade-in
        // begins at the partly raised level, with no jump.
        this.fadeStartGain = this.volume;
        this.targetGain = clamp(newTargetGain);
        this.fadeStartAtMs = System.currentTimeMillis();
        this.fadeDurationMs = Math.max(1L, durationMs);
    }

    private static float smoothstep(float t) {
        float v = clamp(t);
        // This curve is 0 at t=0, 0.5 at t=0.5 and 1 at t=1, and flat at both ends, so fades start
        // and finish gently.
        return v * v * (3.0F - 2.0F * v);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    long ageMs() {
        return System.currentTimeMillis() - this.createdAtMs;
    }
}
