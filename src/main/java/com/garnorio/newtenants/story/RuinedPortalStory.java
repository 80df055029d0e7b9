/*
 * Gives a ruined portal one tenant, standing on top of the site box or else near its anchor. When
 * hostile, that is a zombified piglin keeper holding a golden sword; when friendly, a mason
 * villager named after the site. The portal stands in the open, so it keeps the story defaults:
 * no interior lighting and no lamps.
 */
package com.garnorio.newtenants.story;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.tenant.TenantFactory;
import com.garnorio.newtenants.tenant.TenantSpots;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.ZombifiedPiglin;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Ruined Portal: a sword-bearing zombified piglin keeper when hostile, a mason when friendly.
 */
final class RuinedPortalStory implements TenantStory {
    /** Attempts for a spot on top of the site box, then for one near the anchor. */
    private static final int TRIES = 16;
    private static final int NEAR_TRIES = 16;

    @Override
    public String id() {
        return "ruined_portal";
    }

    @Override
    public List<Mob> spawnHostile(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();
        ZombifiedPiglin keeper = TenantFactory.create(site, EntityTypes.ZOMBIFIED_PIGLIN, spot(site),
                Component.translatableWithFallback("new_tenants.name.portal_keeper", "Portal Keeper %s", site.name()));
        if (keeper != null) keeper.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.GOLDEN_SWORD));
        TenantFactory.spawnInto(tenants, site, keeper);
        return tenants;
    }

    @Override
    public List<Mob> spawnFriendly(Site site, SiteRecord record) {
        List<Mob> tenants = new ArrayList<>();
        TenantFactory.spawnInto(tenants, site, TenantFactory.createVillager(
                site, spot(site), VillagerProfession.MASON, 3, Component.literal(site.name())));
        return tenants;
    }

    /** A standing spot on top of the site box, else one near its anchor; {@code null} if none fits. */
    private static @Nullable BlockPos spot(Site site) {
        BlockPos top = TenantSpots.onTop(site.world(), site.box(), TRIES);
        return top != null ? top : TenantSpots.near(site.world(), site.anchor(), NEAR_TRIES, pos -> true);
    }
}
