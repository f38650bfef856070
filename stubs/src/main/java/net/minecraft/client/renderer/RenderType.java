// Stand-in for the game's render type (a model layer); only named as a parameter type.
package net.minecraft.client.renderer;

public class RenderType {
}
