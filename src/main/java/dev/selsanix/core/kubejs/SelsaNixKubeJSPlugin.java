/*
 * Registers the MM styled-text helper with KubeJS, so scripts can call its static methods under
 * the name MM.
 */
package dev.selsanix.core.kubejs;

import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;

public class SelsaNixKubeJSPlugin implements KubeJSPlugin {

    @Override
    public void registerBindings(BindingRegistry bindings) {
        bindings.add("MM", MM.class);
    }
}
