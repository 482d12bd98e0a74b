// Stand-in for the host, not the real class.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    private final Mob mob;
    private boolean jump;

    public JumpControl(Mob mob) { this.mob = mob; }

    public void m_24901_() { jump = true; }

    public void m_8124_() {
        mob.m_6862_(jump);
        jump = false;
    }
}
