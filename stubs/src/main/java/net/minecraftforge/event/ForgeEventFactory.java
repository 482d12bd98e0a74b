// Stand-in for the host, not the real class.
package net.minecraftforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ForgeEventFactory {
    /** Whether the entity may grief: the world's mobGriefing rule. */
    public static boolean getMobGriefingEvent(Level level, Entity entity) {
        return level instanceof ServerLevel server && server.m_7654_().mobGriefing();
    }

    /** Whether a block protection hook lets the entity break the block; the stand-in installs none. */
    public static boolean onEntityDestroyBlock(LivingEntity entity, BlockPos pos, BlockState state) {
        return true;
    }
}
