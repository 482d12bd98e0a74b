/*
 * Lets the guest toggle a door that blocks its way to a target. clearApproach checks the block and
 * the direction, then score counts collisions for the current state and for the state with the
 * open property cycled. The door changes only if the cycled state blocks less.
 */
package ru.tordeno.hattedguest;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public final class GuestDoorway {
    public static boolean clearApproach(final GuestEntity cat, final BlockPos pos, final Player target) {
        Level level = cat.m_9236_(); BlockState state = level.m_8055_(pos);
        // Acts only with doors enabled in config, on a tagged DoorBlock's lower half, and only
        // while the second flag checked here is false.
        if (!GuestConfig.DOORS.get() || !state.m_204336_(BlockTags.f_13095_) || !(state.m_60734_() instanceof DoorBlock door)
                || state.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER || state.m_61143_(DoorBlock.f_52729_)) return false;
        // When the target is almost straight above or below, the flattened direction is near zero
        // and the door is left alone.
        var to = target.m_20182_().m_82546_(cat.m_20182_()).m_82542_(1, 0, 1).m_82541_(); if (to.m_82556_() < 0.1) return false;
        // Swing the door only if its other hinge side leaves fewer collisions along the approach.
        var reversed = state.m_61122_(DoorBlock.f_52727_); int current = score(cat, pos, state, to), alternate = score(cat, pos, reversed, to);
        // Needs some collision now and strictly fewer after the toggle, e.g. 3 against 1; equal
        // scores leave the door as it is.
        if (current != 0 && alternate < current) { door.m_153165_(cat, level, state, pos, reversed.m_61143_(DoorBlock.f_52727_)); return true; }
        return false;
    }

    private static int score(final GuestEntity cat, final BlockPos pos, final BlockState state, final Vec3 to) {
        int count = 0; var boxes = state.m_60742_(cat.m_9236_(), pos, CollisionContext.m_82750_(cat)).m_83299_();
        // Probes 0.35 to 1.25 blocks ahead with the crawl box grown by 0.015. Each box is moved to
        // world coordinates first, so one box can score up to four.
        for (double depth : new double[]{0.35, 0.65, 0.95, 1.25}) { AABB body = GuestEntity.CRAWL_SIZE.m_20393_(cat.m_20182_().m_82549_(to.m_82490_(depth))).m_82406_(0.015); for (var box : boxes) if (box.m_82338_(pos).m_82381_(body)) count++; }
        return count;
    }
}
