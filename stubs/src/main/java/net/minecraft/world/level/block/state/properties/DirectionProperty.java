// Stand-in for the host, not the real class.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    public static final DirectionProperty HORIZONTAL_FACING = new DirectionProperty();

    private DirectionProperty() { super("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST); }
}
