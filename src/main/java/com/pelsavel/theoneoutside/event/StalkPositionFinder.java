/*
 * Picks a block position near a player where The One Outside can appear, in two modes, with no
 * state of its own and all randomness drawn from level.f_46441_. The distance search first checks
 * whether the player is underground (not sky-exposed, with the surface more than three blocks
 * higher). If so it samples a ring 18 to 35 blocks out and probes a short vertical band.
 * Otherwise, or when that finds nothing, it samples heightmap surface points on a ring whose
 * radius depends on m_46461_. The block search runs only when ENABLE_BLOCK_INTERACTION is on: it
 * scans a box around the player for glass, then other cover, and walks outward to a spot at least
 * 12 blocks away. Every candidate must pass isValidSpawnPosition.
 */
package com.pelsavel.theoneoutside.event;

import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.MagmaBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StainedGlassPaneBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Finds distance/block stalk positions close to the player without teleporting
 * into walls or placing The One Outside on dangerous blocks.
 */
public class StalkPositionFinder {
    /**
     * Surface ring used when m_46461_ returns true; findDistanceStalkPosition switches to the
     * NIGHT_ pair otherwise, so the radius is 32–64 blocks in one case and 40–80 in the other.
     */
    public static final int MIN_STALK_DISTANCE = 32;
    public static final int MAX_STALK_DISTANCE = 64;
    public static final int NIGHT_MIN_STALK_DISTANCE = 40;
    public static final int NIGHT_MAX_STALK_DISTANCE = 80;

    /**
     * Ring for the underground search, 18–35 blocks; each sample then probes only 12 heights
     * around the player's Y.
     */
    public static final int CAVE_MIN_STALK_DISTANCE = 18;
    public static final int CAVE_MAX_STALK_DISTANCE = 35;

    /**
     * Upper bound for m_46803_ at the spawn cell; a value of 8 or more rejects the position.
     */
    private static final int MAX_SPAWN_LIGHT = 7;
    /**
     * Sample counts cap the work per call; a search that finds nothing within them returns empty
     * rather than looping on.
     */
    private static final int DISTANCE_ATTEMPTS = 28;
    private static final int CAVE_DISTANCE_ATTEMPTS = 24;
    private static final int COVER_RADIUS = 18;
    private static final int WINDOW_RADIUS = 16;

    /**
     * Block-stalk candidates closer than this horizontally are rejected; the check compares
     * squared values (144), so no square root is taken.
     */
    private static final double BLOCK_STALK_MIN_PLAYER_DISTANCE = 12.0D;

    private StalkPositionFinder() {
    }

    /**
     * The underground search runs only in a cave or indoor context, and an empty result falls
     * through to the surface ring, so an indoor player can still get a surface position.
     */
    public static Optional<BlockPos> findDistanceStalkPosition(ServerLevel level, ServerPlayer player) {
        if (isCaveOrIndoorContext(level, player.m_20183_())) {
            Optional<BlockPos> caveCandidate = findCaveOrIndoorStalkPosition(level, player);

            if (caveCandidate.isPresent()) {
                return caveCandidate;
            }
        }

        // Holds the last valid but non-preferred point; a later valid one overwrites it, and a
        // preferred point ends the loop at once.
        Optional<BlockPos> fallback = Optional.empty();

        int minDistance = level.m_46461_() ? MIN_STALK_DISTANCE : NIGHT_MIN_STALK_DISTANCE;
        int maxDistance = level.m_46461_() ? MAX_STALK_DISTANCE : NIGHT_MAX_STALK_DISTANCE;

        for (int attempt = 0; attempt < DISTANCE_ATTEMPTS; attempt++) {
            // Random angle scaled to a full turn plus a radius from randomBetween; e.g. angle 0
            // with distance 40 gives x + 40 and z unchanged, while angle π/2 gives x unchanged and
            // z + 40.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            int distance = randomBetween(level, minDistance, maxDistance);

            int x = player.m_20183_().m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = player.m_20183_().m_123343_() + (int) Math.round(Math.sin(angle) * distance);

            // Only x and z of the sample matter; the lookup with MOTION_BLOCKING_NO_LEAVES
            // supplies the Y, so the player's own height does not decide the candidate's height.
            BlockPos surface = level.m_5452_(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(x, player.m_20183_().m_123342_(), z)
            );

            if (!isValidSpawnPosition(level, surface)) {
                continue;
            }

            // A preferred biome ends the search immediately; any other valid spot is only kept as
            // fallback.
            if (isPreferredStalkArea(level, surface)) {
                return Optional.of(surface);
            }

            fallback = Optional.of(surface);
        }

        return fallback;
    }

