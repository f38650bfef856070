/*
 * Draws the shared machine container screen and handles its input: background, slots, energy and
 * progress bars, fluid tanks, and two toggle buttons that switch between inventory, info and
 * side-config modes. The machine type and its layout are read once from the menu in the
 * constructor and decide which parts appear and where. Every mode change goes through setMode,
 * which also tells the menu whether the player inventory slots are visible. In side-config mode
 * the player picks a channel and then clicks faces of an unfolded cube; those clicks and the auto
 * toggles are sent to the server as menu button ids, while drawing reads the configuration back
 * from the menu's sides mask.
 */
package dev.selsanix.core.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.selsanix.core.SelsaNixCore;
import dev.selsanix.core.machine.MachineLayout;
import dev.selsanix.core.machine.MachineMenu;
import dev.selsanix.core.machine.MachineType;
import dev.selsanix.core.machine.SideConfig;
import dev.selsanix.core.upgrade.MachineUpgrades;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * One screen for every machine type.
 *
 * The info and side-config views are modes of the screen: they hide the player
 * inventory slots and draw their panel over the inventory area.
 */
public class MachineScreen extends AbstractContainerScreen<MachineMenu> {
    private static final ResourceLocation BACKGROUND = sprite("background");
    private static final ResourceLocation SLOT = sprite("slot");
    private static final ResourceLocation ENERGY = sprite("energy_bar");
    private static final ResourceLocation ENERGY_FULL = sprite("energy_bar_active");
    private static final ResourceLocation PROGRESS = sprite("progress_bar");
    private static final ResourceLocation PROGRESS_FULL = sprite("progress_bar_active");
    private static final ResourceLocation TANK = sprite("fluid_tank");
    private static final ResourceLocation TANK_OVERLAY = sprite("fluid_tank_overlay");
    private static final ResourceLocation BUTTON = sprite("panel_button");
    private static final ResourceLocation BUTTON_ACTIVE = sprite("panel_button_active");
    private static final ResourceLocation ICON_INFO = sprite("panel_info_toggle");
    private static final ResourceLocation ICON_SIDES = sprite("panel_side_config_toggle");
    private static final ResourceLocation ICON_AUTO_INPUT = sprite("panel_side_config_auto_input");
    private static final ResourceLocation ICON_AUTO_OUTPUT = sprite("panel_side_config_auto_output");
    /**
     * The generator flame reuses the vanilla furnace lit-progress sprite instead of a sprite in
     * the mod namespace.
     */
    private static final ResourceLocation FLAME =
            ResourceLocation.withDefaultNamespace("container/furnace/lit_progress");
    /**
     * Locale.ROOT keeps the tooltip numbers formatted the same whatever the player's system locale
     * is.
     */
    private static final NumberFormat NUMBERS = NumberFormat.getIntegerInstance(Locale.ROOT);

    /**
     * The energy bar and the tanks share the 42-pixel height; their fill area is inset one pixel
     * on each side, which is why fills use BAR_H - 2 as their size.
     */
    private static final int BAR_W = 14;
    private static final int BAR_H = 42;
    private static final int TANK_W = 18;

    /**
     * Opaque ARGB colours indexed by channel 0 or 1, both by the loops in renderSides and through
     * SideConfig.INPUT and SideConfig.OUTPUT in renderBg.
     */
    private static final int[] CHANNEL_COLOR = {0xFF4FC3F7, 0xFFFFB74D};

    // screen modes
    private static final int MODE_INVENTORY = 0;
    private static final int MODE_INFO = 1;
    private static final int MODE_SIDES = 2;

    /**
     * Button positions are relative to the image's top-left: isHovering takes them as they are,
     * while drawing adds leftPos and topPos.
     */
    private static final int INFO_BUTTON_X = 143;
    private static final int SIDES_BUTTON_X = 157;
    private static final int BUTTONS_Y = 79;

