/* Stand-in for the game's LootTable: data/<ns>/loot_table/<path>.json from the class path, read once. Pools roll
   `rolls` times (a number or {min, max}) over weighted entries; item entries may carry a set_count function. */
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());
    private static final Map<ResourceKey<LootTable>, LootTable> LOADED = new HashMap<>();
    private final JsonArray pools;

    private LootTable(JsonArray pools) {
        this.pools = pools;
    }

    /** The table, or EMPTY when there is no such file. */
    public static LootTable get(ResourceKey<LootTable> key) {
        return LOADED.computeIfAbsent(key, LootTable::load);
    }

    private static LootTable load(ResourceKey<LootTable> key) {
        Identifier id = key.identifier();
        String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        try (InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return EMPTY;
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return new LootTable(json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Takes a RandomSource where the game's table takes loot parameters; conditions, bonus rolls,
     * quality and luck are ignored, and stacks are not split by their maximum size.
     */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> items = new ArrayList<>();
        for (JsonElement element : pools) {
            JsonObject pool = element.getAsJsonObject();
            JsonArray entries = pool.getAsJsonArray("entries");
            int total = 0;
            for (JsonElement entry : entries) total += weight(entry);
            for (int roll = number(pool.get("rolls"), random); roll > 0 && total > 0; roll--) {
                int pick = random.nextInt(total);
                for (JsonElement e : entries) {
                    if ((pick -= weight(e)) >= 0) continue;
                    // An entry without a name (minecraft:empty) gives nothing.
                    JsonObject entry = e.getAsJsonObject();
                    // Only the entry's name is read; its type and conditions are not, so tag,
                    // nested table and alternative entries that the game expands are not handled.
                    int count = entry.has("name") ? count(entry, random) : 0;
                    if (count > 0) items.add(new ItemStack(Items.byId(Identifier.parse(entry.get("name").getAsString())), count));
                    break;
                }
            }
        }
        return items;
    }

    private static int weight(JsonElement entry) {
        JsonElement weight = entry.getAsJsonObject().get("weight");
        return weight == null ? 1 : weight.getAsInt();
    }

    /** The last set_count's count, else 1. */
    private static int count(JsonObject entry, RandomSource random) {
        int count = 1;
        if (entry.has("functions")) {
            for (JsonElement function : entry.getAsJsonArray("functions")) {
                JsonObject f = function.getAsJsonObject();
                // Only set_count is applied, without its add flag or conditions; every other item
                // function the game would run is skipped.
                if (f.get("function").getAsString().endsWith("set_count")) count = number(f.get("count"), random);
            }
        }
        return count;
    }

    /** A number, {value}, or {min, max} rolled inclusive; absent counts as 1. */
    private static int number(JsonElement n, RandomSource random) {
        if (n == null) return 1;
        if (n.isJsonPrimitive()) return (int) n.getAsFloat();
        JsonObject range = n.getAsJsonObject();
        if (range.has("value")) return (int) range.get("value").getAsFloat();
        return random.nextIntBetweenInclusive((int) range.get("min").getAsFloat(), (int) range.get("max").getAsFloat());
    }
}
