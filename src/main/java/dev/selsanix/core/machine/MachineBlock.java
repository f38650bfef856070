/*
 * Defines the single block class that every machine type uses. It keeps the facing and active
 * flags in the block state and builds its block entity from the machine type. It ticks that entity
 * only on the server, opens its menu on use, and drops its contents when another block replaces
 * it.
 */
package dev.selsanix.core.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** The block shared by every machine; its block entity comes from the {@link MachineType}. */
public class MachineBlock extends Block implements EntityBlock {

    /**
     * Only the four horizontal directions, so a machine never faces up or down.
     */
    public static final DirectionProperty FACING =
            DirectionProperty.create("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /**
     * True while the machine is working; changing it swaps only the state, not the block.
     */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    private final MachineType type;

    public MachineBlock(MachineType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        // New states start facing north and idle; placement then overrides the facing.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces the player who places the block.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every machine shares this block class, so the stored type decides which block entity to
        // build.
        return type.blockEntityType().create(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Only the server processes; the client copy is fed by update packets.
        return level.isClientSide() ? null : (tickLevel, pos, tickState, blockEntity) -> {
            // The instanceof check skips any other block entity handed to this ticker.
            if (blockEntity instanceof MachineBlockEntity machine) machine.serverTick();
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof MachineBlockEntity machine) {
            // MachineMenu.client reads the position back from this buffer.
            player.openMenu(machine, buf -> buf.writeBlockPos(pos));
        }
        // Both sides report success, so the client plays the use swing while only the server opens
        // the menu.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a different block drops the contents; ACTIVE or FACING changes keep them.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof MachineBlockEntity machine) {
            // This runs before super.onRemove, which removes the block entity when the block
            // changes, so the contents are still there to drop.
            machine.dropContents();
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
