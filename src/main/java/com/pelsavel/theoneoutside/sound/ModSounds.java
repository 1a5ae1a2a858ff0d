/*
 * Declares the mod's sound events through a Forge DeferredRegister under the "theoneoutside"
 * namespace. Each static field calls registerSound while the class initializes, which only queues
 * a supplier on SOUND_EVENTS. register(eventBus) must then be called with the mod event bus so
 * Forge builds the events during registration. The fields are RegistryObject handles, so their
 * get() yields a SoundEvent only after that registration has run.
 */
package com.pelsavel.theoneoutside.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {

    /**
     * Must stay declared above every field that calls registerSound: static initializers run in
     * textual order, and registerSound dereferences SOUND_EVENTS, so moving this below them would
     * leave it null at that point.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "theoneoutside");

    public static final RegistryObject<SoundEvent> AMBIENCE =
            registerSound("entity.the_one_outside.ambience");

    public static final RegistryObject<SoundEvent> CAVE =
            registerSound("entity.the_one_outside.cave");

    public static final RegistryObject<SoundEvent> CHASE_SCREAM =
            registerSound("entity.the_one_outside.chase_scream");

    public static final RegistryObject<SoundEvent> WOOD_CRACK =
            registerSound("entity.the_one_outside.wood_crack");
    public static final RegistryObject<SoundEvent> BACKGROUND_MUSIC =
            registerSound("entity.the_one_outside.background_music");

    public static final RegistryObject<SoundEvent> PRE_CHASE =
            registerSound("entity.the_one_outside.pre_chase");
    public static final RegistryObject<SoundEvent> VOICE =
            registerSound("entity.the_one_outside.voice");

    /**
     * This id sits under the music. prefix rather than the entity prefix, giving
     * theoneoutside:music.general_looped; any lookup by id must use exactly this string.
     */
    public static final RegistryObject<SoundEvent> GENERAL_MUSIC_LOOPED =
            registerSound("music.general_looped");
    public static final RegistryObject<SoundEvent> AMBIENCE_RANDOM_01 =
            registerSound("entity.the_one_outside.ambience.random_01");
    public static final RegistryObject<SoundEvent> AMBIENCE_RANDOM_02 =
            registerSound("entity.the_one_outside.ambience.random_02");
    public static final RegistryObject<SoundEvent> AMBIENCE_RANDOM_05 =
            registerSound("entity.the_one_outside.ambience.random_05");

    public static final RegistryObject<SoundEvent> BACKGROUND_MUSIC_01 =
            registerSound("entity.the_one_outside.background_music_01");

    public static final RegistryObject<SoundEvent> BACKGROUND_MUSIC_02 =
            registerSound("entity.the_one_outside.background_music_02");

    public static final RegistryObject<SoundEvent> WOOD_CRACK_01 =
            registerSound("entity.the_one_outside.wood_crack_01");
    public static final RegistryObject<SoundEvent> WOOD_CRACK_02 =
            registerSound("entity.the_one_outside.wood_crack_02");
    public static final RegistryObject<SoundEvent> VOICE_I_WILL_HAVE_YOU =
            registerSound("entity.the_one_outside.voice.i_will_have_you");

    public static final RegistryObject<SoundEvent> VOICE_JAW_HELP =
            registerSound("entity.the_one_outside.voice.jaw_help");

    public static final RegistryObject<SoundEvent> RANDOM_01 =
            registerSound("entity.the_one_outside.random_01");

    public static final RegistryObject<SoundEvent> RANDOM_02 =
            registerSound("entity.the_one_outside.random_02");

    public static final RegistryObject<SoundEvent> RANDOM_05 =
            registerSound("entity.the_one_outside.random_05");
    public static final RegistryObject<SoundEvent> WOOD_CRACKING =
            registerSound("entity.the_one_outside.wood_cracking");
    /**
     * The same name string becomes both the registry entry name and the ResourceLocation path, so
     * "entity.the_one_outside.cave" yields theoneoutside:entity.the_one_outside.cave. The lambda
     * defers SoundEvent creation until the registry fires.
     */
    private static RegistryObject<SoundEvent> registerSound(String name) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("theoneoutside", name);

        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(location));
    }

    /**
     * Must be called once during mod construction; without it none of the RegistryObject fields
     * above ever resolve.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
