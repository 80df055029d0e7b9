/*
 * Registers the operator-only /newtenants command, with info, spawn and reset subcommands that
 * each act on the site nearest the command source. Every handler first resolves that site through
 * nearest, which reports its own failure. Info then reads the saved SiteRecord, while spawn and
 * reset require the whole site to be loaded before they hand it to SiteManager. Handlers return 1
 * on success and 0 on failure, as Brigadier expects.
 */
package com.garnorio.newtenants.command;

import com.garnorio.newtenants.site.Site;
import com.garnorio.newtenants.site.SiteFinder;
import com.garnorio.newtenants.site.SiteManager;
import com.garnorio.newtenants.site.SiteRecord;
import com.garnorio.newtenants.site.SiteState;
import com.garnorio.newtenants.tenant.Interior;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;

public final class NewTenantsCommand {

    /**
     * Block radius passed to SiteFinder.nearestByBounds and quoted in the failure message.
     */
    private static final int SEARCH_RANGE = 64;

    private NewTenantsCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("newtenants")
                .requires(source -> source.permissions().hasPermission(
                        new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS)))
                .then(Commands.literal("info").executes(NewTenantsCommand::info))
                .then(Commands.literal("spawn").executes(NewTenantsCommand::spawn))
                .then(Commands.literal("reset").executes(NewTenantsCommand::reset)));
    }

    private static int info(CommandContext<CommandSourceStack> context) {
        Site site = nearest(context.getSource());
        if (site == null) return 0;
        SiteRecord record = SiteState.get(site.world()).peek(site.key());
        CommandSourceStack source = context.getSource();
        String prefix = site.structureId() + ": ";
        String text;
        // With no record yet, the site is previewed through SiteManager.rollTenants and
        // rollVariant instead of being read from state.
        if (record == null) {
            text = SiteManager.rollTenants(site)
                    ? prefix + "no tenants have moved in yet (would be "
                            + SiteManager.rollVariant(site).id() + ")"
                    : prefix + "stays empty";
        } else if (record.empty) {
            text = prefix + "stays empty";
        } else if (!record.spawned) {
            text = prefix + "no tenants have moved in yet (would be " + record.variant.id() + ")";
        } else if (record.tenants.isEmpty() && record.resolved) {
            text = record.leader == null
                    ? prefix + "site finished, nobody moved in"
                    : prefix + "all tenants dead, site finished";
        } else {
            // The remaining cases, with tenants still listed or a site not yet resolved, report
            // the alive count out of movedIn, for example 2/3, plus the variant id.
            text = prefix + "tenants alive " + SiteManager.countAlive(site, record)
                    + "/" + record.movedIn() + ", " + record.variant.id();
        }
        // The lambda needs an effectively final copy, since text is assigned in several branches.
        String message = text;
        // The true flag also broadcasts the message to other operators.
        source.sendSuccess(() -> Component.literal(message), true);
        return 1;
    }

    private static int spawn(CommandContext<CommandSourceStack> context) {
        Site site = nearest(context.getSource());
        if (site == null) return 0;
        // Spawning and resetting are refused unless Interior.isLoaded holds for the site's whole
        // bounds, and isFullyLoaded sends the failure message itself.
        if (!isFullyLoaded(context, site)) return 0;
        if (!SiteManager.forceSpawn(site)) {
            context.getSource().sendFailure(Component.literal(
                    "No tenant could spawn at " + site.structureId()));
            return 0;
        }
        context.getSource().sendSuccess(
                () -> Component.literal("Tenants spawned at " + site.structureId()), true);
        return 1;
    }

    private static int reset(CommandContext<CommandSourceStack> context) {
        Site site = nearest(context.getSource());
        if (site == null) return 0;
        if (!isFullyLoaded(context, site)) return 0;
        SiteManager.reset(site);
        context.getSource().sendSuccess(
                () -> Component.literal("Record removed for " + site.structureId()), true);
        return 1;
    }

    private static boolean isFullyLoaded(CommandContext<CommandSourceStack> context, Site site) {
        if (Interior.isLoaded(site.world(), site.bounds())) return true;
        context.getSource().sendFailure(Component.literal("The site is not fully loaded"));
        return false;
    }

    /**
     * Returns null after sending its own failure message, so callers only need to return 0.
     */
    private static Site nearest(CommandSourceStack source) {
        Site site = SiteFinder.nearestByBounds(
                source.getLevel(), source.getPosition(), SEARCH_RANGE);
        if (site == null) {
            source.sendFailure(Component.literal("No site within " + SEARCH_RANGE + " blocks"));
        }
        return site;
    }

}
