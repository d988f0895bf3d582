// Stand-in for Minecraft's Entity: a position and look in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

public abstract class Entity {
    protected final RandomSource random = RandomSource.create();
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private double x;
    private double y;
    private double z;
    private float xRot;
    private float yRot;

    protected Entity(Level level) { this.level = level; }
    public Level level() { return level; }

    public UUID getUUID() { return uuid; }
    public RandomSource getRandom() { return random; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }

    public double getX() { return x; }
    public double getY() { return y; }

    public double getZ() { return z; }
    /**
     * A fixed 0 here, unlike the game, where the eye height comes from the entity's size and pose.
     */
    public float getEyeHeight() { return 0.0F; }

    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored, so the current rotation is used rather than one blended between
        // ticks.
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    // A ray from the eyes along the look, through the level's full-cube blocks (every block but air), in 1/64 steps.
    public HitResult pick(double hitDistance, float partialTick, boolean hitFluids) {
        Vec3 eye = getEyePosition();
        Vec3 look = getViewVector(partialTick);
        BlockPos previous = BlockPos.containing(eye.x, eye.y, eye.z);
        // hitFluids is ignored here: fluids are never hit, unlike the game's pick when it is true.
        for (int step = 1; step <= hitDistance * 64; step++) {
            double distance = step / 64.0D;
            Vec3 point = new Vec3(eye.x + look.x * distance, eye.y + look.y * distance, eye.z + look.z * distance);
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            if (!pos.equals(previous) && !level.getBlockState(pos).isAir()) {
                Direction face = Direction.fromDelta(previous.getX() - pos.getX(), previous.getY() - pos.getY(), previous.getZ() - pos.getZ());
                return new BlockHitResult(point, face == null ? Direction.UP : face, pos, false);
            }
            previous = pos;
        }
        Vec3 end = new Vec3(eye.x + look.x * hitDistance, eye.y + look.y * hitDistance, eye.z + look.z * hitDistance);
        return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end.x, end.y, end.z));
    }
}
