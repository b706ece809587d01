// Stand-in for NeoForge's NeoForge class (not NeoForge itself): the game event bus. The host sets a
// new bus on each start, so a second start in one JVM (the tests) does not keep the old listeners.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    /**
     * Final in NeoForge, assignable here.
     */
    public static IEventBus EVENT_BUS;

    private NeoForge() {
    }
}
