/*
 * Declares every tunable setting of the mod as one Forge configuration spec. A static initializer
 * walks a single ForgeConfigSpec.Builder through seven sections in turn: compatibility, spawning,
 * chase, environment, sounds, client and commands. Each define call yields a typed handle, stored
 * in a public static final field, through which callers read the current value; the finished spec
 * is published as SPEC. Every entry has a key and a default, and numeric entries also have an
 * allowed range, with most timings counted in game ticks at twenty per second. The class has only
 * static members and a private constructor.
 */
package com.pelsavel.theoneoutside.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Forge config spec holding the compatibility, spawning, chase, environment,
 * sound, client and command settings of the mod.
 */
public class TheOneOutsideConfig {
    /**
     * Assigned last in the static block, after every define call, because build() turns what the
     * builder has collected so far into the spec; a value defined on the builder afterwards would
     * not be part of SPEC.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * Each of these static final fields must be assigned exactly once inside the static block
     * below, or the class will not compile. Adding a field therefore always means adding its
     * define call as well, inside the section it belongs to.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_NATURAL_SPAWNING;
    public static final ForgeConfigSpec.BooleanValue ALLOW_OVERWORLD;
    public static final ForgeConfigSpec.BooleanValue ALLOW_NETHER;
    public static final ForgeConfigSpec.BooleanValue ALLOW_END;
    public static final ForgeConfigSpec.BooleanValue ALLOW_MODDED_DIMENSIONS;
    public static final ForgeConfigSpec.IntValue MAX_NATURAL_ENTITIES_PER_LEVEL;

    /**
     * Timing settings come in min/max pairs, but each bound is range-checked only on its own. For
     * example, earlyActivityMinDelayTicks = 6000 with earlyActivityMaxDelayTicks = 2400 passes
     * both checks, so keeping the pair ordered is left to the code that reads them.
     */
    public static final ForgeConfigSpec.IntValue EARLY_ACTIVITY_MIN_DELAY_TICKS;
    public static final ForgeConfigSpec.IntValue EARLY_ACTIVITY_MAX_DELAY_TICKS;
    public static final ForgeConfigSpec.IntValue FIRST_STALK_MIN_DELAY_TICKS;
    public static final ForgeConfigSpec.IntValue FIRST_STALK_MAX_DELAY_TICKS;
    public static final ForgeConfigSpec.IntValue SPAWN_COOLDOWN_MIN;
    public static final ForgeConfigSpec.IntValue SPAWN_COOLDOWN_MAX;
    public static final ForgeConfigSpec.IntValue MIN_SPAWN_DISTANCE;
    public static final ForgeConfigSpec.IntValue MAX_SPAWN_DISTANCE;
    public static final ForgeConfigSpec.DoubleValue STALKING_TOO_CLOSE_DISTANCE;

    public static final ForgeConfigSpec.IntValue CHASE_DURATION_MIN;
    public static final ForgeConfigSpec.IntValue CHASE_DURATION_MAX;
    public static final ForgeConfigSpec.DoubleValue CHASE_SPEED;
    public static final ForgeConfigSpec.DoubleValue CHASE_MOVEMENT_SPEED;
    public static final ForgeConfigSpec.BooleanValue ALLOW_BREAK_DOORS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_BREAK_TRAPDOORS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_BREAK_IRON_DOORS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_BREAK_WINDOWS;
    public static final ForgeConfigSpec.IntValue CHASE_BREAK_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue CHASE_STUCK_REPATH_TICKS;
    public static final ForgeConfigSpec.IntValue CHASE_MAX_STUCK_TICKS;
    public static final ForgeConfigSpec.IntValue CHASE_SEQUENCE_MIN_HAUNTING_SCORE;
    public static final ForgeConfigSpec.IntValue NATURAL_CHASE_MIN_DELAY_TICKS;
    public static final ForgeConfigSpec.DoubleValue NATURAL_CHASE_CHANCE_PER_SECOND;
    public static final ForgeConfigSpec.BooleanValue CAN_FORCE_PRE_CHASE_WITHOUT_LOOK;
    public static final ForgeConfigSpec.IntValue FORCED_PRE_CHASE_MIN_DELAY_TICKS;
    public static final ForgeConfigSpec.IntValue FORCED_PRE_CHASE_MAX_DELAY_TICKS;
    public static final ForgeConfigSpec.DoubleValue FORCED_PRE_CHASE_CHANCE_PER_SECOND;
    public static final ForgeConfigSpec.IntValue PRE_CHASE_ANIMATION_DELAY_TICKS;
    public static final ForgeConfigSpec.IntValue PRE_CHASE_ANIMATION_DURATION_TICKS;
    public static final ForgeConfigSpec.IntValue PRE_CHASE_TOTAL_TICKS;
    public static final ForgeConfigSpec.DoubleValue CHASE_ATTACK_RANGE;
    public static final ForgeConfigSpec.IntValue CHASE_ATTACK_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.BooleanValue INCREASE_HAUNTING_AFTER_KILL;
    public static final ForgeConfigSpec.IntValue HAUNTING_INCREASE_AFTER_KILL;

