/*
 * Defines the storage crate block: its state holds a palette, a large-crate part and an open flag,
 * and its block entity holds the contents. A palette item repaints the crate through the
 * multiblock helper, a use that changes no palette opens the controller's menu, placing tries to
 * form a large crate, and removal either disassembles the multiblock or drops the contents.
 * Comparators read the block entity's signal, and scheduled ticks call its recheckOpen.
 */
package brivetec.bearsstoragecrates.block;

import brivetec.bearsstoragecrates.block.entity.StorageBlockEntity;
import brivetec.bearsstoragecrates.block.entity.StorageCrateMultiblock;
import brivetec.bearsstoragecrates.network.StorageCrateClientPreferences;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class StorageBlock extends BaseEntityBlock {
    public static final MapCodec<StorageBlock> CODEC = simpleCodec(StorageBlock::new);
    public static final EnumProperty<StorageCratePalette> PALETTE = EnumProperty.create("palette", StorageCratePalette.class);
    public static final EnumProperty<LargeStorageCratePart> LARGE_PART = EnumProperty.create("large_part", LargeStorageCratePart.class);
    public static final BooleanProperty OPEN = BooleanProperty.create("open");

    public StorageBlock(Properties properties) {
        super(properties);
        // Each new crate starts oak, not part of a large crate, and closed; all three properties
        // must be listed in createBlockStateDefinition or setValue throws.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(PALETTE, StorageCratePalette.OAK)
                .setValue(LARGE_PART, LargeStorageCratePart.NONE)
                .setValue(OPEN, false));
    }

    @Override
    protected MapCodec<StorageBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PALETTE, LARGE_PART, OPEN);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default, so MODEL is needed for the block model
        // to be drawn at all.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StorageBlockEntity(pos, state);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        ResourceLocation palette = StorageCratePalettes.findPalette(stack);
        // Falls through to the no-item use when the item maps to no palette, no crate block entity
        // is there, or the crate already has that palette, so the matching palette item opens the
        // menu instead.
        if (palette == null || !(level.getBlockEntity(pos) instanceof StorageBlockEntity storage)
                || palette.equals(storage.getPaletteId())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        // Only the server repaints; sidedSuccess gives SUCCESS on the client so the arm swings,
        // and CONSUME on the server.
        if (!level.isClientSide()) {
            StorageCrateMultiblock.setPalette(level, pos, palette);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // Clicking any part of a large crate opens the menu of its controller, not of the clicked
        // block; with no available controller nothing opens, yet the click is still consumed.
        if (level.getBlockEntity(pos) instanceof StorageBlockEntity storage && storage.hasAvailableController()
                && player instanceof ServerPlayer serverPlayer) {
            StorageBlockEntity controller = storage.getController();
            serverPlayer.openMenu(controller, buffer -> {
                // The client reads this extra data in order: first the controller position, then
                // the player's visible row count.
                buffer.writeBlockPos(controller.getBlockPos());
                buffer.writeVarInt(StorageCrateClientPreferences.visibleCrateRows(serverPlayer));
            });
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        StorageCrateMultiblock.tryForm(level, pos);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Nothing drops when only the state changes, such as OPEN flipping, or when a large-crate
        // part's disassemble returns true; otherwise every drained stack drops at this position.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof StorageBlockEntity storage
                && (!storage.isLargeCratePart() || !StorageCrateMultiblock.disassemble(level, pos, storage))) {
            for (ItemStack stack : storage.drainContentsForDrop()) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
            }
        }
        // Runs after the drop so the block entity is still readable above; the base method removes
        // it once the block changes.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof StorageBlockEntity storage ? storage.getRedstoneSignal() : 0;
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.getBlockEntity(pos) instanceof StorageBlockEntity storage) {
            storage.recheckOpen();
        }
    }
}
