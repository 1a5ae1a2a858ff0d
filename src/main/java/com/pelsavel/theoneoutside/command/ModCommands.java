/*
 * Provides the server-side debug command tree rooted at "too" for inspecting and driving The One
 * Outside encounters. Forge calls registerCommands when commands are registered. Each literal node
 * then routes to a static handler, which reads the command source, calls into the encounter
 * director, haunting data, networking, sound or world helpers, and reports back through the
 * source's feedback. Handlers that act on an existing entity share nearestOneOutside, which scans
 * the source's level for the closest qualifying entity within range. Handlers return 1, a score or
 * a level on success and usually 0 when they cannot act; animation-bone statistics for the
 * nearest-entity report are computed once and cached in a static field.
 */
package com.pelsavel.theoneoutside.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.pelsavel.theoneoutside.TheOneOutsideMod;
import com.pelsavel.theoneoutside.block.ModBlocks;
import com.pelsavel.theoneoutside.block.entity.SealBlockEntity;
import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideChaserEntity;
import com.pelsavel.theoneoutside.event.TheOneOutsideEncounterDirector;
import com.pelsavel.theoneoutside.haunting.PlayerHauntingData;
import com.pelsavel.theoneoutside.item.TheOneOutsideLoreBook;
import com.pelsavel.theoneoutside.network.ModMessages;
import com.pelsavel.theoneoutside.sound.ModSounds;
import com.pelsavel.theoneoutside.world.BlessedCrossProtection;
import com.pelsavel.theoneoutside.world.BlessedOreChunkSpawner;
import com.pelsavel.theoneoutside.world.TheOneOutsideBanishment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

/**
 * The annotation lets Forge pick up the static registerCommands handler without any instance of
 * this class.
 */
@Mod.EventBusSubscriber(modid = "theoneoutside")
public class ModCommands {
    /**
     * Search radius in blocks for nearestOneOutside; it is compared squared (96 × 96 = 9216)
     * against squared distances, so no square root is needed.
     */
    private static final double NEAREST_ENTITY_RANGE = 96.0D;
    /**
     * Radius used by "locate_ore" without an argument; any given radius is clamped into the
     * MIN..MAX range below before scanning, since the number of columns scanned grows with the
     * square of the radius.
     */
    private static final int DEFAULT_ORE_SCAN_RADIUS = 96;
    private static final int MIN_ORE_SCAN_RADIUS = 16;
    private static final int MAX_ORE_SCAN_RADIUS = 256;
    /**
     * Inclusive bounds of the horizontal distance at which playSoundNearPlayer places debug sounds
     * around the player.
     */
    private static final int SOUND_MIN_DISTANCE = 8;
    private static final int SOUND_MAX_DISTANCE = 18;
    /**
     * Volumes passed to the level sound call: ambience uses the first, background music the
     * second.
     */
    private static final float DEBUG_AMBIENCE_VOLUME = 0.85F;
    private static final float DEBUG_MUSIC_VOLUME = 0.55F;
    /**
     * Classpath resources scanned for bone names; the second is only opened when the first cannot
     * be found.
     */
    private static final String PRIMARY_ANIMATION_RESOURCE = "assets/theoneoutside/animations/the_one_outside_animations.json";
    private static final String FALLBACK_ANIMATION_RESOURCE = "assets/theoneoutside/animations/the_one_outside_animations.json.java";
    /**
     * Captures the quoted bone name that follows ".addAnimation(" on a line; e.g. a line
     * containing .addAnimation("Right_Arm", yields Right_Arm as group 1.
     */
    private static final Pattern ANIMATION_BONE_PATTERN = Pattern.compile("\\.addAnimation\\(\"([^\"]+)\"");
    /**
     * Bone names already in the normalized form produced by normalizedAnimationBoneName
     * (lowercase, no underscores or hyphens), so set lookups compare like with like.
     */
    private static final Set<String> MAPPED_ANIMATION_BONES = Set.of(
            "root",
            "body", "chest", "waist", "hips",
            "head", "lower", "upper", "headback", "skull", "headright", "headleft",
            "leftleg", "upperleg", "lowerleg", "ankle", "foot", "middletoe", "lerfttoe", "lefttoe",
            "rightteo", "righttoe", "rightleg",
            "upperleg2", "lowerleg2", "ankle2", "foot2",
            "rightteo2", "righttoe2", "middletoe2", "lerfttoe2", "lefttoe2",
            "leftarm", "upperarm", "forearm", "forearmleft", "lowerarm", "lowerarmleft",
            "wrist", "wristleft", "thumb", "thumbleft", "leftfinger", "leftfingerleft",
            "middlefinger", "middlefingerleft", "rightfinger", "rightfingerleft",
            "rightarm", "upperarm2", "forearm2", "forearmright", "lowerarm2", "lowerarmright",
            "wrist2", "wristright", "thumb2", "thumbright", "leftfinger2", "leftfingerright",
            "middlefinger2", "middlefingerright", "rightfinger2", "rightfingerright");
    /**
     * Lazily filled cache for animationExportDebug; it stays null until the first "debug nearest"
     * run and is then reused for the rest of the process, including the zero result stored after a
     * read failure.
     */
    private static AnimationExportDebug animationExportDebug;