    public static final ForgeConfigSpec.BooleanValue ENABLE_ENVIRONMENT_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_FOG_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CAMERA_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CHASE_BLINDNESS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_MUSIC_SUPPRESSION_DURING_ENCOUNTER;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TEMPORARY_SETTING_EFFECTS;
    public static final ForgeConfigSpec.DoubleValue STALKING_FOG_INTENSITY;
    public static final ForgeConfigSpec.DoubleValue PRE_CHASE_FOG_INTENSITY;
    public static final ForgeConfigSpec.DoubleValue CHASE_FOG_INTENSITY;
    public static final ForgeConfigSpec.BooleanValue ENABLE_PRE_CHASE_ZOOM;
    public static final ForgeConfigSpec.DoubleValue PRE_CHASE_ZOOM_FOV_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue PRE_CHASE_ZOOM_SMOOTH_TICKS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_LIGHT_CAMERA_SHAKE;
    public static final ForgeConfigSpec.DoubleValue MAX_CAMERA_SHAKE_INTENSITY;
    public static final ForgeConfigSpec.BooleanValue ENABLE_RED_SKY_FLASHES;
    public static final ForgeConfigSpec.DoubleValue RED_SKY_FLASH_CHANCE_STALKING;
    public static final ForgeConfigSpec.DoubleValue RED_SKY_FLASH_CHANCE_PRE_CHASE;
    public static final ForgeConfigSpec.DoubleValue RED_SKY_FLASH_CHANCE_CHASE;
    public static final ForgeConfigSpec.IntValue RED_SKY_FLASH_MIN_TICKS;
    public static final ForgeConfigSpec.IntValue RED_SKY_FLASH_MAX_TICKS;

    public static final ForgeConfigSpec.BooleanValue ENABLE_HALLUCINATION_TEXT;
    public static final ForgeConfigSpec.IntValue HALLUCINATION_TEXT_MIN_DELAY_TICKS;
    public static final ForgeConfigSpec.IntValue HALLUCINATION_TEXT_MAX_DELAY_TICKS;
    public static final ForgeConfigSpec.IntValue HALLUCINATION_TEXT_DURATION_TICKS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TEMPORARY_WORLD_ANOMALIES;
    public static final ForgeConfigSpec.BooleanValue ANOMALIES_ARE_CLIENT_SIDE_ONLY;
    public static final ForgeConfigSpec.BooleanValue ALLOW_TEMPORARY_SERVER_BLOCKS;
    public static final ForgeConfigSpec.IntValue ANOMALY_MIN_DISTANCE;
    public static final ForgeConfigSpec.IntValue ANOMALY_MAX_DISTANCE;
    public static final ForgeConfigSpec.IntValue ANOMALY_DURATION_MIN_TICKS;
    public static final ForgeConfigSpec.IntValue ANOMALY_DURATION_MAX_TICKS;
    public static final ForgeConfigSpec.DoubleValue ANOMALY_CHANCE_PER_SECOND;

    public static final ForgeConfigSpec.BooleanValue ENABLE_SOUNDS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_WOOD_CRACKING;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BACKGROUND_MUSIC;
    public static final ForgeConfigSpec.BooleanValue ENABLE_AMBIENCE_SOUNDS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_WOOD_CRACK_SOUNDS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CAVE_SOUNDS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_RARE_MUSIC;
    public static final ForgeConfigSpec.BooleanValue ENABLE_VOICE_SOUNDS;
    public static final ForgeConfigSpec.DoubleValue PRE_CHASE_VOLUME;
    public static final ForgeConfigSpec.DoubleValue BACKGROUND_MUSIC_CHANCE;
    public static final ForgeConfigSpec.IntValue AMBIENCE_MIN_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue AMBIENCE_MAX_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue WOOD_MIN_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue WOOD_MAX_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue CAVE_MIN_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue CAVE_MAX_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue MUSIC_MIN_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue MUSIC_MAX_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue VOICE_MIN_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue VOICE_MAX_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue CHASE_SCREAM_MIN_COOLDOWN_TICKS;
    public static final ForgeConfigSpec.IntValue CHASE_SCREAM_MAX_COOLDOWN_TICKS;

