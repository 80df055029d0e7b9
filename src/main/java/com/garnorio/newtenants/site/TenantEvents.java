/*
 * Reacts to events for entities carrying the new_tenants_tenant tag and updates the site that
 * lists them. Each handler gets the server level, finds the SiteRecord through
 * SiteState.findByTenant, changes it, and calls setDirty so the change is saved and the witch
 * cache refreshed. A death removes the tenant and may drop leader loot or resolve a hostile site.
 * Interacting with a friendly site's leader may grant an advancement, and a conversion moves the
 * tenant's place onto the new entity. keepsOut tells the loaders which entering witch a site keeps
 * out.
 */
package com.garnorio.newtenants.site;

import com.garnorio.newtenants.advancement.Advancements;
import com.garnorio.newtenants.config.NewTenantsConfig;
import com.garnorio.newtenants.story.TenantStories;
import com.garnorio.newtenants.story.TenantStory;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * Handles tenant deaths, interactions and conversions.
 */
public final class TenantEvents {
    private TenantEvents() {
    }

    public static void onDeath(final LivingEntity entity, final DamageSource source) {
        // Client-side deaths and untagged entities end here, as does a tagged entity that no site
        // lists.
        if (!(entity.level() instanceof ServerLevel world) || !isTenant(entity)) {
            return;
        }
        final SiteState state = SiteState.get(world);
        final UUID tenant = entity.getUUID();
        final SiteRecord site = state.findByTenant(tenant);
        if (site == null) {
            return;
        }

        // The story is looked up first; without one a hostile site is neither looted nor resolved.
        final TenantStory story = TenantStories.forStructure(world, site.structure);
        site.removeTenant(tenant);
        site.lastDeath = world.getGameTime();

        final boolean defended = site.variant == Variant.HOSTILE && story != null;
        // Loot comes only from the leader's death, and dropLeaderLoot's dropped flag stops a
        // second drop.
        if (defended && tenant.equals(site.leader)) {
            dropLeaderLoot(world, site, story, entity, source);
        }

        // A hostile site is resolved once all of its tenants are dead.
        if (defended && site.tenants.isEmpty() && !site.resolved) {
            site.resolved = true;
            // The advancement goes only to a ServerPlayer credited by the damage source; other
            // killers still resolve the site.
            if (source.getEntity() instanceof ServerPlayer player) {
                Advancements.grant(player, story.id() + "_hostile");
            }
        }
        // Saves even when only lastDeath and the tenant list changed.
        state.setDirty();
    }

    /**
     * Drops the leader loot table for the story, once per site.
     */
    private static void dropLeaderLoot(
            final ServerLevel world,
            final SiteRecord site,
            final TenantStory story,
            final LivingEntity leader,
            final DamageSource source
    ) {
        // The flag is set before the drop, so the table is rolled at most once per site.
        if (site.dropped) {
            return;
        }
        site.dropped = true;

        // The table id is the new_tenants namespace with the path leader/ followed by the story
        // id.
        final ResourceKey<LootTable> table = ResourceKey.create(
                Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("new_tenants", "leader/" + story.id())
        );
        // The boolean tells the loot call whether a player caused the death.
        leader.dropFromLootTable(world, source, source.getEntity() instanceof Player, table);
    }

    public static void onInteract(final Player player, final Entity target) {
        if (!(player instanceof ServerPlayer serverPlayer) || !(target.level() instanceof ServerLevel world)) {
            return;
        }
        // Spectators, a disabled config and untagged targets end here.
        if (serverPlayer.isSpectator() || !NewTenantsConfig.get().enabled || !isTenant(target)) {
            return;
        }
        final SiteRecord site = SiteState.get(world).findByTenant(target.getUUID());
        // Only the leader of a friendly site can earn the advancement; nothing in the state
        // changes, so nothing is marked dirty.
        if (site == null || site.variant != Variant.FRIENDLY || !target.getUUID().equals(site.leader)) {
            return;
        }
        final TenantStory story = TenantStories.forStructure(world, site.structure);
        if (story != null && story.earnsFriendlyAdvancement(serverPlayer)) {
            Advancements.grant(serverPlayer, story.id() + "_friendly");
        }
    }

    /**
     * Carries a tenant's place, leadership, tag and home over to the entity
     * it converted into.
     */
    public static void onConversion(final Entity previous, final Entity converted) {
        if (!(previous.level() instanceof ServerLevel world) || !isTenant(previous)) {
            return;
        }
        final SiteState state = SiteState.get(world);
        final SiteRecord site = state.findByTenant(previous.getUUID());
        if (site == null) {
            return;
        }

        // replaceTenant keeps the tenant's list position and home, so movedIn stays correct and
        // later lookups by the new UUID find the site.
        site.replaceTenant(previous.getUUID(), converted.getUUID());
        if (previous.getUUID().equals(site.leader)) {
            site.leader = converted.getUUID();
        }
        // The converted entity needs the tag, or isTenant would reject it and later deaths and
        // interactions would not reach its site.
        converted.addTag("new_tenants_tenant");
        // Copies the old mob's home center and radius when both entities are mobs and the old one
        // had a home.
        if (converted instanceof Mob mob && previous instanceof Mob old && old.hasHome()) {
            mob.setHomeTo(old.getHomePosition(), old.getHomeRadius());
        }
        state.setDirty();
    }

    /**
     * Whether an entity entering a level is a witch, no tenant, standing where a site keeps witches
     * out.
     */
    public static boolean keepsOut(final Entity entity) {
        return entity instanceof Witch && !isTenant(entity) && entity.level() instanceof ServerLevel world
                && SiteState.get(world).keepsWitchesOut(world, entity.blockPosition());
    }

    /**
     * Tenancy is decided by this entity tag alone; handlers check site membership separately.
     */
    private static boolean isTenant(final Entity entity) {
        return entity.entityTags().contains("new_tenants_tenant");
    }
}
