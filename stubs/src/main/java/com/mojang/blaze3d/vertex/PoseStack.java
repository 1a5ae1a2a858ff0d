// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    public void m_85837_(double x, double y, double z) {
        last().translate((float) x, (float) y, (float) z);
    }

    public void m_85841_(float x, float y, float z) {
        last().scale(x, y, z);
    }

    public void m_252781_(Quaternionf rotation) {
        last().rotate(rotation);
    }

    public void pushPose() {
        stack.push(new Matrix4f(last()));
    }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("PoseStack popped past its root");
        stack.pop();
    }

    /**
     * Returns the bare matrix; Minecraft's PoseStack.last() returns a Pose that also carries a
     * normal matrix.
     */
    public Matrix4f last() {
        return stack.peek();
    }
}