    /**
     * Windows are tried before generic cover, so a window hit within 16 blocks is returned before
     * any wall, log or leaf is considered; both steps return empty when block interaction is off
     * in config.
     */
    public static Optional<BlockPos> findBlockStalkPosition(ServerLevel level, ServerPlayer player) {
        if (!TheOneOutsideConfig.ENABLE_BLOCK_INTERACTION.get()) {
            return Optional.empty();
        }

        Optional<BlockPos> window = findWindowStalkPosition(level, player);

        if (window.isPresent()) {
            return window;
        }

        BlockPos playerPos = player.m_20183_();

        // Scans a 37 × 8 × 37 box (x and z ±18, y −3 to +4) and returns the first workable spot,
        // so the result follows the box's iteration order, not which cover is nearest.
        for (BlockPos coverPos : BlockPos.m_121940_(
                playerPos.m_7918_(-COVER_RADIUS, -3, -COVER_RADIUS),
                playerPos.m_7918_(COVER_RADIUS, 4, COVER_RADIUS)
        )) {
            BlockState cover = level.m_8055_(coverPos);

            if (!isCoverBlock(cover)) {
                continue;
            }

            // The direction Direction.m_122366_ gives for the player-to-cover offset, with Y
            // forced to 0, is treated as the way out from the player past the cover.
            Direction outsideDirection = Direction.m_122366_(
                    coverPos.m_123341_() - player.m_20185_(),
                    0.0D,
                    coverPos.m_123343_() - player.m_20189_()
            );

            // A coin flip from m_188499_ picks one of two directions derived from
            // outsideDirection; each candidate is shifted one block that way off the straight
            // line.
            Direction sideDirection = level.f_46441_.m_188499_()
                    ? outsideDirection.m_122427_()
                    : outsideDirection.m_122428_();

            // Tries 1 to 6 blocks out from the cover; the first candidate that is far enough from
            // the player and passes isValidSpawnPosition wins.
            for (int distanceFromWall = 1; distanceFromWall <= 6; distanceFromWall++) {
                BlockPos candidate = coverPos
                        .m_5484_(outsideDirection, distanceFromWall)
                        .m_121945_(sideDirection);

                if (isValidBlockStalkCandidate(level, player, candidate)) {
                    return Optional.of(candidate);
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Scans a 33 × 9 × 33 box (±16 horizontally, y −3 to +5) for glass and walks up to 12 blocks
     * straight outward, with no sideways shift, returning the first valid candidate.
     */
    public static Optional<BlockPos> findWindowStalkPosition(ServerLevel level, ServerPlayer player) {
        if (!TheOneOutsideConfig.ENABLE_BLOCK_INTERACTION.get()) {
            return Optional.empty();
        }

        BlockPos playerPos = player.m_20183_();

        for (BlockPos glassPos : BlockPos.m_121940_(
                playerPos.m_7918_(-WINDOW_RADIUS, -3, -WINDOW_RADIUS),
                playerPos.m_7918_(WINDOW_RADIUS, 5, WINDOW_RADIUS)
        )) {
            BlockState state = level.m_8055_(glassPos);

            if (!isGlass(state)) {
                continue;
            }

            Direction outsideDirection = Direction.m_122366_(
                    glassPos.m_123341_() - player.m_20185_(),
                    0.0D,
                    glassPos.m_123343_() - player.m_20189_()
            );

            // Walk outward from the glass, away from the player.
            for (int distance = 1; distance <= 12; distance++) {
                BlockPos candidate = glassPos.m_5484_(outsideDirection, distance);

                if (isValidBlockStalkCandidate(level, player, candidate)) {
                    return Optional.of(candidate);
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Every condition must hold: m_46805_ true; sky exposure allowed only when m_46461_ is false;
     * light at most 7; body and head passing the m_60812_/m_83281_ check; floor passing m_60804_;
     * no m_280555_ state in body or head; no dangerous block among the three; and neither fluid
     * tag at pos or below. The && chain short-circuits, so an early rejection skips the remaining
     * lookups.
     */
    public static boolean isValidSpawnPosition(ServerLevel level, BlockPos pos) {
        BlockPos below = pos.m_7495_();

        BlockState body = level.m_8055_(pos);
        BlockState head = level.m_8055_(pos.m_7494_());
        BlockState floor = level.m_8055_(below);

        boolean exposedToSky = level.m_45527_(pos);

        return level.m_46805_(pos)
                && (!exposedToSky || !level.m_46461_())
                && level.m_46803_(pos) <= MAX_SPAWN_LIGHT
                && body.m_60812_(level, pos).m_83281_()
                && head.m_60812_(level, pos.m_7494_()).m_83281_()
                && floor.m_60804_(level, below)
                && !body.m_280555_()
                && !head.m_280555_()
                && !isDangerousBlock(body)
                && !isDangerousBlock(head)
                && !isDangerousBlock(floor)
                && !level.m_6425_(pos).m_205070_(FluidTags.f_13131_)
                && !level.m_6425_(pos).m_205070_(FluidTags.f_13132_)
                && !level.m_6425_(below).m_205070_(FluidTags.f_13131_)
                && !level.m_6425_(below).m_205070_(FluidTags.f_13132_);
    }

    /**
     * Same shape as the surface loop, but each sample is resolved by probing heights near the
     * player; a spot with cover within a few blocks is returned at once, otherwise the last valid
     * spot is kept as fallback.
     */
    private static Optional<BlockPos> findCaveOrIndoorStalkPosition(ServerLevel level, ServerPlayer player) {
        Optional<BlockPos> fallback = Optional.empty();

        BlockPos center = player.m_20183_();

        for (int attempt = 0; attempt < CAVE_DISTANCE_ATTEMPTS; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            int distance = randomBetween(level, CAVE_MIN_STALK_DISTANCE, CAVE_MAX_STALK_DISTANCE);

            int x = center.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
            int z = center.m_123343_() + (int) Math.round(Math.sin(angle) * distance);

            Optional<BlockPos> cavePosition = findNearbyCaveGround(level, center, x, z);

            if (cavePosition.isEmpty()) {
                continue;
            }

            BlockPos pos = cavePosition.get();

            if (hasNearbyCover(level, pos)) {
                return Optional.of(pos);
            }

            fallback = Optional.of(pos);
        }

        return fallback;
    }

    /**
     * Probes 12 heights from Y+4 down to Y−7 relative to the player, top first, skipping
     * sky-exposed cells; e.g. with the player at Y 30, Y 34 is tried first and Y 23 last.
     */
    private static Optional<BlockPos> findNearbyCaveGround(ServerLevel level, BlockPos center, int x, int z) {
        for (int yOffset = 4; yOffset >= -7; yOffset--) {
            BlockPos possible = new BlockPos(x, center.m_123342_() + yOffset, z);

            if (level.m_45527_(possible)) {
                continue;
            }

            if (isValidSpawnPosition(level, possible)) {
                return Optional.of(possible);
            }
        }

        return Optional.empty();
    }

    // Covered from the sky and more than three blocks below the surface.
    private static boolean isCaveOrIndoorContext(ServerLevel level, BlockPos playerPos) {
        // A sky-exposed player is never in this context, whatever the heightmap reports.
        if (level.m_45527_(playerPos)) {
            return false;
        }

        BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, playerPos);

        // Example: player at Y 40 with the surface at 64 gives 64 > 43, so true; a surface at 43
        // gives false.
        return surface.m_123342_() > playerPos.m_123342_() + 3;
    }

    private static boolean isValidBlockStalkCandidate(ServerLevel level, ServerPlayer player, BlockPos pos) {
        // Y is ignored: dx 10, dz 7 gives 149 ≥ 144 and passes, dx 8, dz 8 gives 128 and fails.
        // The distance test comes first, so the block lookups run only for spots far enough away.
        return horizontalDistanceSqr(pos, player.m_20183_()) >= BLOCK_STALK_MIN_PLAYER_DISTANCE * BLOCK_STALK_MIN_PLAYER_DISTANCE
                && isValidSpawnPosition(level, pos);
    }

    private static boolean hasNearbyCover(ServerLevel level, BlockPos pos) {
        // A 7 × 4 × 7 box around the spot (y −1 to +2); a single cover block anywhere in it is
        // enough.
        for (BlockPos nearby : BlockPos.m_121940_(pos.m_7918_(-3, -1, -3), pos.m_7918_(3, 2, 3))) {
            if (isCoverBlock(level.m_8055_(nearby))) {
                return true;
            }
        }

        return false;
    }

    private static boolean isPreferredStalkArea(ServerLevel level, BlockPos pos) {
        // Matches any of four biome tags or a key path containing one of the listed words, e.g. a
        // path such as dark_forest matches on forest. A RuntimeException from the lookup yields
        // false, which only demotes the spot to fallback instead of aborting the search.
        try {
            Holder<Biome> biome = level.m_204166_(pos);

            return biome.m_203656_(BiomeTags.f_207611_)
                    || biome.m_203656_(BiomeTags.f_207609_)
                    || biome.m_203656_(BiomeTags.f_207610_)
                    || biome.m_203656_(BiomeTags.f_207608_)
                    || biome.m_203543_().map(key -> {
                        String path = key.m_135782_().m_135815_();
                        return path.contains("forest")
                                || path.contains("taiga")
                                || path.contains("jungle")
                                || path.contains("wooded")
                                || path.contains("old_growth")
                                || path.contains("mangrove")
                                || path.contains("grove");
                    }).orElse(false);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Cover means three block tags, any RotatedPillarBlock, LeavesBlock or WallBlock subclass,
     * glass, or a state with m_280555_ true; it anchors block stalking and scores cave spots.
     */
    private static boolean isCoverBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13090_)
                || state.m_60734_() instanceof RotatedPillarBlock
                || state.m_60734_() instanceof LeavesBlock
                || state.m_60734_() instanceof WallBlock
                || isGlass(state)
                || state.m_280555_();
    }

    /**
     * Two specific blocks, plus anything whose block is a GlassBlock or StainedGlassPaneBlock,
     * subclasses included.
     */
    private static boolean isGlass(BlockState state) {
        return state.m_60713_(Blocks.f_50058_)
                || state.m_60713_(Blocks.f_50185_)
                || state.m_60734_() instanceof GlassBlock
                || state.m_60734_() instanceof StainedGlassPaneBlock;
    }

    /**
     * Eight listed blocks plus the fire, cactus, magma and campfire block classes; a match in
     * body, head or floor rejects the spawn cell.
     */
    private static boolean isDangerousBlock(BlockState state) {
        return state.m_60713_(Blocks.f_49991_)
                || state.m_60713_(Blocks.f_50083_)
                || state.m_60713_(Blocks.f_50084_)
                || state.m_60713_(Blocks.f_50128_)
                || state.m_60713_(Blocks.f_50450_)
                || state.m_60713_(Blocks.f_50683_)
                || state.m_60713_(Blocks.f_50684_)
                || state.m_60713_(Blocks.f_152499_)
                || state.m_60734_() instanceof FireBlock
                || state.m_60734_() instanceof CactusBlock
                || state.m_60734_() instanceof MagmaBlock
                || state.m_60734_() instanceof CampfireBlock;
    }

    /**
     * The bound passed to m_188503_ is max − min + 1, e.g. 33 for 32 and 64; Math.max keeps it at
     * 1 or more even when max is less than min.
     */
    private static int randomBetween(ServerLevel level, int min, int max) {
        return min + level.f_46441_.m_188503_(Math.max(0, max - min) + 1);
    }

    private static double horizontalDistanceSqr(BlockPos first, BlockPos second) {
        double dx = first.m_123341_() - second.m_123341_();
        double dz = first.m_123343_() - second.m_123343_();

        return dx * dx + dz * dz;
    }
}
