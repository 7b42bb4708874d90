// Stand-in for Minecraft's Item: a kind of item, known by the id it is registered with.
package net.minecraft.world.item;

public class Item {
}