    /**
     * Horizontal centre of the cube net; faces are 18 wide, so faceX subtracts 9 to centre them.
     */
    private static final int FACES_CX = 88;
    private static final int FACES_Y = 101;

    /**
     * Channel selector squares, one per channel, 20 pixels apart vertically.
     */
    private static final int CHANNEL_X = 22;
    private static final int[] CHANNEL_Y = {113, 133};

    /**
     * Auto-input and auto-output toggles, on the same rows as the channel squares but two pixels
     * lower.
     */
    private static final int AUTO_X = 142;
    private static final int[] AUTO_Y = {115, 135};

    private final MachineLayout layout;
    private final MachineType type;
    /* Current screen mode. */
    private int mode = MODE_INVENTORY;
    /**
     * Selected channel in side mode, or -1 when none; faces only show highlights and react to
     * clicks while a channel is selected.
     */
    private int channel = -1;

    public MachineScreen(MachineMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The type and layout are fixed for the screen's life; the image size and the lower label
        // height come from shared layout constants instead of the vanilla defaults.
        this.type = menu.machine().type();
        this.layout = type.layout();
        this.imageWidth = MachineLayout.WIDTH;
        this.imageHeight = MachineLayout.HEIGHT;
        this.inventoryLabelY = MachineLayout.PANEL_LABEL_Y;
    }

    private static ResourceLocation sprite(String path) {
        return SelsaNixCore.id("container/" + path);
    }

    @Override
    protected void init() {
        super.init();
        // Centres the title across the image width.
        this.titleLabelX = (this.imageWidth - this.font.width(this.title)) / 2;
        // Re-applies the current mode so the menu's inventory flag matches it again whenever the
        // screen is initialised, for example after a resize.
        setMode(mode);
        // Fills faceSprites before renderSides first draws them.
        loadFaceSprites();
    }

    /**
     * Switches the screen mode; the player inventory slots are only shown in inventory mode.
     */
    private void setMode(int mode) {
        this.mode = mode;
        // Without this flag the player slots would stay in step with nothing: the info and side
        // panels are drawn over the area those slots use.
        this.menu.inventoryVisible = mode == MODE_INVENTORY;
    }

    /**
     * Picks a sprite for each face from the first quad of the block's default model on that side;
     * falls back to the particle texture when the side has no quads.
     */
    private void loadFaceSprites() {
        // Uses the block's default state rather than the block entity's current state, so the face
        // pictures do not change with the placed block's state.
        BlockState state = menu.machine().getBlockState().getBlock().defaultBlockState();
        BakedModel model = Minecraft.getInstance().getBlockRenderer().getBlockModel(state);
        for (SideConfig.Face face : SideConfig.Face.values()) {
            // Each face is mapped to a world direction as if the front pointed north; the fixed
            // seed keeps any random model variant the same on every load.
            List<BakedQuad> quads =
                    model.getQuads(state, face.toDirection(Direction.NORTH),
                            RandomSource.create(42L), ModelData.EMPTY, null);
            faceSprites[face.ordinal()] = quads.isEmpty()
                    ? model.getParticleIcon(ModelData.EMPTY)
                    : quads.getFirst().getSprite();
        }
    }

