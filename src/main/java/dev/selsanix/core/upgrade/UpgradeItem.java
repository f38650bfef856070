/*
 * Defines the upgrade item: each instance carries a kind, a tier and one or two stat values fixed
 * at construction, which MachineUpgrades reads through the accessors when combining a machine's
 * upgrades. It also renders those values as one gray tooltip line.
 */
package dev.selsanix.core.upgrade;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A universal machine upgrade. One class covers every {@link UpgradeKind}; the stats live on the
 * item instance (created by the registrations in {@link Upgrades}), so tiers need no new classes.
 */
public class UpgradeItem extends Item {

    /**
     * Locale.ROOT keeps the grouping independent of the player's locale, so 1000000 prints as
     * "1,000,000".
     */
    private static final NumberFormat NUMBERS = NumberFormat.getIntegerInstance(Locale.ROOT);

    private final UpgradeKind kind;
    private final int tier;
    private final double value;
    private final double value2;

    public UpgradeItem(UpgradeKind kind, int tier, double value, double value2, Item.Properties properties) {
        // This caps a stack at 16 whatever the passed properties set.
        super(properties.stacksTo(16));
        this.kind = kind;
        this.tier = tier;
        this.value = value;
        this.value2 = value2;
    }

    public UpgradeKind kind() {
        return kind;
    }

    public int tier() {
        return tier;
    }

    public double value() {
        return value;
    }

    /**
     * Only LUCK reads this; Upgrades gives every other kind 1.
     */
    public double value2() {
        return value2;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        String key = "tooltip.vlad_zalupich_core." + kind.itemPrefix();
        // The switch expression must cover every enum constant, so adding a kind will not compile
        // until it gets a case here.
        Component line = switch (kind) {
            case SPEED, OUTPUT_MULTIPLIER -> Component.translatable(key, format(value) + "x");
            case LUCK -> Component.translatable(key, format(value) + "x", format(value2) + "x");
            // Storage upgrades show separator-grouped numbers.
            case ENERGY_STORAGE, FLUID_TANK -> Component.translatable(key, NUMBERS.format((long) value));
        };
        tooltip.add(line.copy().withStyle(ChatFormatting.GRAY));
    }

    private static String format(double v) {
        // Whole numbers drop the decimal part, so 3.0 gives "3" while 1.5 stays "1.5".
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
