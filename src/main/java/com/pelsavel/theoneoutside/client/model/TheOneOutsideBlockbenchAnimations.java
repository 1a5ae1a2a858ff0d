/*
 * Loads keyframe animations from a Blockbench Java export bundled as a resource and applies them
 * to model parts at a given time. The first call to apply, lengthSeconds or isLooping triggers one
 * line-by-line parse whose result is cached in a static field; each animation maps bone names to
 * rotation, position and scale channels with time-sorted keyframes. apply picks a sample time,
 * asks the caller's resolver for a ModelPart per bone and adds each channel's interpolated value
 * onto that part. Unknown animations and unresolved bones are logged once per name and otherwise
 * skipped.
 */
package com.pelsavel.theoneoutside.client.model;

import com.pelsavel.theoneoutside.TheOneOutsideMod;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public final class TheOneOutsideBlockbenchAnimations {
    /**
     * These strings must match the AnimationDefinition field names in the export text exactly,
     * since those names are the keys the parser stores.
     */
    public static final String IDLE = "Idle";
    public static final String CHASE = "Run/Attack[Crawl]";
    public static final String WALK = "Walk[Crawl]";
    public static final String STALK_DISTANCE = "Stalk_01";
    public static final String STALK_BLOCK = "Stalk_02";
    public static final String PRE_CHASE = "Agro";

    private static final String PRIMARY_RESOURCE =
        "assets/theoneoutside/animations/the_one_outside_animations.json";
    private static final String FALLBACK_RESOURCE =
        "assets/theoneoutside/animations/the_one_outside_animations.json.java";
    /**
     * Group 1 is the field name, group 2 the length before its F suffix, and group 3 the rest of
     * the same line, which is the only text searched for .looping(), so a looping call on a later
     * line is not seen.
     */
    private static final Pattern ANIMATION_START = Pattern.compile(
        "public\\s+static\\s+final\\s+AnimationDefinition\\s+(.+?)\\s*=\\s*AnimationDefinition\\.Builder\\.withLength\\((-?\\d+(?:\\.\\d+)?)F\\)(.*)"
    );
    /**
     * The bone name and target must share one line; the alternation limits group 2 to the three
     * ChannelTarget names, so valueOf in loadLibrary cannot fail.
     */
    private static final Pattern CHANNEL_START = Pattern.compile(
        "\\.addAnimation\\(\"([^\"]+)\",\\s*new\\s+AnimationChannel\\(AnimationChannel\\.Targets\\.(ROTATION|POSITION|SCALE),"
    );
    /**
     * Expects one whole keyframe per line: time, the vector helper name and three numbers, each
     * with an F suffix; a keyframe split across lines or written without F is skipped.
     */
    private static final Pattern KEYFRAME = Pattern.compile(
        "new\\s+Keyframe\\((-?\\d+(?:\\.\\d+)?)F,\\s*KeyframeAnimations\\.(degreeVec|posVec|scaleVec)\\((-?\\d+(?:\\.\\d+)?)F,\\s*(-?\\d+(?:\\.\\d+)?)F,\\s*(-?\\d+(?:\\.\\d+)?)F\\)"
    );
    /**
     * Shared across all animations and callers and never cleared, so each missing name is logged
     * only once for the lifetime of the class.
     */
    private static final Set<String> WARNED_MISSING_BONES = new HashSet<>();
    private static final Set<String> WARNED_MISSING_ANIMATIONS = new HashSet<>();
    /**
     * Null until first use; once loaded, including an empty library after a read failure, it is
     * never reloaded.
     */
    private static AnimationLibrary library;

    private TheOneOutsideBlockbenchAnimations() {
    }

    /**
     * Returns false only when the animation is unknown; bones the resolver maps to null are
     * skipped and true is still returned.
     */
    public static boolean apply(String animationName, float timeSeconds, boolean forceLoop, Function<String, ModelPart> boneResolver) {
        Animation animation = library().animations().get(animationName);
        if (animation == null) {
            warnMissingAnimationOnce(animationName);
            return false;
        }

        float sampleTime = sampleTime(animation, timeSeconds, forceLoop);
        for (Map.Entry<String, BoneAnimation> entry : animation.bones().entrySet()) {
            ModelPart part = boneResolver.apply(entry.getKey());
            if (part == null) {
                warnMissingBoneOnce(entry.getKey());
                continue;
            }

            // Channels add onto the part's current values, so the caller has to reset the parts
            // before each frame or the offsets build up.
            entry.getValue().apply(part, sampleTime);
        }
        return true;
    }

    public static float lengthSeconds(String animationName) {
        Animation animation = library().animations().get(animationName);
        // Unknown names give 0 rather than an error, so callers cannot tell them from zero-length
        // animations.
        return animation == null ? 0.0F : animation.lengthSeconds();
    }

    public static boolean isLooping(String animationName) {
        Animation animation = library().animations().get(animationName);
        return animation != null && animation.looping();
    }

    private static float sampleTime(Animation animation, float timeSeconds, boolean forceLoop) {
        float length = Math.max(0.0F, animation.lengthSeconds());
        // A zero or negative length samples at time 0 instead of being passed on to Mth.m_14091_
        // or m_14036_.
        if (length <= 0.0F) {
            return 0.0F;
        }

        // forceLoop lets a caller wrap even a non-looping animation through Mth.m_14091_;
        // otherwise the time goes through Mth.m_14036_ between 0 and the length.
        if (forceLoop || animation.looping()) {
            return Mth.m_14091_(timeSeconds, length);
        }

        return Mth.m_14036_(timeSeconds, 0.0F, length);
    }

    private static AnimationLibrary library() {
        if (library == null) {
            library = loadLibrary();
        }
        return library;
    }

    // Reads the Blockbench Java export line by line and picks out animations, channels and keyframes.
    private static AnimationLibrary loadLibrary() {
        Map<String, Animation> animations = new LinkedHashMap<>();
        // try-with-resources closes the stream; an IOException, including the missing-resource one
        // from openReader, keeps whatever animations were already stored in the map.
        try (BufferedReader reader = openReader()) {
            AnimationBuilder currentAnimation = null;
            String currentBone = null;
            ChannelTarget currentTarget = null;

            String line;
            while ((line = reader.readLine()) != null) {
                Matcher animationMatcher = ANIMATION_START.matcher(line);
                if (animationMatcher.find()) {
                    // A new declaration closes the previous animation; a repeated name replaces
                    // the earlier entry in the map.
                    if (currentAnimation != null) {
                        animations.put(currentAnimation.name(), currentAnimation.build());
                    }

                    String name = animationMatcher.group(1).trim();
                    float length = Float.parseFloat(animationMatcher.group(2));
                    boolean looping = animationMatcher.group(3).contains(".looping()");
                    currentAnimation = new AnimationBuilder(name, length, looping);
                    // Bone and target are cleared so keyframes cannot attach to a channel of the
                    // previous animation.
                    currentBone = null;
                    currentTarget = null;
                    continue;
                }

                // Lines before the first declaration, such as imports, are ignored.
                if (currentAnimation == null) {
                    continue;
                }

                Matcher channelMatcher = CHANNEL_START.matcher(line);
                if (channelMatcher.find()) {
                    currentBone = channelMatcher.group(1);
                    currentTarget = ChannelTarget.valueOf(channelMatcher.group(2));
                    // The bone is registered even if no keyframes follow, giving it an empty
                    // channel set that still goes through the resolver in apply.
                    currentAnimation.addBone(currentBone);
                    continue;
                }

                Matcher keyframeMatcher = KEYFRAME.matcher(line);
                // Keyframes belong to the most recent channel line; a second channel for the same
                // bone and target appends to the same list, and build sorts them together.
                if (currentBone != null && currentTarget != null && keyframeMatcher.find()) {
                    float time = Float.parseFloat(keyframeMatcher.group(1));
                    String vectorFunction = keyframeMatcher.group(2);
                    float x = Float.parseFloat(keyframeMatcher.group(3));
                    float y = Float.parseFloat(keyframeMatcher.group(4));
                    float z = Float.parseFloat(keyframeMatcher.group(5));
                    currentAnimation.addKeyframe(currentBone, currentTarget, time, convertVector(vectorFunction, x, y, z));
                }
            }

            // The last animation has no following declaration to close it, so it is stored here.
            if (currentAnimation != null) {
                animations.put(currentAnimation.name(), currentAnimation.build());
            }
        } catch (IOException exception) {
            TheOneOutsideMod.LOGGER.error("Could not load The One Outside Blockbench animation export.", exception);
        }

        // Logged even after a failure, where the count shows how many were parsed before it.
        TheOneOutsideMod.LOGGER.info("Loaded {} The One Outside Blockbench animations from export.", animations.size());
        return new AnimationLibrary(animations);
    }

    private static BufferedReader openReader() throws IOException {
        // The .json path is tried first and the .json.java path only when the first is absent;
        // either is read as UTF-8 text through the class loader.
        InputStream stream = TheOneOutsideBlockbenchAnimations.class.getClassLoader().getResourceAsStream(PRIMARY_RESOURCE);
        if (stream == null) {
            stream = TheOneOutsideBlockbenchAnimations.class.getClassLoader().getResourceAsStream(FALLBACK_RESOURCE);
        }

        if (stream == null) {
            throw new IOException("Missing animation resource " + PRIMARY_RESOURCE + " or " + FALLBACK_RESOURCE);
        }

        return new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    // Degrees become radians, Y position is flipped and scale is stored as an offset from 1.
    private static Vec3f convertVector(String vectorFunction, float x, float y, float z) {
        return switch (vectorFunction) {
            // 0.017453292 is pi / 180, so 90 degrees become about 1.5708 radians; a posVec of (0,
            // 2, 0) is stored as (0, -2, 0); scale 1.5 is stored as 0.5 because Channel.apply adds
            // it to the part's scale.
            case "degreeVec" -> new Vec3f(x * 0.017453292F, y * 0.017453292F, z * 0.017453292F);
            case "posVec" -> new Vec3f(x, -y, z);
            case "scaleVec" -> new Vec3f(x - 1.0F, y - 1.0F, z - 1.0F);
            default -> new Vec3f(x, y, z);
        };
    }

    private static void warnMissingAnimationOnce(String animationName) {
        // Set.add returns false for a name already seen, so each name is warned about once.
        if (WARNED_MISSING_ANIMATIONS.add(animationName)) {
            TheOneOutsideMod.LOGGER.warn("The One Outside animation '{}' was not found in the Blockbench export.", animationName);
        }
    }

    private static void warnMissingBoneOnce(String boneName) {
        if (WARNED_MISSING_BONES.add(boneName)) {
            TheOneOutsideMod.LOGGER.warn("The One Outside animation bone '{}' is not mapped to a ModelPart.", boneName);
        }
    }

    private enum ChannelTarget {
        ROTATION,
        POSITION,
        SCALE
    }

    private record AnimationLibrary(Map<String, Animation> animations) {
    }

    private record Animation(String name, float lengthSeconds, boolean looping, Map<String, BoneAnimation> bones) {
    }

    private record BoneAnimation(Map<ChannelTarget, Channel> channels) {
        /**
         * Channels touch separate fields of the part and only add to them, so the unspecified
         * iteration order of the map from Map.copyOf does not affect the result.
         */
        void apply(ModelPart part, float timeSeconds) {
            for (Channel channel : channels.values()) {
                channel.apply(part, timeSeconds);
            }
        }
    }

    private record Channel(List<Keyframe> keyframes, ChannelTarget target) {
        void apply(ModelPart part, float timeSeconds) {
            Vec3f value = sample(timeSeconds);
            switch (target) {
                case ROTATION -> {
                    part.f_104203_ += value.x();
                    part.f_104204_ += value.y();
                    part.f_104205_ += value.z();
                }
                case POSITION -> {
                    part.f_104200_ += value.x();
                    part.f_104201_ += value.y();
                    part.f_104202_ += value.z();
                }
                case SCALE -> {
                    part.f_233553_ += value.x();
                    part.f_233554_ += value.y();
                    part.f_233555_ += value.z();
                }
            }
        }

        private Vec3f sample(float timeSeconds) {
            // AnimationBuilder creates a list only when adding a keyframe, so this branch only
            // keeps the method defined for any list.
            if (keyframes.isEmpty()) {
                return new Vec3f(0.0F, 0.0F, 0.0F);
            }

            // Keyframes must be sorted by time, as build ensures; before the first keyframe its
            // value is held, and past the last one the loop falls through to hold the last value.
            if (timeSeconds <= keyframes.get(0).timeSeconds()) {
                return keyframes.get(0).value();
            }

            for (int index = 1; index < keyframes.size(); index++) {
                Keyframe previous = keyframes.get(index - 1);
                Keyframe next = keyframes.get(index);
                if (timeSeconds <= next.timeSeconds()) {
                    // The 0.0001 floor keeps two keyframes at the same time from dividing by zero;
                    // with keyframes at 0.5 and 1.0 s and time 0.75, the fraction is 0.25 / 0.5 =
                    // 0.5.
                    float duration = Math.max(0.0001F, next.timeSeconds() - previous.timeSeconds());
                    float delta = Mth.m_14036_((timeSeconds - previous.timeSeconds()) / duration, 0.0F, 1.0F);
                    return Vec3f.lerp(previous.value(), next.value(), delta);
                }
            }

            return keyframes.get(keyframes.size() - 1).value();
        }
    }

    private record Keyframe(float timeSeconds, Vec3f value) {
    }

    private record Vec3f(float x, float y, float z) {
        static Vec3f lerp(Vec3f from, Vec3f to, float delta) {
            return new Vec3f(
                Mth.m_14179_(delta, from.x, to.x),
                Mth.m_14179_(delta, from.y, to.y),
                Mth.m_14179_(delta, from.z, to.z)
            );
        }
    }

    private static final class AnimationBuilder {
        private final String name;
        private final float lengthSeconds;
        private final boolean looping;
        /**
         * Bone name to per-target keyframe lists; LinkedHashMap keeps first-seen bone order until
         * build copies it.
         */
        private final Map<String, Map<ChannelTarget, List<Keyframe>>> bones = new LinkedHashMap<>();

        private AnimationBuilder(String name, float lengthSeconds, boolean looping) {
            this.name = name;
            this.lengthSeconds = lengthSeconds;
            this.looping = looping;
        }

        private String name() {
            return name;
        }

        private void addBone(String bone) {
            // Creates an entry only if absent, so a repeated channel line for one bone keeps its
            // earlier keyframes.
            bones.computeIfAbsent(bone, ignored -> new HashMap<>());
        }

        private void addKeyframe(String bone, ChannelTarget target, float timeSeconds, Vec3f value) {
            bones.computeIfAbsent(bone, ignored -> new HashMap<>())
                .computeIfAbsent(target, ignored -> new ArrayList<>())
                .add(new Keyframe(timeSeconds, value));
        }

        private Animation build() {
            Map<String, BoneAnimation> builtBones = new LinkedHashMap<>();
            for (Map.Entry<String, Map<ChannelTarget, List<Keyframe>>> boneEntry : bones.entrySet()) {
                Map<ChannelTarget, Channel> channels = new LinkedHashMap<>();
                for (Map.Entry<ChannelTarget, List<Keyframe>> channelEntry : boneEntry.getValue().entrySet()) {
                    // Sorting here is what lets Channel.sample scan the list in order; List.sort
                    // is stable, so keyframes with equal times stay in file order.
                    channelEntry.getValue().sort((left, right) -> Float.compare(left.timeSeconds(), right.timeSeconds()));
                    // List.copyOf and Map.copyOf give unmodifiable copies, so the built Animation
                    // cannot be changed through the builder.
                    channels.put(channelEntry.getKey(), new Channel(List.copyOf(channelEntry.getValue()), channelEntry.getKey()));
                }
                builtBones.put(boneEntry.getKey(), new BoneAnimation(Map.copyOf(channels)));
            }
            return new Animation(name, lengthSeconds, looping, Map.copyOf(builtBones));
        }
    }
}
