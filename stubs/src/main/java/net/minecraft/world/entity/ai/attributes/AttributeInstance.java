// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

/** One attribute of one entity; there are no modifiers, so its value is its base value. */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = attribute.sanitizeValue(baseValue);
    }

    public double m_22115_() { return baseValue; }

    public void m_22100_(double value) { baseValue = attribute.sanitizeValue(value); }

    public double getValue() { return baseValue; }
}
