/*
 * Stand-in for the game's CommandSourceStack: the console's player as a command source. Its
 * permissions come from the player's command level; feedback is printed to the console's stream.
 */
package net.minecraft.commands;

import java.io.PrintStream;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final PrintStream out;

    public CommandSourceStack(ServerPlayer player, PrintStream out) {
        this.player = player;
        this.out = out;
    }

    public PermissionSet permissions() {
        return permission -> permission instanceof Permission.HasCommandLevel level
                && player.getPermissionLevel() >= level.level().ordinal();
    }

    public ServerLevel getLevel() {
        return (ServerLevel) player.level();
    }

    public Vec3 getPosition() {
        return player.position();
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        out.println(message.get().getString());
    }

    public void sendFailure(Component message) {
        out.println("Failed: " + message.getString());
    }
}
