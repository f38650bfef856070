/*
 * On the client only, binds every machine type's menu type to the shared MachineScreen, so opening
 * any machine's menu builds the same screen class from that menu.
 */
package dev.selsanix.core.client;

import dev.selsanix.core.SelsaNixCore;
import dev.selsanix.core.machine.MachineType;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = SelsaNixCore.MOD_ID, value = Dist.CLIENT)
public final class ClientEvents {

    private ClientEvents() {}

    @SubscribeEvent
    static void registerScreens(RegisterMenuScreensEvent event) {
        for (MachineType type : MachineType.ALL) {
            event.register(type.menuType(), MachineScreen::new);
        }
    }
}
