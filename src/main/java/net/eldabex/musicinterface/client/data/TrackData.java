package net.eldabex.musicinterface.client.data;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** One track of a pack's tracks.json. The cover may be null; enabled is false for a switched-off track. */
@OnlyIn(Dist.CLIENT)
public record TrackData(String id, String title, String author, String album, ResourceLocation sound, ResourceLocation cover,
        String duration, boolean enabled, int weight) {
}
