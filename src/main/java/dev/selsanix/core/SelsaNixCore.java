/*
 * Mod entry point: on construction it registers the upgrade content on the mod event bus and logs
 * one line, and it provides the helper that builds resource locations under the mod's own
 * namespace.
 */
package dev.selsanix.core;

import com.mojang.logging.LogUtils;

import dev.selsanix.core.upgrade.Upgrades;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(SelsaNixCore.MOD_ID)
public final class SelsaNixCore {
    public static final String MOD_ID = "vlad_zalupich_core";
    public static final Logger LOGGER = LogUtils.getLogger();

    public SelsaNixCore(IEventBus modBus) {
        Upgrades.register(modBus);
        LOGGER.info("SelsaNix Core loaded");
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
