// Stand-in for the game's Player: the type Forge's player events hand out.
package net.minecraft.world.entity.player;

public class Player {
}
