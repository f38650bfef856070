// Stand-in for the recipe viewer's runtime: finds the mods' plugins, runs their registrations, keeps what they add.
package mezz.jei.runtime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableAnimated;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.ClasspathScan;

public final class RecipeViewer implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IJeiHelpers, IGuiHelper {
    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();

    public static RecipeViewer start() {
        try {
            return new RecipeViewer().load();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private RecipeViewer load() throws ReflectiveOperationException {
        for (var root : ClasspathScan.roots().entrySet()) {
            // Only class path roots holding a mod descriptor are scanned; the viewer finds
            // annotated classes in the mod loader's scan data.
            if (!root.getValue().contains("META-INF/neoforge.mods.toml")) continue;
            for (Class<?> type : ClasspathScan.classes(root.getValue())) {
                if (type.isAnnotationPresent(JeiPlugin.class)) plugins.add((IModPlugin) type.getConstructor().newInstance());
            }
        }
        // Only these three hooks run; the viewer also calls a plugin's other registration hooks.
        plugins.forEach(plugin -> plugin.registerCategories(this));
        plugins.forEach(plugin -> plugin.registerRecipes(this));
        plugins.forEach(plugin -> plugin.registerRecipeCatalysts(this));
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> RecipeLayout<T> show(ResourceLocation uid, Predicate<Object> which) {
        RecipeType<?> type = categories.keySet().stream().filter(key -> key.uid().equals(uid)).findFirst().orElseThrow();
        return new RecipeLayout<>((IRecipeCategory<T>) categories.get(type),
                (T) recipes.get(type).stream().filter(which).findFirst().orElseThrow(), this);
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) categories.put(category.getRecipeType(), category);
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        recipes.computeIfAbsent(type, key -> new ArrayList<>()).addAll(added);
    }

    @Override
    public void addRecipeCatalyst(ItemStack stack, RecipeType<?>... types) {
        for (RecipeType<?> type : types) catalysts.computeIfAbsent(type, key -> new ArrayList<>()).add(stack.copy());
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return (graphics, x, y) -> graphics.renderItem(stack, x, y);
    }

    @Override
    public IDrawable getSlotDrawable() {
        // Three flat fills make an 18-pixel box where the viewer draws its slot texture.
        return (graphics, x, y) -> {
            graphics.fill(x, y, x + 18, y + 18, 0xFF373737);
            graphics.fill(x + 1, y + 1, x + 18, y + 18, 0xFFFFFFFF);
            graphics.fill(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B);
        };
    }

    @Override
    public IDrawableAnimated createAnimatedRecipeArrow(int ticksPerCycle) {
        // ticksPerCycle is ignored and a still arrow is drawn; the viewer's arrow fills in over
        // that many ticks.
        return (graphics, x, y) -> {
            graphics.fill(x + 1, y + 6, x + 15, y + 11, 0xFF8B8B8B);
            for (int i = 0; i < 8; i++) graphics.fill(x + 15 + i, y + 1 + i, x + 16 + i, y + 16 - i, 0xFF8B8B8B);
        };
    }
}
