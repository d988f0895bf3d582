// Stand-in for Minecraft's ServerPlayerGameMode: a player's use and breaking of blocks.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    // The block with the held item, then without it, then the item itself: a block item places its block.
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        BlockState state = level.getBlockState(hitResult.getBlockPos());
        ItemInteractionResult itemResult = state.useItemOn(stack, level, player, hand, hitResult);
        if (itemResult.consumesAction()) {
            return InteractionResult.SUCCESS;
        }
        if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
            InteractionResult result = state.useWithoutItem(level, player, hitResult);
            if (result.consumesAction()) {
                return result;
            }
        }
        if (!(stack.getItem() instanceof BlockItem item)) {
            return InteractionResult.PASS;
        }
        BlockPos target = state.isAir() ? hitResult.getBlockPos() : hitResult.getBlockPos().relative(hitResult.getDirection());
        if (!level.getBlockState(target).isAir()) {
            return InteractionResult.FAIL;
        }
        // The game places the block through BlockItem's useOn, which takes the block's state for
        // placement and can replace replaceable blocks; here the default state goes only into an
        // air block.
        BlockState placed = item.getBlock().defaultBlockState();
        level.setBlock(target, placed, Block.UPDATE_ALL);
        item.getBlock().setPlacedBy(level, target, placed, player, stack);
        stack.shrink(1);
        return InteractionResult.CONSUME;
    }

    public boolean destroyBlock(BlockPos pos) { return player.level().destroyBlock(pos, true); }
}
