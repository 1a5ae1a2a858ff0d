// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float m_14031_(float radians) {
        return (float) Math.sin(radians);
    }

    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** The remainder of a / b with the sign of b. */
    public static float m_14091_(float a, float b) {
        return (a % b + b) % b;
    }

    /** Moves current toward target by at most step, without passing it. */
    public static float m_14121_(float current, float target, float step) {
        step = Math.abs(step);
        return current < target ? Math.min(current + step, target) : Math.max(current - step, target);
    }

    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    /** Like approach, along the shorter way round the circle. */
    public static float m_14148_(float current, float target, float step) {
        return m_14121_(current, current + m_14177_(target - current), step);
    }

    /** The same angle in [-180, 180). */
    public static float m_14177_(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
