// Stand-in for the game's world: block states, block entities, tickers, capabilities and drops. A server level
// mirrors its blocks into the client level, whose block entities then receive update tags and packets.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.jetbrains.annotations.Nullable;

public class Level {
    public final boolean isClientSide;
    public final RandomSource random;
    private final RecipeManager recipeManager;
    @Nullable
    private final Level mirror;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<ItemStack> drops = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private long gameTime;

    public Level(boolean clientSide, long seed, RecipeManager recipeManager, @Nullable Level mirror) {
        this.isClientSide = clientSide;
        this.random = RandomSource.create(seed);
        this.recipeManager = recipeManager;
        this.mirror = mirror;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /**
     * Always the empty provider, not the game's registries.
     */
    public HolderLookup.Provider registryAccess() {
        return HolderLookup.Provider.EMPTY;
    }

    public List<ItemStack> drops() {
        return drops;
    }

    public List<Player> players() {
        return players;
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        states.put(pos, state);
        if (!old.is(state.getBlock())) {
            old.onRemove(this, pos, state, false);
            blockEntities.remove(pos);
            if (state.getBlock() instanceof EntityBlock block) {
                BlockEntity blockEntity = block.newBlockEntity(pos, state);
                if (blockEntity != null) {
                    blockEntity.setLevel(this);
                    blockEntities.put(pos, blockEntity);
                }
            }
        } else if (blockEntities.get(pos) != null) {
            blockEntities.get(pos).setBlockState(state);
        }
        // Flags trigger nothing else: no neighbour updates or onPlace as in the game; the mirror
        // gets the state and, on a new block, the update tag at once.
        if (mirror != null) {
            mirror.setBlock(pos, state, flags);
            BlockEntity server = getBlockEntity(pos);
            BlockEntity client = mirror.getBlockEntity(pos);
            if (server != null && client != null && !old.is(state.getBlock())) client.handleUpdateTag(server.getUpdateTag(registryAccess()), registryAccess());
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        if (mirror == null || blockEntity == null) return;
        // Delivered at once to the mirror; the game queues it for players tracking the chunk.
        Packet<?> packet = blockEntity.getUpdatePacket();
        BlockEntity client = mirror.getBlockEntity(pos);
        if (packet instanceof ClientboundBlockEntityDataPacket data && client != null) client.onDataPacket(data, registryAccess());
    }

    @Nullable
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockEntity blockEntity = getBlockEntity(pos);
        // Only block entities provide here; NeoForge also asks providers for blocks without one.
        return blockEntity == null ? null : capability.getCapability(blockEntity, context);
    }

    @SuppressWarnings("unchecked")
    public void tick() {
        gameTime++;
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            if (blockEntities.get(blockEntity.getBlockPos()) != blockEntity) continue;
            BlockState state = blockEntity.getBlockState();
            if (!(state.getBlock() instanceof EntityBlock block)) continue;
            // Fetched every tick; the game caches it when the block entity is added or its state
            // changes.
            BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) (BlockEntityTicker<?>) block.getTicker(this, state, blockEntity.getType());
            if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
        for (Player player : List.copyOf(players)) player.tick();
    }
}