    /**
     * One sprite per SideConfig.Face, indexed by ordinal; the enum has six faces, as the
     * exhaustive switch in faceY shows.
     */
    private final TextureAtlasSprite[] faceSprites = new TextureAtlasSprite[6];

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Vanilla slot tooltips are drawn first, then the machine's own; both can appear in the
        // same frame.
        renderTooltip(graphics, mouseX, mouseY);
        renderMachineTooltips(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        // The upgrades panel is drawn before the main background and only when the layout has
        // upgrade slots; its 26-pixel width must match the hit test in hasClickedOutside.
        if (layout.upgradeY().length > 0) {
            graphics.blitSprite(BACKGROUND, x + MachineLayout.UPGRADES_PANEL_X, y + MachineLayout.UPGRADES_PANEL_Y, 26,
                    layout.upgradesPanelHeight());
        }
        graphics.blitSprite(BACKGROUND, x, y, this.imageWidth, this.imageHeight);

        // Frames are drawn only for active slots, so hidden inventory slots leave no empty frames
        // under the panels; the 18x18 frame sits one pixel up and left of the 16x16 slot.
        for (Slot slot : this.menu.slots) {
            if (slot.isActive()) {
                graphics.blitSprite(SLOT, x + slot.x - 1, y + slot.y - 1, 18, 18);
            }
        }

        if (mode == MODE_SIDES) {
            // The first type.slots() menu slots are the machine's own; the first inputSlots() of
            // them get the input colour and the rest the output colour, e.g. with 3 slots and 2
            // inputs, slots 0 and 1 are input-coloured and slot 2 output-coloured.
            for (int i = 0; i < type.slots(); i++) {
                Slot slot = menu.slots.get(i);
                frame(graphics, x + slot.x - 1, y + slot.y - 1, 18, 18,
                        CHANNEL_COLOR[i < type.inputSlots() ? SideConfig.INPUT : SideConfig.OUTPUT]);
            }
        }

        if (type.hasEnergy()) {
            graphics.blitSprite(ENERGY, x + MachineLayout.ENERGY_X, y + MachineLayout.BARS_Y, BAR_W, BAR_H);
            // Energy is scaled to the 40-pixel inner height, and the sprite is cut from the top so
            // the fill grows upward from the bottom, e.g. 2500 of 10000 FE gives h = 10, drawing
            // the lowest 10 rows starting 30 rows below the inner top.
            int h = scaled(menu.energy(), menu.maxEnergy(), BAR_H - 2);
            if (h > 0) {
                graphics.blitSprite(ENERGY_FULL, BAR_W - 2, BAR_H - 2, 0, (BAR_H - 2) - h,
                        x + MachineLayout.ENERGY_X + 1, y + MachineLayout.BARS_Y + 1 + (BAR_H - 2) - h, BAR_W - 2, h);
            }
        }

        if (type.generator()) {
            // The flame height follows progress over maxProgress out of 14; the visible part
            // starts 14 - h rows down both in the sprite and on screen, so the flame keeps its
            // base.
            int h = scaled(menu.progress(), menu.maxProgress(), 14);
            if (h > 0) {
                graphics.blitSprite(FLAME, 14, 14, 0, 14 - h, x + layout.progressX() + 4,
                        y + layout.progressY() + 14 - h, 14, h);
            }
        } else {
            graphics.blitSprite(PROGRESS, x + layout.progressX(), y + layout.progressY(), 22, 15);
            // Other machines fill the 22-pixel arrow from the left, e.g. progress 50 of 200 gives
            // w = 5 after integer division.
            int w = scaled(menu.progress(), menu.maxProgress(), 22);
            if (w > 0) {
                graphics.blitSprite(PROGRESS_FULL, 22, 16, 0, 0,
                        x + layout.progressX(), y + layout.progressY(), w, 16);
            }
        }

        // Input tanks are matched to layout positions by index, so the machine's inputTanks list
        // must hold at least as many tanks as the layout has positions.
        for (int i = 0; i < layout.inputTankX().length; i++) {
            renderTank(graphics, menu.machine().inputTanks().get(i), layout.inputTankX()[i]);
        }
        renderTank(graphics, menu.machine().outputTank(), layout.outputTankX());

        button(graphics, INFO_BUTTON_X, BUTTONS_Y, ICON_INFO, mode == MODE_INFO);
        button(graphics, SIDES_BUTTON_X, BUTTONS_Y, ICON_SIDES, mode == MODE_SIDES);

        if (mode != MODE_INVENTORY) {
            // Info and side modes cover the inventory area with a white rectangle and a grey one a
            // pixel inside it, leaving a one-pixel white border.
            int px = x + MachineLayout.PANEL_X;
            int py = y + MachineLayout.PANEL_Y;
            graphics.fill(px, py, px + MachineLayout.PANEL_W, py + MachineLayout.PANEL_H, 0xFFFFFFFF);
            graphics.fill(px + 1, py + 1, px + MachineLayout.PANEL_W - 1, py + MachineLayout.PANEL_H - 1, 0xFF8B8B8B);
        }
        if (mode == MODE_SIDES) {
            renderSides(graphics);
        }
    }

