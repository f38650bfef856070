package dev.selsanix.core.machine;

/**
 * Geometry computed once per machine type: where its input and output slots sit,
 * where the fluid tanks and the progress arrow go, and where the upgrade slots are.
 * The screen and the menu both read it, so they always agree on positions.
 *
 * <p>Input tanks come first, after the energy bar if there is one. The input grid,
 * the progress arrow and the output grid are then centred in the room left before the
 * right wall, which moves in when the machine has an output tank.
 */
public record MachineLayout(
        int[] inputX, int[] inputY,
        int[] outputX, int[] outputY,
        int progressX, int progressY,
        int[] inputTankX, int outputTankX,
        int[] upgradeY) {

    public static final int WIDTH = 176;
    public static final int HEIGHT = 176;

    /** Where the energy bar sits. */
    public static final int ENERGY_X = 8;
    /** The vertical centre of the slot grids. */
    public static final int CENTER_Y = 44;
    /** The top of the bars in the machine's strip. */
    public static final int BARS_Y = 23;
    /** Top of the player inventory's first row. */
    public static final int INVENTORY_Y = 94;
    /** Where the label above the player inventory is painted. */
    public static final int PANEL_LABEL_Y = INVENTORY_Y - 12;
    /** Left edge of the panel behind the player inventory. */
    public static final int PANEL_X = 7;
    /** Top edge of the panel behind the player inventory. */
    public static final int PANEL_Y = 93;
    /** Width of the panel behind the player inventory. */
    public static final int PANEL_W = WIDTH - PANEL_X * 2;
    /** Height of the panel behind the player inventory. */
    public static final int PANEL_H = 76;
    /** Where the single output tank's column starts. */
    public static final int OUTPUT_TANK_X = 150;
    /** The upgrade panel: left edge and top. */
    public static final int UPGRADES_PANEL_X = 173;
    public static final int UPGRADES_PANEL_Y = 4;
    /** The upgrade slot column, offset from {@link #UPGRADES_PANEL_X}. */
    public static final int UPGRADES_X = UPGRADES_PANEL_X + 6;

    /**
     * Worked example: an energy machine with no tanks, 1 input, 1 output and no output tank gets x
     * = 26 and content = 18 + 4 + 22 + 6 + 18 = 68. It is centred at 26 + (168 - 26 - 68) / 2 =
     * 63, which puts the arrow at 85 and the output at 113.
     */
    static MachineLayout of(MachineType type) {
        // Machines with energy leave room for the energy bar at the left.
        int x = type.hasEnergy() ? 26 : 8;

        int[] tanks = new int[type.inputTanks()];
        for (int i = 0; i < tanks.length; i++) {
            tanks[i] = x;
            x += 20;
        }

        int inputs = type.inputSlots();
        // Up to 3 inputs sit in one row, 4 form a 2x2 block, and more than 4 wrap at 3 wide.
        int columns = inputs <= 3 ? inputs : inputs == 4 ? 2 : 3;
        int outputCount = type.outputSlots();
        // Outputs wrap at 4 wide only when no output tank takes room on the right. Otherwise they
        // wrap at 2.
        int outputColumns = outputCount <= 2 ? outputCount
                    : outputCount > 4 && type.outputTank() <= 0 ? 4
                    : 2;
        // The right wall the grids must stop short of: further left when an output tank is present.
        int right = type.outputTank() > 0 ? OUTPUT_TANK_X - 4 : 168;
        // Input grid, 4px gap, 22px arrow, then a 6px gap plus the output grid. One input column
        // is always reserved, so the arrow keeps its place when there are no inputs.
        int content = Math.max(columns, 1) * 18 + 4 + 22 + (outputColumns > 0 ? 6 + outputColumns * 18 : 0);
        // Centre inputs, arrow and outputs in the room between the tanks and the right wall.
        x = Math.max(x + 4, x + (right - x - content) / 2);
        int[][] inputSlots = grid(inputs, columns, x);

        x += Math.max(columns, 1) * 18 + 4;
        int progressX = x;
        // 22px for the arrow plus 6px gap, matching the widths summed into content above.
        x += 28;
        int[][] outputSlots = grid(outputCount, outputColumns, x);

        int[] upgradeY = new int[type.upgradeSlots()];
        for (int i = 0; i < upgradeY.length; i++) {
            upgradeY[i] = 8 + i * 18;
        }
        return new MachineLayout(inputSlots[0], inputSlots[1],
                outputSlots[0], outputSlots[1],
                progressX, CENTER_Y - 8,
                tanks, type.outputTank() > 0 ? OUTPUT_TANK_X : -1, upgradeY);
    }

    /** Height of the upgrade panel: one 18px row per upgrade slot plus padding. */
    public int upgradesPanelHeight() {
        // Two slots give 2 * 18 + 8 = 44.
        return upgradeY.length * 18 + 8;
    }

    private static int[][] grid(int count, int columns, int x) {
        int[] xs = new int[count];
        int[] ys = new int[count];
        // Columns is 0 when count is 0, so this return also keeps the division below from dividing
        // by zero.
        if (count == 0) {
            return new int[][] {xs, ys};
        }
        // Ceiling division, so a partly filled last row still counts.
        int rows = (count + columns - 1) / columns;
        // Half of 18 per row, so the grid is centred on CENTER_Y. Two rows give top 26, with rows
        // at 26 and 44.
        int top = CENTER_Y - rows * 9;
        for (int i = 0; i < count; i++) {
            xs[i] = x + i % columns * 18;
            ys[i] = top + i / columns * 18;
        }
        return new int[][] {xs, ys};
    }
}
