/*
 * Registers an operator-only command, "bearsstoragecrates filltest", that fills the crate the
 * player is looking at with random single items. register attaches the literal tree to the
 * dispatcher, requiring permission level 2, and routes execution to fillTargetedCrate. That method
 * resolves the player, ray-picks a block, moves to the crate's controller and gathers every
 * registry item that has a non-empty default stack. It then shuffles the list and inserts one of
 * each of up to TEST_ITEM_COUNT items.
 */
package brivetec.bearsstoragecrates.command;

import brivetec.bearsstoragecrates.block.entity.StorageBlockEntity;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class StorageCrateTestCommand {
	private static final int TEST_ITEM_COUNT = 512;
	
	private StorageCrateTestCommand() {
	}
	
	public static void register(RegisterCommandsEvent event) {
		CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
		dispatcher.register(Commands.literal("bearsstoragecrates")
			.requires(source -> source.hasPermission(2))
			.then(Commands.literal("filltest").executes(context -> fillTargetedCrate(context
				.getSource()))));
	}
	
	/**
	 * Returns the number of items actually inserted as the command result, or 0 when the source is
	 * not a player or no crate is targeted.
	 */
	private static int fillTargetedCrate(CommandSourceStack source) {
		ServerPlayer player;
		try {
			player = source.getPlayerOrException();
		} catch (Exception ignored) {
			source.sendFailure(Component.literal("This command must be run by a player."));
			return 0;
		}
		
		// Reaches six blocks, and the false argument leaves fluids out of the pick so the ray
		// passes through water to the crate behind it.
		HitResult hit = player.pick(6.0D, 1.0F, false);
		if (!(hit instanceof BlockHitResult blockHit)
			|| !(player.level().getBlockEntity(blockHit.getBlockPos()) instanceof StorageBlockEntity storage)) {
			source.sendFailure(Component.literal("Look at a storage crate within six blocks."));
			return 0;
		}
		
		// Items go to the controller, not to whichever linked block was clicked.
		StorageBlockEntity crate = storage.getController();
		List<Item> candidates = new ArrayList<>();
		for (Item item : BuiltInRegistries.ITEM) {
			// Items whose default instance is empty, such as air, would insert nothing, so they
			// are left out.
			if (!item.getDefaultInstance().isEmpty())
				candidates.add(item);
		}
		// Fisher-Yates shuffle so each run picks a different selection of items
		for (int index = candidates.size() - 1; index > 0; index--) {
			int randomIndex = player.getRandom().nextInt(index + 1);
			Item item = candidates.get(index);
			candidates.set(index, candidates.get(randomIndex));
			candidates.set(randomIndex, item);
		}
		
		int inserted = 0;
		// If the registry holds fewer than 512 usable items, each candidate is tried exactly once.
		int attempts = Math.min(TEST_ITEM_COUNT, candidates.size());
		for (int index = 0; index < attempts; index++) {
			// insert reports how many it accepted, so a full crate adds 0 to the total instead of
			// failing.
			inserted += crate.insert(new ItemStack(candidates.get(index)), 1);
		}
		
		// Copied into a local that is never reassigned so the message lambda can capture it.
		int insertedItems = inserted;
		source.sendSuccess(() -> Component.literal("Added " + insertedItems
			+ " randomized single items to the targeted crate."), false);
		return inserted;
	}
}
