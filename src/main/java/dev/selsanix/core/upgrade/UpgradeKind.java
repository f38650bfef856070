package dev.selsanix.core.upgrade;

/**
 * The kinds of universal machine upgrades.
 */
public enum UpgradeKind {
    /** Scales how fast things are done. */
    SPEED("speed_upgrade"),
    /** Sets a machine's upgrade-specific energy buffer. */
    ENERGY_STORAGE("energy_storage_upgrade"),
    /** Multiplies the number of items a processing step produces. */
    OUTPUT_MULTIPLIER("output_multiplier_upgrade"),
    /** Multiplies primary and secondary luck values. */
    LUCK("luck_upgrade"),
    /** Sets a machine's upgrade-specific fluid tank. */
    FLUID_TANK("fluid_tank_upgrade");

    /**
     * This string builds both the registry names and the tooltip keys, so changing it renames
     * both.
     */
    private final String itemPrefix;

    UpgradeKind(String itemPrefix) {
        this.itemPrefix = itemPrefix;
    }

    /** The registry-name prefix shared by this kind's item tiers, e.g. {@code speed_upgrade}. */
    public String itemPrefix() {
        return itemPrefix;
    }
}