    /**
     * Draws a 12x12 button at a position relative to the image's top-left with a 10x10 icon inset
     * one pixel; active swaps in the active background sprite.
     */
    private void button(
            GuiGraphics graphics, int x, int y, ResourceLocation icon, boolean active) {
        graphics.blitSprite(active ? BUTTON_ACTIVE : BUTTON, leftPos + x, topPos + y, 12, 12);
        graphics.blitSprite(icon, leftPos + x + 1, topPos + y + 1, 10, 10);
    }

    /**
     * One-pixel outline made of four fills for the top, bottom, left and right edges; the side
     * edges overlap the corners.
     */
    private static void frame(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.fill(x, y, x + w, y + 1, color);
        graphics.fill(x, y + h - 1, x + w, y + h, color);
        graphics.fill(x, y, x + 1, y + h, color);
        graphics.fill(x + w - 1, y, x + w, y + h, color);
    }

    private void renderSides(GuiGraphics graphics) {
        // Encodes per-channel open faces and the auto flags; only the SideConfig helpers read it
        // here.
        int mask = menu.sidesMask();

        for (int c = 0; c < 2; c++) {
            int cx = leftPos + CHANNEL_X;
            int cy = topPos + CHANNEL_Y[c];
            // The selected channel's square gets a white border and the others dark grey; the
            // inner 12x12 shows the channel colour.
            graphics.fill(cx, cy, cx + 16, cy + 16, channel == c ? 0xFFFFFFFF : 0xFF373737);
            graphics.fill(cx + 2, cy + 2, cx + 14, cy + 14, CHANNEL_COLOR[c]);
        }

        for (SideConfig.Face face : SideConfig.Face.values()) {
            int fx = leftPos + faceX(face);
            int fy = topPos + faceY(face);
            graphics.fill(fx, fy, fx + 18, fy + 18, 0xFF373737);
            // Each face shows the block's own texture for that side at 16x16 inside an 18x18 dark
            // frame.
            graphics.blit(fx + 1, fy + 1, 0, 16, 16, faceSprites[face.ordinal()]);
            if (channel >= 0 && SideConfig.isOpen(mask, channel, face)) {
                int color = CHANNEL_COLOR[channel];
                // Keeps the channel's RGB and replaces its alpha with 0x70 for a translucent tint,
                // e.g. 0xFF4FC3F7 becomes 0x704FC3F7.
                graphics.fill(fx + 1, fy + 1, fx + 17, fy + 17, 0x70000000 | (color & 0xFFFFFF));
                frame(graphics, fx, fy, 18, 18, color);
            }
        }

        // The toggles only show the state read from the mask; clicking them sends a button id
        // instead of changing anything locally.
        button(graphics, AUTO_X, AUTO_Y[0], ICON_AUTO_INPUT, SideConfig.autoInput(mask));
        button(graphics, AUTO_X, AUTO_Y[1], ICON_AUTO_OUTPUT, SideConfig.autoOutput(mask));
    }

    /**
     * Faces are laid out as an unfolded cube: TOP above FRONT, LEFT and RIGHT beside it,
     * BOTTOM below FRONT with BACK to its left.
     */
    private static int faceX(SideConfig.Face face) {
        int dx = switch (face) {
            case RIGHT -> 20;
            case LEFT, BACK -> -20;
            default -> 0;
        };
        // E.g. RIGHT gives 88 - 9 + 20 = 99, LEFT and BACK give 59, and TOP, FRONT and BOTTOM give
        // 79.
        return FACES_CX - 9 + dx;
    }

