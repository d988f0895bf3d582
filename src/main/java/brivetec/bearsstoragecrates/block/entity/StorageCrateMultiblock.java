/*
 * Server-side logic that joins eight adjacent storage crates into one 2x2x2 crate, keeps it
 * consistent when chunks load, and splits it apart again. On forming, every part's contents are
 * merged into the root entity at the cube's lowest corner, which becomes the controller. The other
 * parts keep only a link to the root, and each block state records its corner in LARGE_PART. When
 * a crate is split or repaired, contents are spread over the remaining crates in list order and
 * any overflow is dropped as items. Palette and open-state changes on a formed crate are applied
 * to all eight blocks.
 */
package brivetec.bearsstoragecrates.block.entity;

import brivetec.bearsstoragecrates.block.LargeStorageCratePart;
import brivetec.bearsstoragecrates.block.ModBlocks;
import brivetec.bearsstoragecrates.block.StorageBlock;
import brivetec.bearsstoragecrates.block.StorageCratePalette;
import brivetec.bearsstoragecrates.block.StorageCratePalettes;
import brivetec.bearsstoragecrates.menu.StorageCrateMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class StorageCrateMultiblock {
	private StorageCrateMultiblock() {}

	/**
	 * Probes every 2x2x2 cube containing the newly placed crate. Blocks are examined from lowest to
	 * highest coordinates, so only the lowest matching origin forms into a big crate.
	 */
	public static void tryForm(Level level, BlockPos placedPos) {
		if (level.isClientSide()) {
			return;
		}
		// Every cube that contains placedPos has its minimum corner at placedPos offset by -1 or 0
		// on each axis, so these eight positions are the only candidate roots.
		List<BlockPos> roots = new ArrayList<>();
		for (int x = -1; x <= 0; x++) {
			for (int y = -1; y <= 0; y++) {
				for (int z = -1; z <= 0; z++) {
					roots.add(placedPos.offset(x, y, z));
				}
			}
		}
		// Sorts by y, then z, then x, the same order the part scans use, so the first candidate
		// tried is placedPos offset by (-1,-1,-1).
		roots.sort(Comparator.comparingInt(BlockPos::getY)
			.thenComparingInt(BlockPos::getZ)
			.thenComparingInt(BlockPos::getX));

		for (BlockPos root : roots) {
			List<StorageBlockEntity> parts = getUnformedParts(level, root);
			if (parts == null) {
				continue;
			}
			form(level, root, parts);
			return;
		}
	}

	/**
	 * Repairs the 2x2x2 casing around a loaded part whose block states or root links diverge,
	 * and splits it back into single crates when it is incomplete.
	 */
	public static void reconcileOnLoad(Level level, BlockPos loadedPos) {
		if (level.isClientSide() || !(level.getBlockEntity(loadedPos) instanceof StorageBlockEntity loadedPart)) {
			return;
		}

		BlockState loadedState = level.getBlockState(loadedPos);
		LargeStorageCratePart renderedPart = loadedState.hasProperty(StorageBlock.LARGE_PART)
			? loadedState.getValue(StorageBlock.LARGE_PART)
			: LargeStorageCratePart.NONE;
		// A saved root takes precedence, but only if loadedPos actually lies in its cube;
		// otherwise the root is rebuilt from the corner stored in the block state.
		BlockPos root = loadedPart.getSavedLargeCrateRoot();
		if (root == null || !isInsideCube(root, loadedPos)) {
			// No usable link and a NONE corner means this is a single crate, so any stale link is
			// cleared and its contents are refitted.
			if (renderedPart == LargeStorageCratePart.NONE) {
				recoverStandalone(level, loadedPart);
				return;
			}
			root = renderedPart.rootFrom(loadedPos);
		}

		List<StorageBlockEntity> parts = new ArrayList<>();
		boolean complete = true;
		for (int y = 0; y <= 1; y++) {
			for (int z = 0; z <= 1; z++) {
				for (int x = 0; x <= 1; x++) {
					BlockPos partPos = root.offset(x, y, z);
					// Any unloaded position aborts the whole check, so an unloaded neighbour is
					// not mistaken for a missing part.
					if (!level.hasChunkAt(partPos)) {
						return;
					}
					BlockState partState = level.getBlockState(partPos);
					// A missing crate marks the casing incomplete, but scanning continues so every
					// surviving part is collected for recovery.
					if (!partState.is(ModBlocks.STORAGE_CRATE.get())) {
						complete = false;
						continue;
					}
					if (!(level.getBlockEntity(partPos) instanceof StorageBlockEntity part)) {
						return;
					}
					parts.add(part);
				}
			}
		}

		// All eight crates are present, and they are re-formed only if a link, corner state or
		// palette disagrees.
		if (complete) {
			if (!isConsistent(level, root, parts)) {
				form(level, root, parts);
			}
			return;
		}
		recoverIncomplete(level, root, parts);
	}

	/**
	 * Disassembles a formed crate, spreading the controller's contents over the remaining parts
	 * and dropping whatever does not fit.
	 */
	public static boolean disassemble(Level level, BlockPos brokenPos, StorageBlockEntity clickedPart) {
		// The controller is the root entity, and getFormedParts confirms all eight parts still
		// link to it; otherwise nothing is changed and false is returned.
		StorageBlockEntity controller = clickedPart.getController();
		BlockPos root = controller.getBlockPos();
		List<StorageBlockEntity> parts = getFormedParts(level, root);
		if (parts == null || !parts.contains(clickedPart)) {
			return false;
		}

		closeMenusFor(parts);
		// The controller holds the merged inventory of the whole crate, so draining it takes every
		// item.
		List<ItemStack> contents = controller.drainOwnContents();
		List<StorageBlockEntity> survivors = new ArrayList<>();
		for (StorageBlockEntity part : parts) {
			// The broken block gets neither its state reset nor any share of the items.
			if (part.getBlockPos().equals(brokenPos)) {
				continue;
			}

			part.clearLargeCrateRoot();
			survivors.add(part);
			BlockState state = level.getBlockState(part.getBlockPos());
			level.setBlock(part.getBlockPos(), state.setValue(StorageBlock.LARGE_PART, LargeStorageCratePart.NONE), Block.UPDATE_ALL);
		}

		// distribute shrinks stacks in place, so whatever is still in contents afterwards did not
		// fit and is dropped at the broken block's corner coordinates.
		distribute(contents, survivors);
		for (ItemStack stack : contents) {
			Containers.dropItemStack(level, brokenPos.getX(), brokenPos.getY(), brokenPos.getZ(), stack);
		}
		return true;
	}

	/**
	 * Applies one palette ID to every part of a formed crate.
	 */
	public static void setPalette(Level level, BlockPos pos, ResourceLocation palette) {
		if (level.isClientSide()) {
			setBlockPalette(level, pos, palette);
			return;
		}
		if (!(level.getBlockEntity(pos) instanceof StorageBlockEntity storage)) {
			return;
		}
		StorageBlockEntity controller = storage.getController();
		List<StorageBlockEntity> parts = getFormedParts(level, controller.getBlockPos());
		// If the crate is not formed, only the clicked block changes, and it syncs itself.
		if (parts == null) {
			setBlockPalette(level, pos, palette);
			return;
		}
		for (StorageBlockEntity part : parts) {
			// Parts skip their own client sync, and a single block update from the controller
			// follows the loop.
			setBlockPalette(level, part.getBlockPos(), palette, false);
		}
		controller.syncBlockUpdate();
	}

	/**
	 * Applies synchronized open blockstate to every block in a formed 2x2x2 casing.
	 *
	 * @param pos any position inside the block entity whose open animation state changed
	 * @param open whether the complete multiblock crate should render/be opened
	 */
	public static void setOpen(Level level, BlockPos pos, boolean open) {
		if (level.isClientSide() || !(level.getBlockEntity(pos) instanceof StorageBlockEntity storage)) {
			return;
		}

		StorageBlockEntity controller = storage.getController();
		List<StorageBlockEntity> parts = getFormedParts(level, controller.getBlockPos());
		if (parts == null) {
			setBlockOpen(level, pos, open);
			return;
		}

		for (StorageBlockEntity part : parts) {
			setBlockOpen(level, part.getBlockPos(), open);
		}
	}

	private static void form(Level level, BlockPos root, List<StorageBlockEntity> parts) {
		// The palette is chosen before any part is changed, so the majority vote sees every part's
		// original palette.
		ResourceLocation palette = selectPalette(parts);
		List<ItemStack> contents = new ArrayList<>();
		for (StorageBlockEntity part : parts) {
			// Only copies are taken here, so if the root entity is missing or refuses promotion,
			// nothing has been cleared and no items are lost.
			merge(contents, part.copyOwnContents());
		}
		StorageBlockEntity controller = (StorageBlockEntity) level.getBlockEntity(root);
		if (controller == null || !controller.promoteToLargeCrateRoot(root, contents)) {
			return;
		}

		// Open menus are closed before non-root inventories are emptied.
		closeMenusFor(parts);
		for (StorageBlockEntity part : parts) {
			part.setPaletteId(palette);
			if (part != controller) {
				part.clearOwnContents();
				part.setLargeCrateRoot(root);
			}
			BlockState state = level.getBlockState(part.getBlockPos());
			// An ID with no matching block palette renders as OAK, while the entity keeps the ID
			// it was given.
			StorageCratePalette blockPalette = StorageCratePalette.fromId(palette);
			level.setBlock(
				part.getBlockPos(),
				state.setValue(StorageBlock.PALETTE, blockPalette == null ? StorageCratePalette.OAK : blockPalette)
					.setValue(StorageBlock.LARGE_PART, partFor(root, part.getBlockPos())),
				Block.UPDATE_ALL
			);
		}
		controller.syncBlockUpdate();
	}

	private static boolean isConsistent(Level level, BlockPos root, List<StorageBlockEntity> parts) {
		// Fewer than eight entries means the scan skipped a non-crate block.
		if (parts.size() != 8) {
			return false;
		}
		ResourceLocation palette = selectPalette(parts);
		for (StorageBlockEntity part : parts) {
			BlockPos pos = part.getBlockPos();
			BlockState state = level.getBlockState(pos);
			if (!part.belongsToLargeCrate(root)
				|| state.getValue(StorageBlock.LARGE_PART) != partFor(root, pos)
				|| !part.getPaletteId().equals(palette)) {
				return false;
			}
		}
		return true;
	}

	private static void recoverIncomplete(Level level, BlockPos root, List<StorageBlockEntity> parts) {
		// Every remaining part's contents, including a controller's merged inventory, are pooled,
		// then all parts are emptied, unlinked and refilled in order.
		closeMenusFor(parts);
		List<ItemStack> contents = new ArrayList<>();
		for (StorageBlockEntity part : parts) {
			merge(contents, part.copyOwnContents());
		}
		for (StorageBlockEntity part : parts) {
			part.clearOwnContents();
			part.clearLargeCrateRoot();
			BlockPos pos = part.getBlockPos();
			BlockState state = level.getBlockState(pos);
			if (state.hasProperty(StorageBlock.LARGE_PART)) {
				level.setBlock(pos, state.setValue(StorageBlock.LARGE_PART, LargeStorageCratePart.NONE), Block.UPDATE_ALL);
			}
		}
		distribute(contents, parts);
		for (ItemStack stack : contents) {
			// Overflow is dropped at the centre of the root position.
			if (!stack.isEmpty()) {
				Containers.dropItemStack(level, root.getX() + 0.5D, root.getY() + 0.5D, root.getZ() + 0.5D, stack);
			}
		}
	}

	private static void recoverStandalone(Level level, StorageBlockEntity storage) {
		// The crate's own contents are emptied and reinserted into the same crate, and anything
		// its capacity does not take back is dropped at its centre.
		List<ItemStack> contents = storage.copyOwnContents();
		storage.clearOwnContents();
		storage.clearLargeCrateRoot();
		distribute(contents, List.of(storage));
		for (ItemStack stack : contents) {
			if (!stack.isEmpty()) {
				BlockPos pos = storage.getBlockPos();
				Containers.dropItemStack(level, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, stack);
			}
		}
	}

	private static boolean isInsideCube(BlockPos root, BlockPos pos) {
		// Each offset from the root must be 0 or 1; for example, root (10,64,10) and pos
		// (11,65,10) give (1,1,0), which is inside.
		int x = pos.getX() - root.getX();
		int y = pos.getY() - root.getY();
		int z = pos.getZ() - root.getZ();
		return x >= 0 && x <= 1 && y >= 0 && y <= 1 && z >= 0 && z <= 1;
	}

	/**
	 * Stacks with the same item and components are combined into one entry whose count may exceed
	 * a normal stack size, so two stacks of 40 become one stack of 80.
	 */
	private static void merge(List<ItemStack> merged, List<ItemStack> additions) {
		for (ItemStack addition : additions) {
			if (addition.isEmpty()) {
				continue;
			}
			ItemStack matching = null;
			for (ItemStack existing : merged) {
				if (ItemStack.isSameItemSameComponents(existing, addition)) {
					matching = existing;
					break;
				}
			}
			if (matching == null) {
				// A new entry is a copy, so growing it later never changes the caller's stacks.
				merged.add(addition.copy());
			} else {
				matching.grow(addition.getCount());
			}
		}
	}

	/**
	 * Fills survivors greedily in list order and moves to the next one when it is full or accepts
	 * nothing. For example, with two survivors that each have capacity 50, a stack of 80 puts 50
	 * in the first and 30 in the second.
	 */
	private static void distribute(List<ItemStack> contents, List<StorageBlockEntity> survivors) {
		int survivor = 0;
		for (ItemStack stack : contents) {
			while (!stack.isEmpty() && survivor < survivors.size()) {
				StorageBlockEntity target = survivors.get(survivor);
				int inserted = target.insertOwn(stack, stack.getCount());
				stack.shrink(inserted);
				if (target.getAvailableCapacity() == 0 || inserted == 0) {
					survivor++;
				}
			}
		}
	}

	private static void closeMenusFor(List<StorageBlockEntity> parts) {
		// The first part's level is used for every part, and an empty list or a part without a
		// level does nothing.
		if (parts.isEmpty() || parts.getFirst().getLevel() == null) {
			return;
		}
		for (Player player : parts.getFirst().getLevel().players()) {
			if (player instanceof ServerPlayer serverPlayer
				&& serverPlayer.containerMenu instanceof StorageCrateMenu menu
				&& parts.stream().anyMatch(menu::isFor)) {
				serverPlayer.closeContainer();
			}
		}
	}

	/**
	 * Returns null unless all eight positions hold a crate block with an entity that is not
	 * already part of a large crate. Parts are added in y, z, x order, so the root is always
	 * first.
	 */
	private static List<StorageBlockEntity> getUnformedParts(Level level, BlockPos root) {
		List<StorageBlockEntity> parts = new ArrayList<>();
		for (int y = 0; y <= 1; y++) {
			for (int z = 0; z <= 1; z++) {
				for (int x = 0; x <= 1; x++) {
					BlockPos pos = root.offset(x, y, z);
					if (!level.getBlockState(pos).is(ModBlocks.STORAGE_CRATE.get())
						|| !(level.getBlockEntity(pos) instanceof StorageBlockEntity part)
						|| part.isLargeCratePart()) {
						return null;
					}
					parts.add(part);
				}
			}
		}
		return parts;
	}

	/**
	 * Checks only the entity links to root, not the block states, and returns null if any position
	 * breaks the cube.
	 */
	private static List<StorageBlockEntity> getFormedParts(Level level, BlockPos root) {
		List<StorageBlockEntity> parts = new ArrayList<>();
		for (int y = 0; y <= 1; y++) {
			for (int z = 0; z <= 1; z++) {
				for (int x = 0; x <= 1; x++) {
					BlockPos pos = root.offset(x, y, z);
					if (!(level.getBlockEntity(pos) instanceof StorageBlockEntity part) || !part.belongsToLargeCrate(root)) {
						return null;
					}
					parts.add(part);
				}
			}
		}
		return parts;
	}

	/**
	 * x 0 is west, z 0 north and y 0 bottom, and any nonzero offset counts as the far side; for
	 * example, offset (1,0,1) gives SOUTH_EAST_BOTTOM.
	 */
	private static LargeStorageCratePart partFor(BlockPos root, BlockPos pos) {
		int x = pos.getX() - root.getX();
		int y = pos.getY() - root.getY();
		int z = pos.getZ() - root.getZ();
		if (y == 0) {
			if (z == 0) {
				return x == 0 ? LargeStorageCratePart.NORTH_WEST_BOTTOM : LargeStorageCratePart.NORTH_EAST_BOTTOM;
			}
			return x == 0 ? LargeStorageCratePart.SOUTH_WEST_BOTTOM : LargeStorageCratePart.SOUTH_EAST_BOTTOM;
		}
		if (z == 0) {
			return x == 0 ? LargeStorageCratePart.NORTH_WEST_TOP : LargeStorageCratePart.NORTH_EAST_TOP;
		}
		return x == 0 ? LargeStorageCratePart.SOUTH_WEST_TOP : LargeStorageCratePart.SOUTH_EAST_TOP;
	}

	/**
	 * Picks the most common non-default palette, or the default if all parts use it.
	 */
	private static ResourceLocation selectPalette(List<StorageBlockEntity> parts) {
		Map<ResourceLocation, Integer> counts = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
		for (StorageBlockEntity part : parts) {
			ResourceLocation palette = part.getPaletteId();
			if (!palette.equals(StorageCratePalettes.DEFAULT_ID)) {
				counts.merge(palette, 1, Integer::sum);
			}
		}
		ResourceLocation selected = StorageCratePalettes.DEFAULT_ID;
		int selectedCount = 0;
		// Entries are iterated in string order and only a strictly larger count replaces the
		// current choice, so ties go to the ID that sorts first: with three "b", three "a" and two
		// default, "a" wins.
		for (Map.Entry<ResourceLocation, Integer> entry : counts.entrySet()) {
			if (entry.getValue() > selectedCount) {
				selected = entry.getKey();
				selectedCount = entry.getValue();
			}
		}
		return selected;
	}

	private static void setBlockPalette(Level level, BlockPos pos, ResourceLocation palette) {
		setBlockPalette(level, pos, palette, true);
	}

	private static void setBlockPalette(Level level, BlockPos pos, ResourceLocation palette, boolean syncToClient) {
		BlockState state = level.getBlockState(pos);
		// Positions that no longer hold a crate with an entity are skipped.
		if (!state.is(ModBlocks.STORAGE_CRATE.get()) || !(level.getBlockEntity(pos) instanceof StorageBlockEntity storage)) {
			return;
		}
		storage.setPaletteId(palette, syncToClient);
		StorageCratePalette blockPalette = StorageCratePalette.fromId(palette);
		level.setBlock(pos, state.setValue(StorageBlock.PALETTE, blockPalette == null ? StorageCratePalette.OAK : blockPalette), Block.UPDATE_ALL);
	}

	private static void setBlockOpen(Level level, BlockPos pos, boolean open) {
		BlockState state = level.getBlockState(pos);
		// The block is written only when OPEN actually changes, which avoids redundant block
		// updates across all eight parts.
		if (state.is(ModBlocks.STORAGE_CRATE.get())
			&& state.hasProperty(StorageBlock.OPEN)
			&& state.getValue(StorageBlock.OPEN) != open) {
			level.setBlock(pos, state.setValue(StorageBlock.OPEN, open), Block.UPDATE_ALL);
		}
	}
}
