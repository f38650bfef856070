// Stand-in for the recipe viewer's tooltip builder: collects the lines of one tooltip.
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.Component;

public interface ITooltipBuilder {
    void add(Component line);
}