    /**
     * This group mixes keys from several sections. The section a key is stored under is set by
     * where it is defined in the static block, not by declaration order here. Block interaction
     * lands in compatibility; door opening, wall climbing, animation speed, blindness refresh and
     * one-shot damage land in chase; the warning screen, custom music and render size land in
     * client; debug commands land in commands.
     */
    public static final ForgeConfigSpec.BooleanValue ENABLE_WARNING_SCREEN;
    public static final ForgeConfigSpec.BooleanValue ENABLE_DEBUG_COMMANDS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_DOOR_OPENING_DURING_CHASE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BLOCK_INTERACTION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CUSTOM_BACKGROUND_MUSIC;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CHASE_WALL_CLIMBING;
    public static final ForgeConfigSpec.DoubleValue CHASE_WALL_CLIMB_SPEED;
    public static final ForgeConfigSpec.DoubleValue CHASE_ANIMATION_SPEED;
    public static final ForgeConfigSpec.IntValue CHASE_BLINDNESS_REFRESH_TICKS;
    public static final ForgeConfigSpec.DoubleValue CHASE_ONE_SHOT_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue DISABLE_VANILLA_MUSIC;
    public static final ForgeConfigSpec.DoubleValue CUSTOM_MUSIC_VOLUME;
    public static final ForgeConfigSpec.IntValue CUSTOM_MUSIC_MIN_PLAY_TICKS;
    public static final ForgeConfigSpec.IntValue CUSTOM_MUSIC_MAX_PLAY_TICKS;
    public static final ForgeConfigSpec.IntValue CUSTOM_MUSIC_MIN_SILENT_TICKS;
    public static final ForgeConfigSpec.IntValue CUSTOM_MUSIC_MAX_SILENT_TICKS;
    public static final ForgeConfigSpec.IntValue CUSTOM_MUSIC_INITIAL_DELAY_MIN_TICKS;
    public static final ForgeConfigSpec.IntValue CUSTOM_MUSIC_INITIAL_DELAY_MAX_TICKS;
    public static final ForgeConfigSpec.DoubleValue RENDER_WIDTH;
    public static final ForgeConfigSpec.DoubleValue RENDER_HEIGHT;

