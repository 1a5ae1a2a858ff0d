// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package com.mojang.blaze3d.vertex;

/** Receives the transformed corners of each model face; no real drawing happens. */
public interface VertexConsumer {
    void vertex(float x, float y, float z, float red, float green, float blue, float alpha, int packedLight, int packedOverlay);
}
