// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() {
        // Wraps java.util.Random here, where the host builds its own generator from a unique seed.
        return new JavaRandomSource(new Random());
    }

    boolean m_188499_();

    double m_188500_();

    float m_188501_();

    /** From 0 (inclusive) to bound (exclusive). */
    int m_188503_(int bound);
}

final class JavaRandomSource implements RandomSource {
    private final Random random;

    JavaRandomSource(Random random) {
        this.random = random;
    }

    @Override
    public boolean m_188499_() {
        return random.nextBoolean();
    }

    @Override
    public double m_188500_() {
        return random.nextDouble();
    }

    @Override
    public float m_188501_() {
        return random.nextFloat();
    }

    @Override
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }
}
