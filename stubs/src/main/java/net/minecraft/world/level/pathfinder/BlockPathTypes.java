// Stand-in for the host, not the real class.
package net.minecraft.world.level.pathfinder;

/** What a block means to a walker; a negative malus means it may not go there. */
public enum BlockPathTypes {
    BLOCKED(-1), OPEN(0), WALKABLE(0), FENCE(-1), WATER(8), DAMAGE_FIRE(16), DOOR_OPEN(0), DOOR_WOOD_CLOSED(-1), DOOR_IRON_CLOSED(-1);

    private final float malus;

    BlockPathTypes(float malus) { this.malus = malus; }

    public float m_77124_() { return malus; }
}
