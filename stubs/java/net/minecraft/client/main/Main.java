// Stand-in launcher (not the game): does the host's part for the mod on the Minecraft stand-in.
// Arguments: the game directory and how many seconds to run. It loads the mod, enters a world, runs
// 20 client ticks a second, presses the open-player key after a second and, at the end, saves the
// open screen as <game dir>/screenshot.png. The mod, the sounds and the chat print what happens.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Main {
    private static final String MOD_CLASS = "net.eldabex.musicinterface.MusicInterface";

    private Main() {
    }

    /** Constructs the mod with its event bus, posts the registration events and loads the resources. */
    public static Minecraft start(Path gameDir) throws Exception {
        // The event bus logs through Log4j, which has no backend here but its own simple one.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        FMLPaths.loadAbsolutePaths(gameDir);
        Minecraft mc = new Minecraft(gameDir);
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        IEventBus modBus = BusBuilder.builder().build();
        // Unlike NeoForge's loader, which finds mods through their metadata and accepts
        // constructors taking the bus, the container or the dist, this builds one fixed class and
        // needs a constructor of exactly (IEventBus, Dist).
        Class<?> modClass = Class.forName(MOD_CLASS);
        System.out.println("Loading mod " + modClass.getAnnotation(Mod.class).value());
        modClass.getConstructor(IEventBus.class, Dist.class).newInstance(modBus, Dist.CLIENT);
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterClientReloadListenersEvent(mc.getResourceManager()));
        mc.reloadResourcePacks();
        return mc;
    }

    public static void enterWorld(Minecraft mc) {
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer();
    }

    public static void leaveWorld(Minecraft mc) {
        mc.level = null;
        mc.player = null;
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath();
        int seconds = args.length > 1 ? Integer.parseInt(args[1]) : 15;
        Files.createDirectories(gameDir.resolve("resourcepacks"));
        Minecraft mc = start(gameDir);
        enterWorld(mc);
        System.out.println("Entered a world; running " + seconds + " s");
        // Each tick is followed by a fixed 50 ms sleep, so slow ticks lengthen the run, while the
        // game's timer catches up by the clock.
        for (int tick = 0; tick < seconds * 20; tick++) {
            if (tick == 20) KeyMapping.click(InputConstants.KEY_M);
            mc.tick();
            Thread.sleep(50L);
        }
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH * 2, Minecraft.GUI_HEIGHT * 2, BufferedImage.TYPE_INT_ARGB);
        mc.render(new GuiGraphics(image, 2), -1, -1);
        Path shot = gameDir.resolve("screenshot.png");
        ImageIO.write(image, "png", shot.toFile());
        System.out.println("Open screen: " + (mc.screen == null ? "none" : mc.screen.getTitle().getString()) + "; saved " + shot);
    }
}
