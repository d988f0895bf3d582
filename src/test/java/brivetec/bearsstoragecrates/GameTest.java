package brivetec.bearsstoragecrates;

import brivetec.bearsstoragecrates.block.entity.StorageBlockEntity;
import brivetec.bearsstoragecrates.item.ModItems;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeEach;

// Boots the mod through the stand-in host as the game does, then gives each test a fresh server with one joined client.
abstract class GameTest {
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;
    protected Minecraft client;

    @BeforeEach
    void startGame() throws Exception {
        ModLoader.load(Dist.CLIENT);
        this.client = Minecraft.getInstance();
        if (this.client.player != null) {
            this.client.disconnect();
        }
        ClientConfig.VISIBLE_CRATE_ROWS.set(6);
        ClientConfig.ENABLE_CRATE_SEARCH.set(true);
        this.server = new MinecraftServer();
        this.level = this.server.overworld();
        this.player = this.client.joinServer(this.server);
        this.player.setPos(0.5D, 64.0D, 0.5D);
        this.server.tickServer();
    }

    static Item item(String name) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(name));
    }

    static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(new Vec3(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D), Direction.UP, pos, false);
    }

    // A right-click of the client's player on the block at pos, holding the stack.
    void use(BlockPos pos, ItemStack held) {
        this.player.getInventory().setItem(0, held);
        this.client.gameMode.useItemOn(this.client.player, InteractionHand.MAIN_HAND, hit(pos));
    }

    StorageBlockEntity place(BlockPos pos) {
        use(pos, new ItemStack(ModItems.STORAGE_CRATE.get()));
        return (StorageBlockEntity) this.level.getBlockEntity(pos);
    }

    // Eight crates in the 2x2x2 cube at (0, 64, 2) to (1, 65, 3).
    List<StorageBlockEntity> placeCube() {
        return List.of(0, 1, 2, 3, 4, 5, 6, 7).stream().map(i -> place(new BlockPos(i & 1, 64 + (i >> 2), 2 + (i >> 1 & 1)))).toList();
    }
}