    private static int faceY(SideConfig.Face face) {
        int dy = switch (face) {
            case TOP -> 0;
            case BOTTOM, BACK -> 40;
            case LEFT, RIGHT, FRONT -> 20;
        };
        // E.g. TOP sits at 101, the middle row at 121, and BOTTOM and BACK at 141.
        return FACES_Y + dy;
    }

    private void renderTank(GuiGraphics graphics, FluidTank tank, int tankX) {
        // A negative x marks a tank the layout does not show, so nothing at all is drawn.
        if (tankX < 0) return;
        int x = leftPos + tankX;
        int y = topPos + MachineLayout.BARS_Y;

        graphics.blitSprite(TANK, x, y, TANK_W, BAR_H);

        FluidStack fluid = tank.getFluid();
        // Uses the same 40-pixel inner height as the energy bar; an empty tank or a capacity of
        // zero draws no fluid.
        int h = scaled(fluid.getAmount(), tank.getCapacity(), BAR_H - 2);
        if (!fluid.isEmpty() && h > 0) {
            // The still texture is tinted with the fluid's tint colour, ignoring the tint's alpha.
            IClientFluidTypeExtensions ext = IClientFluidTypeExtensions.of(fluid.getFluid());
            TextureAtlasSprite still = Minecraft.getInstance()
                    .getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
                    .apply(ext.getStillTexture(fluid));
            int color = ext.getTintColor(fluid);
            RenderSystem.setShaderColor(
                    ((color >> 16) & 0xFF) / 255F, ((color >> 8) & 0xFF) / 255F,
                    (color & 0xFF) / 255F, 1F);
            int bottom = y + BAR_H - 1;
            int drawn = 0;
            // Tiles the texture upward from the inner bottom in pieces of at most 16 rows, each 16
            // wide, e.g. h = 40 draws pieces of 16, 16 and 8.
            while (drawn < h) {
                int piece = Math.min(16, h - drawn);
                graphics.blit(x + 1, bottom - drawn - piece, 0, TANK_W - 2, piece, still);
                drawn += piece;
            }
            // Resets the shader colour to white; without it every later draw would keep the fluid
            // tint.
            RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        }

        // Drawn last so the overlay covers the fluid.
        graphics.blitSprite(TANK_OVERLAY, x, y, TANK_W, BAR_H);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, 0x404040, false);
        // The lower label names the open panel; inventory mode keeps the player inventory title.
        Component lower = switch (mode) {
            case MODE_INFO -> Component.translatable("gui.vlad_zalupich_core.info");
            case MODE_SIDES -> Component.translatable("gui.vlad_zalupich_core.sides");
            default -> this.playerInventoryTitle;
        };
        graphics.drawString(this.font, lower, this.inventoryLabelX, this.inventoryLabelY, 0x404040, false);

