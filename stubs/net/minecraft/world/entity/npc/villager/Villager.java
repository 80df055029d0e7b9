/* Stand-in for the game's Villager: villager data, XP and a list of offer descriptions. It implements the mod's
   VillagerEntityInvoker, the one part Mixin would weave, so newTenants$fillRecipes calls updateTrades. */
package net.minecraft.world.entity.npc.villager;

import com.garnorio.newtenants.mixin.VillagerEntityInvoker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Villager extends Mob implements VillagerEntityInvoker {
    private VillagerData data;
    private List<String> offers;
    private int xp;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        data = new VillagerData(null, null, 1).withType(level.registryAccess(), VillagerType.PLAINS)
                .withProfession(level.registryAccess(), VillagerProfession.NONE);
    }

    public VillagerData getVillagerData() { return data; }
    public void setVillagerData(VillagerData data) { this.data = data; }
    public void setVillagerXp(int xp) { this.xp = xp; }

    /** The offers, filled with the current level's the first time they are asked for. */
    public List<String> getOffers() {
        if (offers == null) updateTrades((ServerLevel) level());
        return offers;
    }

    /** Adds two offers for the current level; a villager without a profession has none. */
    protected void updateTrades(ServerLevel level) {
        if (offers == null) offers = new ArrayList<>();
        Identifier job = BuiltInRegistries.VILLAGER_PROFESSION.getKey(data.profession().value());
        if (job.equals(VillagerProfession.NONE.identifier())) return;
        for (int i = 0; i < 2; i++) offers.add(job.getPath() + " level " + data.level() + " offer " + (offers.size() + 1));
    }

    @Override
    public void newTenants$fillRecipes(ServerLevel level) {
        updateTrades(level);
    }

    @Override
    public String describe() {
        return super.describe() + " profession=" + BuiltInRegistries.VILLAGER_PROFESSION.getKey(data.profession().value())
                + " level=" + data.level() + " xp=" + xp + " offers=" + (offers == null ? 0 : offers.size());
    }
}
