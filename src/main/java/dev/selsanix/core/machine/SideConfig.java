package dev.selsanix.core.machine;

import net.minecraft.core.Direction;

/**
 * Per-side IO configuration for one machine: a bitset where bit {@code channel*6+face}
 * marks whether channel {@code channel} is open on {@link Face} {@code face}. Bits 12
 * and 13 are the auto-input and auto-output flags. Faces are relative to where the
 * machine faces.
 */
public final class SideConfig {

    public static final int INPUT = 0;
    public static final int OUTPUT = 1;

    /** Bits 12/13 hold the auto-input/auto-output flags; the face bits below them must stay under 12. */
    private static final int AUTO_INPUT_BIT = 12;
    private static final int AUTO_OUTPUT_BIT = 13;

    /** Default: every face open for input and output; both auto-transfer flags off. */
    public static final int DEFAULT = 0xFFF;

    /**
     * Button ids equal bit numbers, so ids 0 to 11 toggle single faces and these two toggle the
     * flags.
     */
    public static final int BUTTON_AUTO_INPUT = AUTO_INPUT_BIT;
    public static final int BUTTON_AUTO_OUTPUT = AUTO_OUTPUT_BIT;

    /** A face relative to the direction the machine faces. */
    public enum Face {
        /**
         * Declaration order gives each face's bit offset. Reordering changes the meaning of stored
         * masks.
         */
        TOP, LEFT, FRONT, RIGHT, BACK, BOTTOM;

        /** World-space direction of this face, given where the machine faces. */
        public Direction toDirection(Direction facing) {
            return switch (this) {
                case TOP -> Direction.UP;
                case BOTTOM -> Direction.DOWN;
                case FRONT -> facing;
                case BACK -> facing.getOpposite();
                // Clockwise of north is east, so LEFT and RIGHT are as seen by someone facing the
                // machine's front.
                case LEFT -> facing.getClockWise();
                case RIGHT -> facing.getCounterClockWise();
            };
        }

        /** The face that points {@code side}, given where the machine faces. */
        public static Face of(Direction side, Direction facing) {
            for (Face face : values()) {
                if (face.toDirection(facing) == side) {
                    return face;
                }
            }
            return FRONT; // no other direction exists
        }
    }

    private int mask = DEFAULT;

    public int mask() { return mask; }

    /**
     * Only the 14 defined bits are kept: 12 face bits and 2 flags.
     */
    public void setMask(int mask) { this.mask = mask & 0x3FFF; }

    public static boolean isOpen(int mask, int channel, Face face) {
        // For example, OUTPUT on FRONT is bit 1 * 6 + 2 = 8.
        return ((mask >> (channel * 6 + face.ordinal())) & 1) != 0;
    }

    public boolean isOpen(int channel, Face face) {
        return isOpen(mask, channel, face);
    }

    /** Whether this mask has the auto-input flag set. */
    public static boolean autoInput(int mask) { return ((mask >> AUTO_INPUT_BIT) & 1) != 0; }

    /** Whether this mask has the auto-output flag set. */
    public static boolean autoOutput(int mask) { return ((mask >> AUTO_OUTPUT_BIT) & 1) != 0; }

    public boolean autoInput() { return autoInput(mask); }

    public boolean autoOutput() { return autoOutput(mask); }

    /** Applies a button press (bit id). Returns {@code true} if it was a valid toggle. */
    public boolean press(int button) {
        // Only ids 0 to 13 map to a bit. Anything else leaves the mask unchanged.
        if (button < 0 || button > BUTTON_AUTO_OUTPUT) {
            return false;
        }
        mask ^= 1 << button;
        return true;
    }
}
