/* Stand-in for the game's ServerPlayer: the console's player, named by its custom name, with a game mode
   (spectator or not), a command permission level and its advancements. */
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private boolean spectator;
    private int permissionLevel;

    public ServerPlayer(ServerLevel level, String name) {
        super(EntityTypes.PLAYER, level);
        setCustomName(Component.literal(name));
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }
    public boolean isSpectator() { return spectator; }
    public void setSpectator(boolean spectator) { this.spectator = spectator; }
    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public PlayerAdvancements getAdvancements() { return advancements; }
}
