// Stand-in for the host, not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    private final Entity causing;

    public DamageSource(String type, Entity causing) {
        this.type = type;
        this.causing = causing;
    }

    public Entity m_7639_() { return causing; }
    public String type() { return type; }
}
