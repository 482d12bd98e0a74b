// Stand-in for the host, not the real class.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who a collision shape is asked for; the stand-in's shapes are the same for everyone. */
public interface CollisionContext {
    static CollisionContext m_82749_() { return new CollisionContext() {}; }
    static CollisionContext m_82750_(Entity entity) { return m_82749_(); }
}
