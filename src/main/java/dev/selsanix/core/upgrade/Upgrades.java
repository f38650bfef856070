package dev.selsanix.core.upgrade;

import dev.selsanix.core.SelsaNixCore;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The universal machine upgrades — one tier set shared by every machine. Each kind's stats are
 * declared once here and a per-tier item is registered for it.
 */
public final class Upgrades {

    /**
     * Tooltip keys in UpgradeItem use this same namespace.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(SelsaNixCore.MOD_ID);

    /** Every upgrade item, grouped by kind in tier order. */
    public static final List<DeferredItem<UpgradeItem>> ALL = new ArrayList<>();

    private Upgrades() {
    }

    static {
        // Speed factors of all installed speed upgrades add up.
        tiers(UpgradeKind.SPEED, new double[][]{{3}, {4}, {5}, {7}, {9}});
        // These are absolute capacities. When several are installed, only the largest one applies.
        tiers(UpgradeKind.ENERGY_STORAGE, new double[][]{{100_000}, {1_000_000}, {10_000_000}});
        // Output multipliers add up, same as speed.
        tiers(UpgradeKind.OUTPUT_MULTIPLIER, new double[][]{{2}, {3}, {4}});
        // value = primary multiplier, value2 = secondary multiplier; both stack multiplicatively.
        tiers(UpgradeKind.LUCK, new double[][]{{1.5, 1.0}, {2.0, 1.0}, {3.0, 2.0}, {5.0, 3.0}, {8.0, 4.0}});
        tiers(UpgradeKind.FLUID_TANK, new double[][]{{100_000}, {500_000}, {1_000_000}});
    }

    /**
     * Each row is one tier, numbered from 1. A missing second value defaults to 1, which is
     * neutral for luck. So the SPEED row {3} registers "speed_upgrade_1" with value 3.
     */
    private static void tiers(UpgradeKind kind, double[][] values) {
        for (int i = 0; i < values.length; i++) {
            // This is a fresh local because the lambda cannot capture the changing loop index.
            int tier = i + 1;
            double[] v = values[i];
            // ALL follows the order of the static block's calls, with tiers ascending within each
            // kind.
            ALL.add(ITEMS.registerItem(kind.itemPrefix() + "_" + tier,
                    props -> new UpgradeItem(kind, tier, v[0], v.length > 1 ? v[1] : 1, props)));
        }
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