        if (mode == MODE_INFO) {
            // Info rows are drawn here, so their coordinates are relative to the image's top-left,
            // like the labels.
            renderInfo(graphics);
        }
    }

    private void renderInfo(GuiGraphics graphics) {
        // Speed multiplier from the installed upgrades; whole values print without a decimal, e.g.
        // 2.0 shows as x2 and 1.5 as x1.5.
        double speed = MachineUpgrades.of(menu.machine().upgrades()).speed();
        int x = 15;
        int y = FACES_Y;
        line(graphics, x, y, "speed",
                "x" + (speed == Math.rint(speed) ? String.valueOf((long) speed) : String.valueOf(speed)));
        if (type.hasEnergy()) {
            // Shows the menu's current energy rate, labelled generation for generators and
            // consumption otherwise.
            line(graphics, x, y + 11, type.generator() ? "generation" : "consumption", energy(menu.energyRate()));
            // Transfer limits are scaled by speed and clamped to the int range before formatting,
            // e.g. 1000 at speed 2.5 shows 2.5 kFE/t.
            line(graphics, x, y + 22, "max_receive",
                    energy((int) Math.min(Integer.MAX_VALUE, type.energyMaxReceive() * speed)));
            line(graphics, x, y + 33, "max_extract",
                    energy((int) Math.min(Integer.MAX_VALUE, type.energyMaxExtract() * speed)));
        } else {
            // Machines without energy show a single notice instead of the three energy rows.
            graphics.drawString(this.font, Component.translatable("gui.vlad_zalupich_core.no_energy"),
                    x, y + 11, 0xFFFFFF, true);
        }
    }

    /**
     * The label is drawn in white and the value in green four pixels after the label's width, both
     * with shadow.
     */
    private void line(GuiGraphics graphics, int x, int y, String key, String value) {
        Component label = Component.translatable("gui.vlad_zalupich_core." + key);
        graphics.drawString(this.font, label, x, y, 0xFFFFFF, true);
        graphics.drawString(this.font, value, x + this.font.width(label) + 4, y, 0x55FF55, true);
    }

    /**
     * Divides by 1000 until the value is below 1000 or the unit reaches G, then prints whole
     * values without decimals and others to one decimal, e.g. 1500 gives 1.5 kFE/t, 2000000 gives
     * 2 MFE/t and 999 gives 999 FE/t.
     */
    private static String energy(long fe) {
        String[] units = {"", "k", "M", "G"};
        double value = fe;
        int unit = 0;
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        String number = value == Math.rint(value) ? String.valueOf((long) value)
                : String.format(Locale.ROOT, "%.1f", value);
        return number + " " + units[unit] + "FE/t";
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button reaches the panel controls; other buttons and unhandled clicks fall
        // through to normal slot handling.
        if (button == 0) {
            if (isHovering(INFO_BUTTON_X, BUTTONS_Y, 12, 12, mouseX, mouseY)) {
                // Clicking the button of the open mode returns to inventory mode; otherwise the
                // screen switches straight to the clicked mode, even from the other panel.
                setMode(mode == MODE_INFO ? MODE_INVENTORY : MODE_INFO);
                return true;
            }
            if (isHovering(SIDES_BUTTON_X, BUTTONS_Y, 12, 12, mouseX, mouseY)) {
                setMode(mode == MODE_SIDES ? MODE_INVENTORY : MODE_SIDES);
                return true;
            }
            if (mode == MODE_SIDES && clickSides(mouseX, mouseY)) {
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean clickSides(double mouseX, double mouseY) {
        for (int c = 0; c < 2; c++) {
            if (isHovering(CHANNEL_X, CHANNEL_Y[c], 16, 16, mouseX, mouseY)) {
                // Clicking the channel that is already selected deselects it.
                channel = channel == c ? -1 : c;
                return true;
            }
        }
        for (SideConfig.Face face : SideConfig.Face.values()) {
            // Face clicks need a selected channel and send channel * 6 + face ordinal, e.g.
            // channel 1 on the face with ordinal 2 sends 8.
            if (channel >= 0 && isHovering(faceX(face), faceY(face), 18, 18, mouseX, mouseY)) {
                sendButton(channel * 6 + face.ordinal());
                return true;
            }
        }
        if (isHovering(AUTO_X, AUTO_Y[0], 12, 12, mouseX, mouseY)) {
            sendButton(SideConfig.BUTTON_AUTO_INPUT);
            return true;
        }
        if (isHovering(AUTO_X, AUTO_Y[1], 12, 12, mouseX, mouseY)) {
            sendButton(SideConfig.BUTTON_AUTO_OUTPUT);
            return true;
        }
        return false;
    }

    private void sendButton(int id) {
        // Sends the id to the server menu's button handler through the vanilla container button
        // click; no local state changes here.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, id);
    }

    @Override
    protected boolean hasClickedOutside(
            double mouseX, double mouseY, int left, int top, int button) {
        // Clicks inside the upgrades panel, which lies outside the main image, must not count as
        // outside, or a carried item clicked there would be dropped.
        boolean inUpgrades = layout.upgradeY().length > 0
                && mouseX >= left + MachineLayout.UPGRADES_PANEL_X && mouseX < left + MachineLayout.UPGRADES_PANEL_X + 26
                && mouseY >= top + MachineLayout.UPGRADES_PANEL_Y
                && mouseY < top + MachineLayout.UPGRADES_PANEL_Y + layout.upgradesPanelHeight();
        return !inUpgrades && super.hasClickedOutside(mouseX, mouseY, left, top, button);
    }

    private void renderMachineTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        // Each hit box reuses the position and size it is drawn with, relative to the image's
        // top-left.
        if (type.hasEnergy() && isHovering(MachineLayout.ENERGY_X, MachineLayout.BARS_Y, BAR_W, BAR_H, mouseX, mouseY)) {
            graphics.renderTooltip(this.font, Component.translatable("gui.vlad_zalupich_core.energy",
                            NUMBERS.format(menu.energy()), NUMBERS.format(menu.maxEnergy())),
                    mouseX, mouseY);
        }
        for (int i = 0; i < layout.inputTankX().length; i++) {
            tankTooltip(graphics, menu.machine().inputTanks().get(i), layout.inputTankX()[i],
                    mouseX, mouseY);
        }
        tankTooltip(graphics, menu.machine().outputTank(), layout.outputTankX(), mouseX, mouseY);

        tooltip(graphics, INFO_BUTTON_X, BUTTONS_Y, 12, 12, "info", mouseX, mouseY);
        tooltip(graphics, SIDES_BUTTON_X, BUTTONS_Y, 12, 12, "sides", mouseX, mouseY);

        if (mode == MODE_SIDES) {
            tooltip(graphics, CHANNEL_X, CHANNEL_Y[0], 16, 16, "channel_input", mouseX, mouseY);
            tooltip(graphics, CHANNEL_X, CHANNEL_Y[1], 16, 16, "channel_output", mouseX, mouseY);
            tooltip(graphics, AUTO_X, AUTO_Y[0], 12, 12, "auto_input", mouseX, mouseY);
            tooltip(graphics, AUTO_X, AUTO_Y[1], 12, 12, "auto_output", mouseX, mouseY);
            for (SideConfig.Face face : SideConfig.Face.values()) {
                // Face tooltip keys come from the lower-cased face name, e.g. face_top.
                tooltip(graphics, faceX(face), faceY(face), 18, 18,
                        "face_" + face.name().toLowerCase(Locale.ROOT), mouseX, mouseY);
            }
        }
    }

    private void tooltip(GuiGraphics graphics, int x, int y, int w, int h,
            String key, int mouseX, int mouseY) {
        if (isHovering(x, y, w, h, mouseX, mouseY)) {
            graphics.renderTooltip(this.font,
                    Component.translatable("gui.vlad_zalupich_core." + key), mouseX, mouseY);
        }
    }

    private void tankTooltip(
            GuiGraphics graphics, FluidTank tank, int tankX, int mouseX, int mouseY) {
        // A negative x marks a hidden tank, as in renderTank, so it gets no tooltip.
        if (tankX < 0 || !isHovering(tankX, MachineLayout.BARS_Y, TANK_W, BAR_H, mouseX, mouseY)) return;
        FluidStack fluid = tank.getFluid();
        // An empty tank is named with the empty key; its amount and capacity are formatted with
        // NUMBERS.
        Component name = fluid.isEmpty()
                ? Component.translatable("gui.vlad_zalupich_core.empty") : fluid.getHoverName();
        graphics.renderTooltip(this.font, Component.translatable("gui.vlad_zalupich_core.fluid",
                        name, NUMBERS.format(fluid.getAmount()), NUMBERS.format(tank.getCapacity())),
                mouseX, mouseY);
    }

    private static int scaled(int value, int max, int size) {
        // Long arithmetic keeps value * size from overflowing; max <= 0 gives 0 and values above
        // max are capped at size, e.g. value 75, max 100, size 40 gives 30.
        return max <= 0 ? 0 : (int) Math.min(size, (long) value * size / max);
    }
}