    static {
        // A comment(...) call attaches only to the define that follows it, so entries without one
        // carry no description. Each push below is closed by a pop before the next push, so no
        // section is nested inside another.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Keys defined until the matching pop are stored under this section name, for example
        // compatibility.allowNether.
        builder.push("compatibility");
        ENABLE_NATURAL_SPAWNING = builder
                .comment("Modpack compatibility: disables the custom encounter director without removing spawn eggs or debug commands.")
                .define("enableNaturalSpawning", true);
        ALLOW_OVERWORLD = builder
                .comment("Allow natural encounters in the vanilla Overworld.")
                .define("allowOverworld", true);
        ALLOW_NETHER = builder
                .comment("Allow natural encounters in Nether-like dimensions. Disabled by default for modpack safety.")
                .define("allowNether", false);
        ALLOW_END = builder
                .comment("Allow natural encounters in End-like dimensions. Disabled by default for modpack safety.")
                .define("allowEnd", false);
        ALLOW_MODDED_DIMENSIONS = builder
                .comment("Allow natural encounters in unknown/custom dimensions. Disabled by default to avoid surprising modpacks.")
                .define("allowModdedDimensions", false);
        // The range is 1 to 8 with a default of 1, so the stored value is never zero or negative.
        MAX_NATURAL_ENTITIES_PER_LEVEL = builder
                .comment("Natural duplicate cleanup only touches The One Outside natural entities; manual/debug entities are ignored.")
                .defineInRange("maxNaturalEntitiesPerLevel", 1, 1, 8);
        // Although its field is declared with the late extras group, it is defined here, so its
        // key is compatibility.enableBlockInteraction.
        ENABLE_BLOCK_INTERACTION = builder
                .comment("Allows simple world-aware interactions such as cover/window placement checks.")
                .define("enableBlockInteraction", true);
        builder.pop();

        builder.push("spawning");
        // Every spawning delay accepts 20 to 72000 ticks, that is, 1 second to 1 hour. The
        // defaults of 2400 and 6000 sit well inside that range.
        EARLY_ACTIVITY_MIN_DELAY_TICKS = builder
                .comment("First and repeat subtle natural activity delay. 2400 ticks is 2 minutes.")
                .defineInRange("earlyActivityMinDelayTicks", 2400, 20, 72000);
        EARLY_ACTIVITY_MAX_DELAY_TICKS = builder
                .comment("Upper delay for subtle natural activity. 6000 ticks is 5 minutes.")
                .defineInRange("earlyActivityMaxDelayTicks", 6000, 20, 72000);
        FIRST_STALK_MIN_DELAY_TICKS = builder
                .comment("First and repeat distant stalking delay. 6000 ticks is 5 minutes.")
                .defineInRange("firstStalkMinDelayTicks", 6000, 20, 72000);
        FIRST_STALK_MAX_DELAY_TICKS = builder
                .comment("Upper delay for distant stalking. 12000 ticks is 10 minutes.")
                .defineInRange("firstStalkMaxDelayTicks", 12000, 20, 72000);
        // These legacy keys repeat the firstStalk defaults (6000 and 12000 ticks, 5 to 10 minutes)
        // and the same 20..72000 range, so old config files still validate.
        SPAWN_COOLDOWN_MIN = builder
                .comment("Legacy stalking cooldown alias retained for existing configs. New pacing uses firstStalkMinDelayTicks.")
                .defineInRange("spawnCooldownMin", 6000, 20, 72000);
        SPAWN_COOLDOWN_MAX = builder
                .comment("Legacy stalking cooldown alias retained for existing configs. New pacing uses firstStalkMaxDelayTicks.")
                .defineInRange("spawnCooldownMax", 12000, 20, 72000);
        // The two distance keys have different upper limits: the minimum accepts 8..256, the
        // maximum 8..512.
        MIN_SPAWN_DISTANCE = builder
                .comment("Legacy/default normal stalking minimum distance. Current stalking placement uses 32-64 by day/covered, 40-80 at night, and 18-35 in caves.")
                .defineInRange("minSpawnDistance", 32, 8, 256);
        MAX_SPAWN_DISTANCE = builder
                .comment("Legacy/default normal stalking maximum distance. Current stalking placement uses 32-64 by day/covered, 40-80 at night, and 18-35 in caves.")
                .defineInRange("maxSpawnDistance", 64, 8, 512);
        STALKING_TOO_CLOSE_DISTANCE = builder
                .comment("Distance where stalking forms vanish when the target gets too close. Values below 12 are clamped to 12 by gameplay code.")
                .defineInRange("stalkingTooCloseDistance", 12.0D, 1.0D, 64.0D);
        builder.pop();

        // Besides the fields declared in the chase group, this section also receives several
        // late-declared keys: animation speed, blindness refresh, one-shot damage, wall climbing
        // and door opening.
        builder.push("chase");
        // The default span of 160 to 300 ticks is 8 to 15 seconds. Each bound accepts 20..2400
        // ticks, that is, 1 second to 2 minutes.
        CHASE_DURATION_MIN = builder.defineInRange("chaseDurationMin", 160, 20, 2400);
        CHASE_DURATION_MAX = builder.defineInRange("chaseDurationMax", 300, 20, 2400);
        CHASE_SPEED = builder
                .comment("Navigation speed multiplier used only by the CHASING form.")
                .defineInRange("chaseSpeed", 1.0D, 0.05D, 4.0D);
        CHASE_MOVEMENT_SPEED = builder
                .comment("Actual movement speed attribute used only by the CHASING form. Stalking and idle forms keep their own speed.")
                .defineInRange("chaseMovementSpeed", 0.52D, 0.05D, 2.0D);
        // Iron doors are the only break target that defaults to false; wooden doors, trapdoors and
        // windows default to true.
        ALLOW_BREAK_DOORS = builder.define("allowBreakDoors", true);
        ALLOW_BREAK_TRAPDOORS = builder.define("allowBreakTrapdoors", true);
        ALLOW_BREAK_IRON_DOORS = builder.define("allowBreakIronDoors", false);
        ALLOW_BREAK_WINDOWS = builder.define("allowBreakWindows", true);
        // At twenty ticks per second, the defaults are a 2-second gap between breaks, a repath
        // after 3 seconds stuck, and an 8-second stuck ceiling. The ranges 5..400, 10..600 and
        // 40..1200 are independent, so a repath value above the stuck ceiling is still accepted.
        CHASE_BREAK_COOLDOWN_TICKS = builder.defineInRange("chaseBreakCooldownTicks", 40, 5, 400);
        CHASE_STUCK_REPATH_TICKS = builder.defineInRange("chaseStuckRepathTicks", 60, 10, 600);
        CHASE_MAX_STUCK_TICKS = builder.defineInRange("chaseMaxStuckTicks", 160, 40, 1200);
        CHASE_SEQUENCE_MIN_HAUNTING_SCORE = builder
                .comment("Minimum haunting score for natural cinematic chase intro eligibility. 8 is medium haunting; chance and delay still gate actual chases.")
                .defineInRange("chaseSequenceMinHauntingScore", 8, 0, 1000);
        NATURAL_CHASE_MIN_DELAY_TICKS = builder
                .comment("Minimum natural gameplay time before a chase sequence can be attempted. 18000 ticks is 15 minutes.")
                .defineInRange("naturalChaseMinDelayTicks", 18000, 20, 144000);
        // Worked example at the default, before any stage or night multiplier: the chance of at
        // least one success in 60 seconds is 1 - 0.997^60, about 16.5 percent. The mean wait is
        // about 333 seconds.
        NATURAL_CHASE_CHANCE_PER_SECOND = builder
                .comment("Chance per second once natural chase eligibility is reached. Stage and night multipliers keep this rare.")
                .defineInRange("naturalChaseChancePerSecond", 0.003D, 0.0D, 1.0D);
        // Forced pre-chase delays default to 80..240 ticks, 4 to 12 seconds. The min key caps at
        // 1200 while the max allows 2400. At 0.005 per second, the chance over one minute is 1 -
        // 0.995^60, roughly 26 percent.
        CAN_FORCE_PRE_CHASE_WITHOUT_LOOK = builder.define("canForcePreChaseWithoutLook", true);
        FORCED_PRE_CHASE_MIN_DELAY_TICKS = builder.defineInRange("forcedPreChaseMinDelayTicks", 80, 20, 1200);
        FORCED_PRE_CHASE_MAX_DELAY_TICKS = builder.defineInRange("forcedPreChaseMaxDelayTicks", 240, 20, 2400);
        FORCED_PRE_CHASE_CHANCE_PER_SECOND = builder.defineInRange("forcedPreChaseChancePerSecond", 0.005D, 0.0D, 1.0D);
        // The pre-chase defaults fit together: a 25-tick delay plus a 45-tick animation ends at
        // tick 70, leaving 30 ticks of the 100-tick total. The spec does not check this sum. Delay
        // plus duration may reach 600 while the total is capped at 400.
        PRE_CHASE_ANIMATION_DELAY_TICKS = builder.defineInRange("preChaseAnimationDelayTicks", 25, 0, 200);
        PRE_CHASE_ANIMATION_DURATION_TICKS = builder.defineInRange("preChaseAnimationDurationTicks", 45, 1, 400);
        PRE_CHASE_TOTAL_TICKS = builder.defineInRange("preChaseTotalTicks", 100, 20, 400);
        // By default the attack reach is 2.4, with one attack allowed per 20 ticks (1 second). The
        // ranges are 0.5..8.0 and 1..200 ticks.
        CHASE_ATTACK_RANGE = builder.defineInRange("chaseAttackRange", 2.4D, 0.5D, 8.0D);
        CHASE_ATTACK_COOLDOWN_TICKS = builder.defineInRange("chaseAttackCooldownTicks", 20, 1, 200);
        CHASE_ANIMATION_SPEED = builder
                .comment("Client visual crawl/run animation speed during CHASING. Does not affect real movement speed.")
                .defineInRange("chaseAnimationSpeed", 0.22D, 0.05D, 1.0D);
        // The default of 40 ticks is a 2-second refresh, bounded to 10..200 ticks.
        CHASE_BLINDNESS_REFRESH_TICKS = builder.defineInRange("chaseBlindnessRefreshTicks", 40, 10, 200);
        // The default of 1000 is fifty times the 20 health points of a vanilla player. The range
        // runs from 1.0 up to 10000.
        CHASE_ONE_SHOT_DAMAGE = builder.defineInRange("chaseOneShotDamage", 1000.0D, 1.0D, 10000.0D);
        ENABLE_CHASE_WALL_CLIMBING = builder
                .comment("Allows The One Outside to climb vertical walls during CHASING only.")
                .define("enableChaseWallClimbing", true);
        CHASE_WALL_CLIMB_SPEED = builder
                .comment("Upward movement speed used while the CHASING form is climbing a vertical wall.")
                .defineInRange("chaseWallClimbSpeed", 0.34D, 0.05D, 1.0D);
        // The switch and the amount are separate keys. The amount accepts 0..100 and defaults to
        // 5.
        INCREASE_HAUNTING_AFTER_KILL = builder.define("increaseHauntingAfterKill", true);
        HAUNTING_INCREASE_AFTER_KILL = builder.defineInRange("hauntingIncreaseAfterKill", 5, 0, 100);
        ENABLE_DOOR_OPENING_DURING_CHASE = builder
                .comment("If enabled, the chaser can open nearby doors and gates. Disable for protected/map-heavy servers.")
                .define("enableDoorOpeningDuringChase", true);
        builder.pop();

        // Besides fog, camera and sky effects, this section also holds the hallucination text and
        // temporary anomaly keys.
        builder.push("environment");
        ENABLE_ENVIRONMENT_EFFECTS = builder.define("enableEnvironmentEffects", true);
        ENABLE_FOG_EFFECTS = builder.define("enableFogEffects", true);
        ENABLE_CAMERA_EFFECTS = builder.define("enableCameraEffects", true);
        ENABLE_CHASE_BLINDNESS = builder.define("enableChaseBlindness", true);
        ENABLE_MUSIC_SUPPRESSION_DURING_ENCOUNTER = builder.define("enableMusicSuppressionDuringEncounter", true);
        ENABLE_TEMPORARY_SETTING_EFFECTS = builder
                .comment("Reserved safety gate for temporary client effects. The mod does not write permanent player option changes.")
                .define("enableTemporarySettingEffects", true);
        // The fog intensity defaults climb with the encounter stage: 0.38 when stalking, 0.70 in
        // pre-chase and 0.85 in chase. Each is bounded to 0.0..1.0.
        STALKING_FOG_INTENSITY = builder.defineInRange("stalkingFogIntensity", 0.38D, 0.0D, 1.0D);
        PRE_CHASE_FOG_INTENSITY = builder.defineInRange("preChaseFogIntensity", 0.70D, 0.0D, 1.0D);
        CHASE_FOG_INTENSITY = builder.defineInRange("chaseFogIntensity", 0.85D, 0.0D, 1.0D);
        ENABLE_PRE_CHASE_ZOOM = builder.define("enablePreChaseZoom", true);
        // The multiplier range is 0.25..1.0, so the stored value never exceeds 1.0. The smoothing
        // default of 30 ticks is 1.5 seconds, bounded to 1..100.
        PRE_CHASE_ZOOM_FOV_MULTIPLIER = builder.defineInRange("preChaseZoomFovMultiplier", 0.55D, 0.25D, 1.0D);
        PRE_CHASE_ZOOM_SMOOTH_TICKS = builder.defineInRange("preChaseZoomSmoothTicks", 30, 1, 100);
        ENABLE_LIGHT_CAMERA_SHAKE = builder.define("enableLightCameraShake", true);
        // The shake ceiling defaults to 0.04 and can be raised to at most 0.25.
        MAX_CAMERA_SHAKE_INTENSITY = builder.defineInRange("maxCameraShakeIntensity", 0.04D, 0.0D, 0.25D);
        ENABLE_RED_SKY_FLASHES = builder.define("enableRedSkyFlashes", true);
        // Pre-chase has the highest flash chance (0.0100, about 16.7 times the stalking value of
        // 0.0006), with chase at 0.0060 in between. Flash lengths of 5..30 ticks are 0.25 to 1.5
        // seconds. The min key caps at 200 and the max key at 400.
        RED_SKY_FLASH_CHANCE_STALKING = builder.defineInRange("redSkyFlashChanceStalking", 0.0006D, 0.0D, 1.0D);
        RED_SKY_FLASH_CHANCE_PRE_CHASE = builder.defineInRange("redSkyFlashChancePreChase", 0.0100D, 0.0D, 1.0D);
        RED_SKY_FLASH_CHANCE_CHASE = builder.defineInRange("redSkyFlashChanceChase", 0.0060D, 0.0D, 1.0D);
        RED_SKY_FLASH_MIN_TICKS = builder.defineInRange("redSkyFlashMinTicks", 5, 1, 200);
        RED_SKY_FLASH_MAX_TICKS = builder.defineInRange("redSkyFlashMaxTicks", 30, 1, 400);
        ENABLE_HALLUCINATION_TEXT = builder.define("enableHallucinationText", true);
        // The defaults give a 30- to 90-second delay and a 3-second duration. The min delay caps
        // at 1200 ticks and the max at 2400.
        HALLUCINATION_TEXT_MIN_DELAY_TICKS = builder.defineInRange("hallucinationTextMinDelayTicks", 600, 20, 1200);
        HALLUCINATION_TEXT_MAX_DELAY_TICKS = builder.defineInRange("hallucinationTextMaxDelayTicks", 1800, 20, 2400);
        HALLUCINATION_TEXT_DURATION_TICKS = builder.defineInRange("hallucinationTextDurationTicks", 60, 5, 400);
        ENABLE_TEMPORARY_WORLD_ANOMALIES = builder.define("enableTemporaryWorldAnomalies", true);
        // The two anomaly guards default to opposite values: client-side only is true, while
        // server blocks are false.
        ANOMALIES_ARE_CLIENT_SIDE_ONLY = builder.define("anomaliesAreClientSideOnly", true);
        ALLOW_TEMPORARY_SERVER_BLOCKS = builder
                .comment("Disabled by default. Future destructive/server block anomaly work must explicitly opt in here.")
                .define("allowTemporaryServerBlocks", false);
        // The defaults are anomalies 20 to 60 away, lasting 200..900 ticks (10 to 45 seconds). At
        // 0.02 per second, the mean wait is 50 seconds and the chance within a minute is 1 -
        // 0.98^60, about 70 percent.
        ANOMALY_MIN_DISTANCE = builder.defineInRange("anomalyMinDistance", 20, 4, 256);
        ANOMALY_MAX_DISTANCE = builder.defineInRange("anomalyMaxDistance", 60, 4, 512);
        ANOMALY_DURATION_MIN_TICKS = builder.defineInRange("anomalyDurationMinTicks", 200, 20, 2400);
        ANOMALY_DURATION_MAX_TICKS = builder.defineInRange("anomalyDurationMaxTicks", 900, 20, 3600);
        ANOMALY_CHANCE_PER_SECOND = builder.defineInRange("anomalyChancePerSecond", 0.02D, 0.0D, 1.0D);
        builder.pop();

        // Every sound switch here is its own key. enableWoodCracking and enableWoodCrackSounds are
        // separate entries and are stored independently.
        builder.push("sounds");
        ENABLE_SOUNDS = builder.define("enableSounds", true);
        ENABLE_WOOD_CRACKING = builder.define("enableWoodCracking", true);
        ENABLE_BACKGROUND_MUSIC = builder.define("enableBackgroundMusic", true);
        ENABLE_AMBIENCE_SOUNDS = builder.define("enableAmbienceSounds", true);
        ENABLE_WOOD_CRACK_SOUNDS = builder.define("enableWoodCrackSounds", true);
        ENABLE_CAVE_SOUNDS = builder.define("enableCaveSounds", true);
        ENABLE_RARE_MUSIC = builder.define("enableRareMusic", true);
        ENABLE_VOICE_SOUNDS = builder.define("enableVoiceSounds", true);
        // This is the only volume key allowed above 1.0: it accepts 0..4.0, whereas
        // customMusicVolume is limited to 0..1.0.
        PRE_CHASE_VOLUME = builder
                .comment("Volume for the one-shot pre-chase cutscene sound.")
                .defineInRange("preChaseVolume", 3.0D, 0.0D, 4.0D);
        BACKGROUND_MUSIC_CHANCE = builder.defineInRange("backgroundMusicChance", 0.02D, 0.0D, 1.0D);
        // In seconds, the default cooldown spans are: ambience 45 s to 2 min, wood 25 to 90 s,
        // cave 90 s to 4 min, music 5 to 12 min, and voice 3 to 8 min.
        AMBIENCE_MIN_COOLDOWN_TICKS = builder.defineInRange("ambienceMinCooldownTicks", 900, 20, 36000);
        AMBIENCE_MAX_COOLDOWN_TICKS = builder.defineInRange("ambienceMaxCooldownTicks", 2400, 20, 72000);
        WOOD_MIN_COOLDOWN_TICKS = builder.defineInRange("woodMinCooldownTicks", 500, 20, 36000);
        WOOD_MAX_COOLDOWN_TICKS = builder.defineInRange("woodMaxCooldownTicks", 1800, 20, 72000);
        CAVE_MIN_COOLDOWN_TICKS = builder.defineInRange("caveMinCooldownTicks", 1800, 20, 72000);
        CAVE_MAX_COOLDOWN_TICKS = builder.defineInRange("caveMaxCooldownTicks", 4800, 20, 108000);
        // Unlike the other pairs, the max key here has the lower upper limit (36000 against
        // 72000). A minimum above 36000 ticks therefore cannot be matched by any allowed maximum.
        MUSIC_MIN_COOLDOWN_TICKS = builder.defineInRange("musicMinCooldownTicks", 6000, 20, 72000);
        MUSIC_MAX_COOLDOWN_TICKS = builder.defineInRange("musicMaxCooldownTicks", 14400, 20, 36000);
        VOICE_MIN_COOLDOWN_TICKS = builder.defineInRange("voiceMinCooldownTicks", 3600, 20, 36000);
        VOICE_MAX_COOLDOWN_TICKS = builder.defineInRange("voiceMaxCooldownTicks", 9600, 20, 72000);
        // The chase scream defaults to 60..120 ticks, 3 to 6 seconds. The bounds accept 20..600
        // and 20..1200.
        CHASE_SCREAM_MIN_COOLDOWN_TICKS = builder.defineInRange("chaseScreamMinCooldownTicks", 60, 20, 600);
        CHASE_SCREAM_MAX_COOLDOWN_TICKS = builder.defineInRange("chaseScreamMaxCooldownTicks", 120, 20, 1200);
        builder.pop();

        // This section holds the warning screen, the vanilla and custom music switches, the custom
        // music timing and the render size.
        builder.push("client");
        ENABLE_WARNING_SCREEN = builder.define("enableWarningScreen", true);
        ENABLE_CUSTOM_BACKGROUND_MUSIC = builder.define("enableCustomBackgroundMusic", true);
        DISABLE_VANILLA_MUSIC = builder.define("disableVanillaMusic", true);
        CUSTOM_MUSIC_VOLUME = builder.defineInRange("customMusicVolume", 0.5D, 0.0D, 1.0D);
        // The default custom music timings are 3 to 8 minutes of play, 2 to 5 minutes of silence,
        // and an initial delay of 10 to 45 seconds. The initial delay keys accept 0, unlike the
        // play and silent keys.
        CUSTOM_MUSIC_MIN_PLAY_TICKS = builder.defineInRange("customMusicMinPlayTicks", 3600, 20, 72000);
        CUSTOM_MUSIC_MAX_PLAY_TICKS = builder.defineInRange("customMusicMaxPlayTicks", 9600, 20, 108000);
        CUSTOM_MUSIC_MIN_SILENT_TICKS = builder.defineInRange("customMusicMinSilentTicks", 2400, 20, 72000);
        CUSTOM_MUSIC_MAX_SILENT_TICKS = builder.defineInRange("customMusicMaxSilentTicks", 6000, 20, 108000);
        CUSTOM_MUSIC_INITIAL_DELAY_MIN_TICKS = builder.defineInRange("customMusicInitialDelayMinTicks", 200, 0, 12000);
        CUSTOM_MUSIC_INITIAL_DELAY_MAX_TICKS = builder.defineInRange("customMusicInitialDelayMaxTicks", 900, 0, 18000);
        // The default render size is 2.2 wide by 4.2 high, bounded to 0.1..16 and 0.1..32.
        RENDER_WIDTH = builder.defineInRange("renderWidth", 2.2D, 0.1D, 16.0D);
        RENDER_HEIGHT = builder.defineInRange("renderHeight", 4.2D, 0.1D, 32.0D);
        builder.pop();

        // This section contains a single key.
        builder.push("commands");
        ENABLE_DEBUG_COMMANDS = builder
                .comment("Keeps /too commands permission-gated at level 2, but lets server owners disable them entirely.")
                .define("enableDebugCommands", true);
        builder.pop();

        SPEC = builder.build();
    }

    /**
     * A private constructor, so the class only exposes its static handles and spec.
     */
    private TheOneOutsideConfig() {
    }
}