    /**
     * Private so the class only serves as a holder for static command handlers.
     */
    private ModCommands() {
    }

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        // Hands the event's dispatcher to register, which builds the whole tree in a single
        // registration.
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate hides every subcommand unless the source passes the check with
        // argument 2 and the debug-command config flag is set. Stage and spawn get one Form per
        // literal through the helper builders, and a bare "spawn" means IDLE. Haunting "set"
        // accepts only non-negative numbers, while "add" accepts either sign. "activity" alone or
        // with "get" reports, and a number from 1 to 4 sets the level. "locate_ore" without a
        // radius uses DEFAULT_ORE_SCAN_RADIUS.
        dispatcher.register(Commands.m_82127_("too")
                .requires(source -> source.m_6761_(2) && TheOneOutsideConfig.ENABLE_DEBUG_COMMANDS.get())
                .then(Commands.m_82127_("stage")
                        .then(stageCommand("idle", TheOneOutsideBaseEntity.Form.IDLE))
                        .then(stageCommand("stalking_distance", TheOneOutsideBaseEntity.Form.STALKING_DISTANCE))
                        .then(stageCommand("stalking_block", TheOneOutsideBaseEntity.Form.STALKING_BLOCK))
                        .then(stageCommand("pre_chase", TheOneOutsideBaseEntity.Form.PRE_CHASE))
                        .then(stageCommand("chasing", TheOneOutsideBaseEntity.Form.CHASING)))
                .then(Commands.m_82127_("vanish")
                        .executes(ModCommands::vanishNearest))
                .then(Commands.m_82127_("spawn")
                        .executes(context -> spawnOneOutside(context, TheOneOutsideBaseEntity.Form.IDLE))
                        .then(spawnStageCommand("idle", TheOneOutsideBaseEntity.Form.IDLE))
                        .then(spawnStageCommand("stalking_distance", TheOneOutsideBaseEntity.Form.STALKING_DISTANCE))
                        .then(spawnStageCommand("stalking_block", TheOneOutsideBaseEntity.Form.STALKING_BLOCK))
                        .then(spawnStageCommand("pre_chase", TheOneOutsideBaseEntity.Form.PRE_CHASE))
                        .then(spawnStageCommand("chasing", TheOneOutsideBaseEntity.Form.CHASING))
                        .then(Commands.m_82127_("chase_sequence")
                                .executes(ModCommands::spawnChaseSequence)))
                .then(Commands.m_82127_("haunting")
                        .then(Commands.m_82127_("get")
                                .executes(ModCommands::getHaunting))
                        .then(Commands.m_82127_("set")
                                .then(Commands.m_82129_("number", IntegerArgumentType.integer(0))
                                        .executes(ModCommands::setHaunting)))
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("number", IntegerArgumentType.integer())
                                        .executes(ModCommands::addHaunting))))
                .then(Commands.m_82127_("activity")
                        .executes(ModCommands::getActivity)
                        .then(Commands.m_82127_("get")
                                .executes(ModCommands::getActivity))
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 4))
                                .executes(ModCommands::setActivity)))
                .then(Commands.m_82127_("ambience")
                        .then(Commands.m_82127_("random")
                                .executes(context -> playRandomAmbience(context.getSource())))
                        .then(Commands.m_82127_("wood")
                                .executes(context -> playSoundNearPlayer(
                                        context.getSource(),
                                        ModSounds.WOOD_CRACK,
                                        SoundSource.AMBIENT,
                                        DEBUG_AMBIENCE_VOLUME))))
                .then(Commands.m_82127_("music")
                        .executes(ModCommands::playMusic))
                .then(Commands.m_82127_("lore")
                        .then(Commands.m_82127_("book")
                                .executes(ModCommands::giveLoreBook)))
                .then(Commands.m_82127_("anomaly")
                        .then(Commands.m_82127_("test")
                                .executes(ModCommands::triggerAnomalyTest)))
                .then(Commands.m_82127_("effects")
                        .then(Commands.m_82127_("start")
                                .executes(ModCommands::startDebugEffects))
                        .then(Commands.m_82127_("stop")
                                .executes(ModCommands::stopDebugEffects)))
                .then(Commands.m_82127_("debug")
                        .then(Commands.m_82127_("nearest")
                                .executes(ModCommands::debugNearest))
                        .then(Commands.m_82127_("active")
                                .executes(ModCommands::debugActive))
                        .then(Commands.m_82127_("ore")
                                .executes(ModCommands::debugOre))
                        .then(Commands.m_82127_("locate_ore")
                                .executes(context -> locateBlessedOre(context, DEFAULT_ORE_SCAN_RADIUS))
                                .then(Commands.m_82129_("radius", IntegerArgumentType.integer())
                                        .executes(context -> locateBlessedOre(
                                                context,
                                                IntegerArgumentType.getInteger(context, "radius")))))
                        .then(Commands.m_82127_("clear")
                                .executes(ModCommands::debugClear))));
    }

    /**
     * Builds a literal that, when run, converts the nearest existing entity to the given form; it
     * is used once per stage name, so each name maps to exactly one Form.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> stageCommand(String name, TheOneOutsideBaseEntity.Form form) {
        return Commands.m_82127_(name)
                .executes(context -> setNearestStage(context.getSource(), form));
    }

    /**
     * Like stageCommand, but spawns a fresh entity in the given form near the player instead of
     * converting an existing one.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> spawnStageCommand(String name, TheOneOutsideBaseEntity.Form form) {
        return Commands.m_82127_(name)
                .executes(context -> spawnOneOutside(context, form));
    }

    /**
     * Converts rather than edits in place: spawnReplacementForm is asked for a new entity in the
     * target form, and only that replacement gets configureManual.
     */
    private static int setNearestStage(CommandSourceStack source, TheOneOutsideBaseEntity.Form form) {
        Optional<TheOneOutsideBaseEntity> entity = nearestOneOutside(source);
        if (entity.isEmpty()) {
            return fail(source, "No The One Outside found nearby.");
        }

        TheOneOutsideBaseEntity replacement = entity.get().spawnReplacementForm(form);
        if (replacement != null) {
            replacement.configureManual(form);
        }
        // When no replacement comes back, the original entity is reported, so the message can show
        // a form other than the one requested; the log records both so they can be compared.
        TheOneOutsideBaseEntity finalEntity = replacement != null ? replacement : entity.get();
        TheOneOutsideMod.LOGGER.info(
                "Debug command /too stage requested={}, finalForm={}, entityType={}",
                form,
                finalEntity.getForm(),
                finalEntity.m_6095_().m_204041_().m_205785_().m_135782_());
        source.m_288197_(() -> Component.m_237113_("Converted nearest The One Outside to " + finalEntity.getForm().name() + "."), false);
        return 1;
    }

    /**
     * Removes the entity found by nearestOneOutside; it fails with 0 when none qualifies near the
     * source position.
     */
    private static int vanishNearest(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        Optional<TheOneOutsideBaseEntity> entity = nearestOneOutside(source);
        if (entity.isEmpty()) {
            return fail(source, "No The One Outside found nearby.");
        }

        entity.get().m_146870_();
        source.m_288197_(() -> Component.m_237113_("Removed nearest The One Outside."), false);
        return 1;
    }

    /**
     * Needs a player source, because the spawn position and facing are derived from the player
     * rather than from the source position alone.
     */
    private static int spawnOneOutside(CommandContext<CommandSourceStack> context, TheOneOutsideBaseEntity.Form form) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer player = source.m_81375_();
        ServerLevel level = player.m_284548_();
        // createForm may return null, which ends the command with 0 before any position work.
        TheOneOutsideBaseEntity entity = TheOneOutsideEncounterDirector.createForm(level, form);
        if (entity == null) {
            return fail(source, "Could not create The One Outside.");
        }

        // Prefers the director's debug position for this form, otherwise falls back to the block
        // six steps ahead along the player's facing direction.
        BlockPos pos = TheOneOutsideEncounterDirector.findDebugPosition(level, player, form)
                .orElse(player.m_20183_().m_5484_(player.m_6350_(), 6));
        // Adds 0.5 on X and Z to centre the entity on the block, and turns it with faceYaw toward
        // the player's block.
        entity.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
                TheOneOutsideEncounterDirector.faceYaw(pos, player.m_20183_()), 0.0F);
        // Configured before being added to the level, so the entity enters the world already in
        // its manual form.
        entity.configureManual(form);
        level.m_7967_(entity);
        TheOneOutsideMod.LOGGER.info(
                "Debug command /too spawn requested={}, finalForm={}, entityType={}",
                form,
                entity.getForm(),
                entity.m_6095_().m_204041_().m_205785_().m_135782_());
        source.m_288197_(() -> Component.m_237113_("Spawned debug The One Outside in " + entity.getForm().name() + "."), false);
        return 1;
    }

    /**
     * Spawns in IDLE and arms the chase sequence; the cinematic itself is left to the entity,
     * which per the feedback waits for the player to look at it.
     */
    private static int spawnChaseSequence(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer player = source.m_81375_();
        ServerLevel level = player.m_284548_();
        TheOneOutsideBaseEntity entity = TheOneOutsideEncounterDirector.createForm(level, TheOneOutsideBaseEntity.Form.IDLE);
        if (entity == null) {
            return fail(source, "Could not create The One Outside chase sequence.");
        }

        // Three-step fallback: the chase-sequence position, then the IDLE debug position, then
        // twelve blocks ahead of the player, twice the distance used by a plain spawn.
        BlockPos pos = TheOneOutsideEncounterDirector.findChaseSequencePosition(level, player)
                .or(() -> TheOneOutsideEncounterDirector.findDebugPosition(level, player, TheOneOutsideBaseEntity.Form.IDLE))
                .orElse(player.m_20183_().m_5484_(player.m_6350_(), 12));
        entity.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
                TheOneOutsideEncounterDirector.faceYaw(pos, player.m_20183_()), 0.0F);
        entity.configureManual(TheOneOutsideBaseEntity.Form.IDLE);
        // Armed with this player before the entity joins the level, so it is already waiting when
        // it appears.
        entity.beginChaseSequenceWaiting(player);
        level.m_7967_(entity);
        source.m_288197_(() -> Component.m_237113_("Spawned debug The One Outside chase sequence. Look at him to trigger the cinematic."), false);
        return 1;
    }

    /**
     * Returns the raw score as the command result so it is available to whatever reads command
     * results, while the chat line shows the summary text.
     */
    private static int getHaunting(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        int score = PlayerHauntingData.score(player);
        context.getSource().m_288197_(() -> Component.m_237113_("Haunting " + PlayerHauntingData.summary(player)), false);
        return score;
    }

    /**
     * The argument parser rejects negatives; the stage shown is computed from the argument rather
     * than read back from stored data.
     */
    private static int setHaunting(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        int score = IntegerArgumentType.getInteger(context, "number");
        PlayerHauntingData.setDebugScore(player, score);
        int stage = PlayerHauntingData.stageForScore(score);
        context.getSource().m_288197_(() -> Component.m_237113_("Set haunting score to " + score + ", stage: " + stage + "."), false);
        return score;
    }

    /**
     * Unlike set, the amount may be negative; the score is read back after the change, so the
     * reply shows what PlayerHauntingData stored rather than a locally computed sum.
     */
    private static int addHaunting(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        int amount = IntegerArgumentType.getInteger(context, "number");
        PlayerHauntingData.addDebugScore(player, amount);
        int score = PlayerHauntingData.score(player);
        int stage = PlayerHauntingData.stageForScore(score);
        context.getSource().m_288197_(() -> Component.m_237113_("Added " + amount + ". Haunting score: " + score + ", stage: " + stage + "."), false);
        return score;
    }

    /**
     * Reports the player's current stage as the activity level and returns it as the command
     * result.
     */
    private static int getActivity(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        int level = PlayerHauntingData.stage(player);
        String message = "Activity " + level + " (" + TheOneOutsideEncounterDirector.activityName(level) + "): "
                + TheOneOutsideEncounterDirector.activityDebugInfo(player.m_284548_(), player);
        context.getSource().m_288197_(() -> Component.m_237113_(message), false);
        return level;
    }

    /**
     * Sets the level indirectly, by writing the haunting score that scoreForActivityLevel pairs
     * with it.
     */
    private static int setActivity(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        int level = IntegerArgumentType.getInteger(context, "level");
        int score = scoreForActivityLevel(level);
        PlayerHauntingData.setDebugScore(player, score);
        String message = "Set activity level to " + level + " (" + TheOneOutsideEncounterDirector.activityName(level) + "). "
                + TheOneOutsideEncounterDirector.activityDebugInfo(player.m_284548_(), player);
        context.getSource().m_288197_(() -> Component.m_237113_(message), false);
        return level;
    }

    // Haunting score that puts the player at the given activity level.
    private static int scoreForActivityLevel(int level) {
        // The argument is limited to 1..4, so level 1 falls through to 0; e.g. level 3 returns 8
        // and level 4 returns 14.
        if (level >= 4) {
            return 14;
        }
        if (level == 3) {
            return 8;
        }
        if (level == 2) {
            return 4;
        }
        return 0;
    }

    /**
     * Checks the sound flag before delegating; playSoundNearPlayer repeats the check, so its other
     * callers are covered too.
     */
    private static int playRandomAmbience(CommandSourceStack source) throws CommandSyntaxException {
        if (!TheOneOutsideConfig.ENABLE_SOUNDS.get()) {
            return fail(source, "The One Outside sounds are disabled in config.");
        }
        return playSoundNearPlayer(source, ModSounds.AMBIENCE, SoundSource.AMBIENT, DEBUG_AMBIENCE_VOLUME);
    }

    /**
     * Music needs both the general sound flag and the background-music flag; if either is off, the
     * command fails.
     */
    private static int playMusic(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        if (!TheOneOutsideConfig.ENABLE_SOUNDS.get() || !TheOneOutsideConfig.ENABLE_BACKGROUND_MUSIC.get()) {
            return fail(context.getSource(), "The One Outside background music is disabled in config.");
        }
        return playSoundNearPlayer(context.getSource(), ModSounds.BACKGROUND_MUSIC, SoundSource.AMBIENT, DEBUG_MUSIC_VOLUME);
    }

    /**
     * Places the sound at a random point on a ring around the player rather than on the player,
     * with a small random pitch spread.
     */
    private static int playSoundNearPlayer(
            CommandSourceStack source,
            RegistryObject<SoundEvent> sound,
            SoundSource soundSource,
            float volume) throws CommandSyntaxException {
        // The player is fetched first, so a non-player source stops the command before the config
        // check.
        ServerPlayer player = source.m_81375_();
        if (!TheOneOutsideConfig.ENABLE_SOUNDS.get()) {
            return fail(source, "The One Outside sounds are disabled in config.");
        }

        ServerLevel level = player.m_284548_();
        // The angle is a random fraction of a full turn, so any horizontal direction can come out.
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        // 8 plus a random value with bound 11 gives a whole distance from 8 to 18; e.g. a roll of
        // 4 places the sound 12 blocks away.
        int distance = SOUND_MIN_DISTANCE + level.f_46441_.m_188503_(SOUND_MAX_DISTANCE - SOUND_MIN_DISTANCE + 1);
        double x = player.m_20185_() + Math.cos(angle) * distance;
        double z = player.m_20189_() + Math.sin(angle) * distance;
        // One block above the player's Y, with the X and Z offsets from the ring above.
        double y = player.m_20186_() + 1.0D;
        // Pitch is 0.9 plus a random fraction times 0.2; e.g. a fraction of 0.5 gives 1.0.
        float pitch = 0.9F + level.f_46441_.m_188501_() * 0.2F;
        // Passing null as the first argument leaves no player out of hearing it.
        level.m_6263_(null, x, y, z, sound.get(), soundSource, volume, pitch);
        source.m_288197_(() -> Component.m_237113_("Played " + sound.getId() + "."), false);
        return 1;
    }

    private static int giveLoreBook(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ItemStack book = TheOneOutsideLoreBook.createBook();
        // Tries the inventory first; if the add call returns false, the stack goes to the player's
        // fallback call, so a full inventory does not lose the book.
        if (!player.m_150109_().m_36054_(book)) {
            player.m_36176_(book, false);
        }
        context.getSource().m_288197_(() -> Component.m_237113_("Gave Outside Notes."), false);
        return 1;
    }

    /**
     * Only sends a message to this player's client; per the feedback text the anomaly is temporary
     * and client-side, so the server world is not changed here.
     */
    private static int triggerAnomalyTest(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ModMessages.triggerEnvironmentAnomaly(player);
        context.getSource().m_288197_(() -> Component.m_237113_("Triggered a client-side temporary anomaly test."), false);
        return 1;
    }

    /**
     * Start and stop send paired messages through ModMessages to the single player running the
     * command.
     */
    private static int startDebugEffects(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ModMessages.startDebugEffects(player);
        context.getSource().m_288197_(() -> Component.m_237113_("Started targeted The One Outside debug effects."), false);
        return 1;
    }

    private static int stopDebugEffects(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ModMessages.stopDebugEffects(player);
        context.getSource().m_288197_(() -> Component.m_237113_("Stopped targeted The One Outside debug effects."), false);
        return 1;
    }

    private static ItemStack createLoreBook() {
        ItemStack book = new ItemStack(Items.f_42615_);
        book.m_41784_().m_128359_("title", "Outside Notes");
        book.m_41784_().m_128359_("author", "Unknown");
        ListTag pages = new ListTag();
        for (String page : loreBookPages()) {
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page))));
        }
        book.m_41784_().m_128365_("pages", pages);
        return book;
    }

    private static String[] loreBookPages() {
        return new String[]{
                "I don't know if anyone will find this. If you do, keep your curtains closed at night. It does not act like the others. It watches first.",
                "The first sign is the sound. Wood cracking where there are no footsteps. Music stopping. The sky going wrong for a second. If that happens, don't stand near windows.",
                "It learns when you see it. Sometimes looking at its face is enough. Sometimes it doesn't wait for you to look. I think it gets worse each time someone dies.",
                "Doors slow it down. Glass does not. I watched it break through a window without making a sound until it was already inside.",
                "If your vision changes, run. If the words appear, do not read them for long. I know that sounds stupid. I read them anyway.",
                "It doesn't reset after death. That's the worst part. You come back, but it remembers. The world remembers too.",
                "If you hear the scream, it already picked someone. Don't try to be brave. Don't try to watch. Just move.",
                "I keep seeing blocks in the sky. Places where chunks should be but aren't. They vanish when I get close. I don't think the world is breaking. I think it's showing me something."
        };
    }

    /**
     * Walks every entity in the source's level and keeps the closest The One Outside that passes
     * m_6084_ within NEAREST_ENTITY_RANGE. The best distance starts at the range squared, so
     * anything farther never qualifies; e.g. an entity 100 blocks away has 10000 > 9216 and is
     * skipped. Because of <=, a later entity at exactly the same distance replaces an earlier one.
     * Empty when nothing qualifies.
     */
    private static Optional<TheOneOutsideBaseEntity> nearestOneOutside(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        Vec3 sourcePos = source.m_81371_();
        TheOneOutsideBaseEntity nearest = null;
        double nearestDistanceSqr = NEAREST_ENTITY_RANGE * NEAREST_ENTITY_RANGE;
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof TheOneOutsideBaseEntity oneOutside && oneOutside.m_6084_()) {
                double distanceSqr = oneOutside.m_20238_(sourcePos);
                if (distanceSqr <= nearestDistanceSqr) {
                    nearest = oneOutside;
                    nearestDistanceSqr = distanceSqr;
                }
            }
        }
        return Optional.ofNullable(nearest);
    }

    /**
     * Builds one long key=value line covering the nearest entity's animation, chase, sequence and
     * environment state, the related config values, and the player's haunting and protection
     * status.
     */
    private static int debugNearest(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        Optional<TheOneOutsideBaseEntity> entity = nearestOneOutside(source);
        if (entity.isEmpty()) {
            return fail(source, "No The One Outside found nearby.");
        }

        TheOneOutsideBaseEntity oneOutside = entity.get();
        // Counts as chasing only in CHASING form while not vanishing; the same flag fills chasing,
        // chaseActive and usingChaseAnimation.
        boolean chasing = oneOutside.getForm() == TheOneOutsideBaseEntity.Form.CHASING && !oneOutside.isVanishingState();
        // The first call reads the animation resource; later calls reuse the cached counts.
        AnimationExportDebug animationDebug = animationExportDebug();
        // -1 marks a non-player source and is printed as n/a further down.
        int hauntingScore = source.m_81373_() instanceof ServerPlayer player ? PlayerHauntingData.score(player) : -1;
        String message = "Nearest The One Outside: type=" + oneOutside.m_6095_().m_204041_().m_205785_().m_135782_()
                + ", renderer=3D Blockbench model"
                + ", model=TheOneOutsideModel"
                + ", form=" + oneOutside.getForm()
                + ", state=" + debugState(oneOutside)
                + ", currentAnimation=" + oneOutside.getCurrentAnimationNameForDebug()
                + ", animationTick=" + oneOutside.getAnimationTicksInCurrentForm()
                + ", animationTimeSeconds=" + oneOutside.getCurrentAnimationTimeSecondsForDebug()
                + ", animationSpeed=" + oneOutside.getCurrentAnimationSpeedForDebug()
                + ", animationLooped=" + oneOutside.isCurrentAnimationLoopedForDebug()
                + ", animationFinalFrameHeld=" + oneOutside.isPreChaseFinalPoseHeld()
                + ", mappedAnimationBones=" + animationDebug.mappedBones()
                + ", unmappedAnimationBones=" + animationDebug.unmappedBones()
                + ", scriptedMovementOverrideDisabled=" + oneOutside.isScriptedMovementOverrideDisabledForDebug()
                + ", headTrackingActive=" + oneOutside.isHeadTrackingActiveForDebug()
                + ", target=" + (oneOutside.getTargetPlayerId() == null ? "none" : oneOutside.getTargetPlayerId())
                + ", manualSpawned/debugSpawned=" + oneOutside.isDebugSpawned()
                + ", natural=" + oneOutside.isNaturalEncounter()
                + ", chasing=" + chasing
                + ", chaseActive=" + chasing
                + ", blessedCrossProtection={" + crossProtectionDebug(source) + "}"
                + ", usingChaseAnimation=" + chasing
                + ", ticksInCurrentState=" + oneOutside.getTicksInCurrentForm()
                + ", sequenceModeActive=" + oneOutside.isChaseSequenceModeActive()
                + ", sequenceActive=" + oneOutside.isChaseSequenceActive()
                + ", waitingForFaceLook=" + oneOutside.isWaitingForFaceLook()
                + ", chaseSequenceTriggered=" + oneOutside.isChaseSequenceTriggered()
                + ", cinematicTriggered=" + oneOutside.isCinematicTriggered()
                + ", cinematicTarget=" + (oneOutside.getCinematicTargetId() == null ? "none" : oneOutside.getCinematicTargetId())
                + ", forcedPreChaseDelayTicks=" + oneOutside.getForcedPreChaseDelayTicksForDebug()
                + ", forcedPreChaseTimer=" + oneOutside.getForcedPreChaseTimerForDebug()
                + ", forcedPreChaseChancePerSecond=" + TheOneOutsideConfig.FORCED_PRE_CHASE_CHANCE_PER_SECOND.get()
                + ", preChaseSequenceTicks=" + oneOutside.getPreChaseSequenceTicks()
                + ", preChaseSoundPlayed=" + oneOutside.isPreChaseSoundPlayed()
                + ", preChaseAnimationStarted=" + oneOutside.isPreChaseAnimationStarted()
                + ", preChaseFinalPoseHeld=" + oneOutside.isPreChaseFinalPoseHeld()
                + ", chaseMovementSpeed=" + oneOutside.getChaseMovementSpeed()
                + ", chaseNavigationSpeed=" + oneOutside.getChaseNavigationSpeed()
                + ", chaseAnimationSpeed=" + TheOneOutsideConfig.CHASE_ANIMATION_SPEED.get()
                + ", wallClimbing=" + oneOutside.isWallClimbing()
                + ", wallClimbSpeed=" + TheOneOutsideConfig.CHASE_WALL_CLIMB_SPEED.get()
                + ", chaseScreamCooldown=" + oneOutside.getChaseScreamCooldown()
                + ", canPlayChaseScream=" + oneOutside.canPlayChaseScream()
                + ", blindnessRefreshing=" + oneOutside.isChaseBlindnessRefreshing()
                + ", environmentEffectsActive=" + oneOutside.isEnvironmentEffectsActiveForDebug()
                + ", fogIntensity=" + oneOutside.getEnvironmentFogIntensityForDebug()
                + ", redSkyFlashActive=client-side"
                + ", redSkyFlashesEnabled=" + TheOneOutsideConfig.ENABLE_RED_SKY_FLASHES.get()
                + ", hallucinationTextCooldown=client-side"
                + ", hallucinationTextEnabled=" + TheOneOutsideConfig.ENABLE_HALLUCINATION_TEXT.get()
                + ", anomalyCooldown=client-side"
                + ", temporaryWorldAnomaliesEnabled=" + TheOneOutsideConfig.ENABLE_TEMPORARY_WORLD_ANOMALIES.get()
                + ", anomaliesClientSideOnly=" + TheOneOutsideConfig.ANOMALIES_ARE_CLIENT_SIDE_ONLY.get()
                + ", musicSuppressed=" + hasActiveEncounterForMusic(source.m_81372_())
                + ", backgroundMusicPausedBecauseEncounterActive=" + hasActiveEncounterForMusic(source.m_81372_())
                + ", permanentBanishActive=" + TheOneOutsideBanishment.isPermanentlyBanished(source.m_81372_())
                + ", naturalActivityEnabled=" + TheOneOutsideEncounterDirector.isNaturalActivityEnabled(source.m_81372_())
                + ", " + activityDebug(source)
                + ", " + SealBlockEntity.debugInfoNear(source.m_81372_(), oneOutside.m_20183_(), 16.0D)
                + ", hauntingProgression=" + (hauntingScore >= 0 ? Integer.toString(hauntingScore) : "n/a")
                + ", attackCooldown=" + oneOutside.getChaseAttackCooldown()
                + ", canOneShotTarget=" + oneOutside.canOneShotTarget()
                + ", maxLifeTicks=" + oneOutside.getMaxLifeTicks()
                + ", texture=theoneoutside:textures/entity/the_one_outside_3d.png"
                + chaserDebug(oneOutside);
        source.m_288197_(() -> Component.m_237113_(message), false);
        return 1;
    }

    /**
     * Order matters: vanishing wins over everything, then an active chase sequence is split by
     * whether its cinematic has fired, and only otherwise is the form name used.
     */
    private static String debugState(TheOneOutsideBaseEntity oneOutside) {
        if (oneOutside.isVanishingState()) {
            return "VANISHING";
        }
        if (oneOutside.isChaseSequenceActive()) {
            return oneOutside.isCinematicTriggered() ? "CINEMATIC_PRE_CHASE" : "IDLE_WAITING_TO_BE_SEEN";
        }
        return oneOutside.getForm().name();
    }

    /**
     * Adds chaser-only fields with their own leading comma; other entities contribute an empty
     * string, so the message stays well formed.
     */
    private static String chaserDebug(TheOneOutsideBaseEntity oneOutside) {
        if (oneOutside instanceof TheOneOutsideChaserEntity chaser) {
            return ", stuckTicks=" + chaser.getChaseStuckTicks()
                    + ", blockBreakCooldown=" + chaser.getObstacleBreakCooldown()
                    + ", recentlySawTarget=" + chaser.hasRecentlySeenTarget();
        }
        return "";
    }

    /**
     * Protection details need a player; other sources get a fixed n/a entry.
     */
    private static String crossProtectionDebug(CommandSourceStack source) {
        return source.m_81373_() instanceof ServerPlayer player
                ? BlessedCrossProtection.debugInfo(player)
                : "blessedCrossProtectionActive=n/a";
    }

    /**
     * For non-player sources the same keys are filled with n/a, except the banishment flag, which
     * depends only on the level.
     */
    private static String activityDebug(CommandSourceStack source) {
        return source.m_81373_() instanceof ServerPlayer player
                ? TheOneOutsideEncounterDirector.activityDebugInfo(player.m_284548_(), player)
                : "activityLevel=n/a, stalkingCooldownTicks=n/a, stalkingAttemptChance=n/a, stalkingAllowedNow=n/a, permanentBanishBlockingNaturalActivity="
                + TheOneOutsideBanishment.isPermanentlyBanished(source.m_81372_());
    }

    /**
     * True as soon as any entity of this kind in the level passes both checks, regardless of its
     * distance to the source.
     */
    private static boolean hasActiveEncounterForMusic(ServerLevel level) {
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof TheOneOutsideBaseEntity oneOutside && oneOutside.m_6084_() && !oneOutside.m_213877_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A player source gets the director's per-player info; other sources get level-wide active
     * info.
     */
    private static int debugActive(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String message = source.m_81373_() instanceof ServerPlayer player
                ? TheOneOutsideEncounterDirector.debugInfo(source.m_81372_(), player)
                : TheOneOutsideEncounterDirector.activeInfo(source.m_81372_());
        source.m_288197_(() -> Component.m_237113_(message), false);
        return 1;
    }

    /**
     * Combines the chunk spawner's report for the source position with the locate radius settings
     * and whether three worldgen JSON files are present on the classpath.
     */
    private static int debugOre(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.m_81372_();
        // Turns the source position into a block position for BlessedOreChunkSpawner.debugInfo.
        BlockPos sourcePos = BlockPos.m_274446_(source.m_81371_());
        String message = "Blessed Ore debug: activeGeneration=chunk-based, "
                + BlessedOreChunkSpawner.debugInfo(level, sourcePos)
                + ", locateOreDefaultRadius=" + DEFAULT_ORE_SCAN_RADIUS
                + ", locateOreRadiusClamp=" + MIN_ORE_SCAN_RADIUS + ".." + MAX_ORE_SCAN_RADIUS
                + ", jsonConfiguredFeatureLoaded=" + resourceExists("data/theoneoutside/worldgen/configured_feature/blessed_ore.json")
                + ", jsonPlacedFeatureLoaded=" + resourceExists("data/theoneoutside/worldgen/placed_feature/blessed_ore.json")
                + ", jsonBiomeModifierLoaded=" + resourceExists("data/theoneoutside/forge/biome_modifier/add_blessed_ore.json");
        context.getSource().m_288197_(() -> Component.m_237113_(message), false);
        return 1;
    }

    /**
     * Returns 0 when nothing is found, but reports that as normal feedback rather than through
     * fail.
     */
    private static int locateBlessedOre(CommandContext<CommandSourceStack> context, int requestedRadius) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        ServerLevel level = player.m_284548_();
        // The radius argument has no bounds of its own, so it is clamped here; e.g. 500 becomes
        // 256, and 0 or a negative number becomes 16.
        int radius = clamp(requestedRadius, MIN_ORE_SCAN_RADIUS, MAX_ORE_SCAN_RADIUS);
        Optional<LocatedOre> locatedOre = findNearestBlessedOre(level, player.m_20183_(), radius);
        if (locatedOre.isEmpty()) {
            context.getSource().m_288197_(() -> Component.m_237113_("No Blessed Ore found nearby. Try new chunks or increase scan radius."), false);
            return 0;
        }

        LocatedOre ore = locatedOre.get();
        BlockPos pos = ore.pos();
        context.getSource().m_288197_(() -> Component.m_237113_("Nearest Blessed Ore found at "
                + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()
                + ", distance " + ore.distanceBlocks() + " blocks."), false);
        return 1;
    }

    // Scans only already loaded chunks within a circle around the center, between y 5 and 48.
    private static Optional<LocatedOre> findNearestBlessedOre(ServerLevel level, BlockPos center, int radius) {
        // Square bounding box of the scan circle; the circle test below trims its corners.
        int minX = center.m_123341_() - radius;
        int maxX = center.m_123341_() + radius;
        int minZ = center.m_123343_() - radius;
        int maxZ = center.m_123343_() + radius;
        // An arithmetic shift by 4 floors to the chunk index, negatives included; e.g. centre X -5
        // with radius 16 gives minX -21, which is chunk -2, and maxX 11, which is chunk 0.
        int minChunkX = minX >> 4;
        int maxChunkX = maxX >> 4;
        int minChunkZ = minZ >> 4;
        int maxChunkZ = maxZ >> 4;
        int radiusSqr = radius * radius;
        BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
        BlockPos nearest = null;
        double nearestDistanceSqr = Double.MAX_VALUE;

        for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
            for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                // Skipping here means ore in such chunks is never reported, even inside the
                // radius.
                if (!level.m_7232_(chunkX, chunkZ)) {
                    continue;
                }

                // Clips the box to this chunk's 16 columns, so edge chunks only scan the part that
                // lies inside the box.
                int chunkMinX = Math.max(minX, chunkX << 4);
                int chunkMaxX = Math.min(maxX, (chunkX << 4) + 15);
                int chunkMinZ = Math.max(minZ, chunkZ << 4);
                int chunkMaxZ = Math.min(maxZ, (chunkZ << 4) + 15);
                for (int x = chunkMinX; x <= chunkMaxX; x++) {
                    int deltaX = x - center.m_123341_();
                    for (int z = chunkMinZ; z <= chunkMaxZ; z++) {
                        int deltaZ = z - center.m_123343_();
                        // Horizontal circle test; with radius 16, a column 12 east and 12 north
                        // gives 144 + 144 = 288 > 256 and is skipped.
                        if ((deltaX * deltaX) + (deltaZ * deltaZ) > radiusSqr) {
                            continue;
                        }

                        // Each column is checked block by block over the spawner's Y range.
                        for (int y = BlessedOreChunkSpawner.MIN_Y; y <= BlessedOreChunkSpawner.MAX_Y; y++) {
                            mutablePos.m_122178_(x, y, z);
                            if (!level.m_8055_(mutablePos).m_60713_(ModBlocks.BLESSED_ORE.get())) {
                                continue;
                            }

                            double distanceSqr = center.m_123331_(mutablePos);
                            // Only a strictly smaller distance wins, so among equal distances the
                            // first in scan order (lower X, then lower Z, then lower Y) is kept.
                            if (distanceSqr < nearestDistanceSqr) {
                                nearestDistanceSqr = distanceSqr;
                                // A copy is stored because mutablePos is overwritten on every
                                // later step of the loop.
                                nearest = mutablePos.m_7949_();
                            }
                        }
                    }
                }
            }
        }

        if (nearest == null) {
            return Optional.empty();
        }
        // Converted back to whole blocks by rounding; e.g. a squared distance of 200 gives about
        // 14.14, reported as 14.
        int distanceBlocks = (int) Math.round(Math.sqrt(nearestDistanceSqr));
        return Optional.of(new LocatedOre(nearest, distanceBlocks));
    }

    /**
     * Leaves the clearing to the director for the source's level; the feedback says natural
     * encounters are cleared.
     */
    private static int debugClear(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        TheOneOutsideEncounterDirector.clear(source.m_81372_());
        source.m_288197_(() -> Component.m_237113_("Cleared active natural The One Outside encounters."), false);
        return 1;
    }

    /**
     * Counts the unique bone names in the animation export that are and are not in
     * MAPPED_ANIMATION_BONES. Only the first match on each line is taken, and names are normalized
     * before going into a set, so variants like Right_Arm and rightarm count once.
     */
    private static AnimationExportDebug animationExportDebug() {
        if (animationExportDebug != null) {
            return animationExportDebug;
        }

        Set<String> uniqueBones = new HashSet<>();
        try (BufferedReader reader = openAnimationExportReader()) {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = ANIMATION_BONE_PATTERN.matcher(line);
                if (matcher.find()) {
                    uniqueBones.add(normalizedAnimationBoneName(matcher.group(1)));
                }
            }
        } catch (IOException exception) {
            TheOneOutsideMod.LOGGER.warn("Could not scan The One Outside animation export for debug info.", exception);
            // The zero result is cached on failure, so later calls do not retry the read for the
            // rest of the process.
            animationExportDebug = new AnimationExportDebug(0, 0);
            return animationExportDebug;
        }

        int mapped = 0;
        int unmapped = 0;
        for (String bone : uniqueBones) {
            if (MAPPED_ANIMATION_BONES.contains(bone)) {
                mapped++;
            } else {
                unmapped++;
            }
        }
        animationExportDebug = new AnimationExportDebug(mapped, unmapped);
        return animationExportDebug;
    }

    /**
     * Opens the primary resource through the class loader, falls back to the secondary, and throws
     * IOException when neither exists, so the caller's single catch handles both a missing file
     * and a read error; text is read as UTF-8.
     */
    private static BufferedReader openAnimationExportReader() throws IOException {
        InputStream stream = ModCommands.class.getClassLoader().getResourceAsStream(PRIMARY_ANIMATION_RESOURCE);
        if (stream == null) {
            stream = ModCommands.class.getClassLoader().getResourceAsStream(FALLBACK_ANIMATION_RESOURCE);
        }
        if (stream == null) {
            throw new IOException("Missing animation resource " + PRIMARY_ANIMATION_RESOURCE
                    + " or " + FALLBACK_ANIMATION_RESOURCE);
        }
        return new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
    }

    /**
     * Only checks that the path is present on the classpath, closing the stream at once; an error
     * on close counts as absent.
     */
    private static boolean resourceExists(String path) {
        try (InputStream stream = ModCommands.class.getClassLoader().getResourceAsStream(path)) {
            return stream != null;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Strips underscores and hyphens and lowercases with Locale.ROOT, so the result does not
     * change with the default locale; e.g. "Right_Arm-2" becomes "rightarm2".
     */
    private static String normalizedAnimationBoneName(String boneName) {
        return boneName
                .replace("_", "")
                .replace("-", "")
                .toLowerCase(Locale.ROOT);
    }

    /**
     * Sends the message to the source as a failure and returns 0, so a handler can return this
     * call's result directly.
     */
    private static int fail(CommandSourceStack source, String message) {
        source.m_81352_(Component.m_237113_(message));
        return 0;
    }

    /**
     * Pins value into the inclusive range min..max; the callers pass min below max.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Ore position and its rounded distance, carried from the scan to the reply.
     */
    private record LocatedOre(BlockPos pos, int distanceBlocks) {
    }

    /**
     * Cached counts of mapped and unmapped unique bone names.
     */
    private record AnimationExportDebug(int mappedBones, int unmappedBones) {
    }
}
