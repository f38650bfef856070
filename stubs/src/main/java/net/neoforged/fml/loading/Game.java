// Stand-in for the game and its mod loader: finds the mods on the classpath, constructs each with its mod bus,
// fills the registries through registry events, loads datapack recipes and starts one client with its
// integrated server (a server level mirrored into a client level).
package net.neoforged.fml.loading;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Game {
    private static final Logger LOGGER = LoggerFactory.getLogger(Game.class);
    public static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    public static final Map<String, Object> MODS = new LinkedHashMap<>();
    public static Level server;
    public static Level client;
    public static Player player;

    private Game() {
    }

    public static synchronized void start() {
        if (server != null) return;
        Fluids.EMPTY.toString();
        Blocks.AIR.toString();
        Items.AIR.toString();
        BuiltInRegistries.RECIPE_TYPE.register(ResourceLocation.withDefaultNamespace("smelting"), RecipeType.SMELTING);
        BuiltInRegistries.RECIPE_SERIALIZER.register(ResourceLocation.withDefaultNamespace("smelting"), SmeltingRecipe.SERIALIZER);
        ClasspathScan.roots().forEach(Game::loadMods);
        for (Registry<?> registry : BuiltInRegistries.ALL) post(() -> new RegisterEvent(registry));
        post(RegisterCapabilitiesEvent::new);
        post(RegisterMenuScreensEvent::new);
        Language.load(Game.class.getClassLoader());

        RecipeManager serverRecipes = new RecipeManager();
        RecipeManager clientRecipes = new RecipeManager();
        serverRecipes.replaceRecipes(loadRecipes());
        List<RecipeHolder<?>> synced = new ArrayList<>();
        // Each recipe is encoded and decoded through its stream codec to make the client's copy,
        // in place of the game sending recipes over the network.
        for (RecipeHolder<?> holder : serverRecipes.getRecipes()) synced.add(send(holder));
        clientRecipes.replaceRecipes(synced);
        client = new Level(true, 42L, clientRecipes, null);
        server = new Level(false, 42L, serverRecipes, client);
        Minecraft.getInstance().level = client;
        Minecraft.getInstance().player = new Player(client, BlockPos.ZERO, Direction.NORTH);
        player = new Player(server, BlockPos.ZERO, Direction.NORTH);
    }

    public static void tick() {
        server.tick();
    }

    private static void post(java.util.function.Supplier<Event> event) {
        for (IEventBus bus : MOD_BUSES.values()) bus.post(event.get());
    }

    private static void loadMods(Path root, List<String> files) {
        // Reads the mods file line by line and takes only modId lines under [[mods]], where the
        // loader parses the whole file as TOML.
        if (!files.contains("META-INF/neoforge.mods.toml")) return;
        String section = "";
        for (String line : ClasspathScan.read(root, "META-INF/neoforge.mods.toml").split("\n")) {
            line = line.strip();
            if (line.startsWith("[")) section = line;
            if (section.equals("[[mods]]") && line.matches("modId\\s*=\\s*\"[^\"]+\"")) {
                loadMod(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')), files);
            }
        }
    }

    private static void loadMod(String modId, List<String> files) {
        IEventBus bus = BusBuilder.builder().build();
        MOD_BUSES.put(modId, bus);
        try {
            Class<?> modClass = null;
            for (Class<?> type : ClasspathScan.classes(files)) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) modClass = type;
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                // Subscribers are chosen as if on a physical client, whereas the loader matches
                // them against the side it actually runs on.
                if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(Dist.CLIENT)) bus.register(type);
            }
            if (modClass == null) throw new IllegalStateException("No @Mod class for " + modId);
            // Only a constructor taking just the mod bus is accepted; the loader also accepts
            // constructors taking the mod container or the side, in any order.
            MODS.put(modId, modClass.getConstructor(IEventBus.class).newInstance(bus));
            LOGGER.info("Loaded mod {}", modId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to load mod " + modId, e);
        }
    }

    private static List<RecipeHolder<?>> loadRecipes() {
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        for (String file : ClasspathScan.find("data/[^/]+/recipe/.+\\.json")) {
            String ns = file.split("/")[1];
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(ns, file.substring(("data/" + ns + "/recipe/").length(), file.length() - 5));
            try (var in = Game.class.getClassLoader().getResourceAsStream(file)) {
                JsonObject json = JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
                ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
                if (!BuiltInRegistries.RECIPE_SERIALIZER.containsKey(type)) throw new IllegalStateException("Unknown recipe type " + type);
                DataResult<? extends Recipe<?>> result = BuiltInRegistries.RECIPE_SERIALIZER.get(type).codec().decode(json);
                if (result.isError()) throw new IllegalStateException(result.error().orElseThrow());
                recipes.add(new RecipeHolder<>(id, result.getOrThrow()));
            } catch (Exception e) {
                LOGGER.error("Parsing error loading recipe {}: {}", id, e.getMessage());
            }
        }
        return recipes;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Recipe<?>> RecipeHolder<T> send(RecipeHolder<T> holder) {
        RecipeSerializer<T> serializer = (RecipeSerializer<T>) holder.value().getSerializer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        serializer.streamCodec().encode(buf, holder.value());
        return new RecipeHolder<>(holder.id(), serializer.streamCodec().decode(buf));
    }
}
