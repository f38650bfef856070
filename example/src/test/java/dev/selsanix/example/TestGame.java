package dev.selsanix.example;

import dev.selsanix.core.machine.MachineBlockEntity;
import dev.selsanix.core.machine.MachineType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.neoforged.fml.loading.Game;
import net.neoforged.neoforge.capabilities.Capabilities;

/**
 * Starts the stand-in game once (the core and the example addon load from the classpath) and places machines
 * as the player at the origin, facing north, would: their fronts face south. Call {@link #reset} before each test.
 */
final class TestGame {
    private static final List<BlockPos> PLACED = new ArrayList<>();

    private TestGame() {
    }

    /** Removes every machine placed so far and clears the drops, so each test starts from an empty world. */
    static void reset() {
        Game.start();
        PLACED.forEach(Game.server::removeBlock);
        PLACED.clear();
        Game.server.drops().clear();
    }

    static MachineBlockEntity place(MachineType type, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        ((BlockItem) BuiltInRegistries.ITEM.get(type.id())).place(new BlockPlaceContext(Game.server, Game.player, pos));
        PLACED.add(pos);
        return (MachineBlockEntity) Game.server.getBlockEntity(pos);
    }

    /** Feeds energy through the machine's energy capability, as a cable would. */
    static void charge(MachineBlockEntity machine, int amount) {
        var energy = Game.server.getCapability(Capabilities.EnergyStorage.BLOCK, machine.getBlockPos(), Direction.UP);
        while (amount > 0 && energy.receiveEnergy(amount, true) > 0) amount -= energy.receiveEnergy(amount, false);
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) Game.tick();
    }

    static int progress(MachineBlockEntity machine) {
        return machine.saveWithoutMetadata(Game.server.registryAccess()).getInt("progress");
    }
}
