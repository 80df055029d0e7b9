/*
 * Stand-in only (no such class in the game): the hub where the stand-in server posts every
 * happening to all three loaders' hooks (Fabric API events, Forge's and NeoForge's buses); only the
 * loaded loader has listeners. It also knows the run directory, which the loaders' config-dir
 * stand-ins read, and reset starts a run afresh with no listeners anywhere.
 */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class LoaderEvents {
    private static Path runDir = Path.of("run");

    static {
        // The bus logs through log4j-api alone; its simple logger keeps it from complaining.
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
    }

    private LoaderEvents() {
    }

    /** A new run in this directory: every loader hook loses its listeners. Call before the entry point. */
    public static void reset(Path dir) {
        runDir = dir;
        Event.resetAll();
        MinecraftForge.EVENT_BUS = new net.minecraftforge.eventbus.api.IEventBus();
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
    }

    /** The run's config folder, created when missing. */
    public static Path configDir() {
        try {
            return Files.createDirectories(runDir.resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, RegistryAccess.INSTANCE, Commands.CommandSelection.DEDICATED);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** False when a loader's listener cancelled the joining. */
    public static boolean entityJoining(ServerLevel level, Entity entity) {
        return !MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.EntityJoinLevelEvent(entity, level))
                && !NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, level)).isCanceled();
    }

    public static void entityJoined(ServerLevel level, Entity entity) {
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, level);
    }

    /** Runs after the server advanced the level's time. */
    public static void levelTick(ServerLevel level) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(level);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
    }

    public static void livingDied(LivingEntity entity, DamageSource source) {
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDeathEvent(entity, source));
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(entity, source));
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(entity, source);
    }

    public static void used(Player player, Entity target) {
        UseEntityCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, target, null);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerInteractEvent.EntityInteract(player, target));
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, target));
    }

    public static void converted(Mob previous, Mob converted) {
        ServerLivingEntityEvents.MOB_CONVERSION.invoker().onConversion(previous, converted, false);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingConversionEvent.Post(previous, converted));
        NeoForge.EVENT_BUS.post(new LivingConversionEvent.Pre(previous, converted));
    }
}
