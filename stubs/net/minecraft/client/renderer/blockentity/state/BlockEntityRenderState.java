// Stand-in for Minecraft's BlockEntityRenderState (a renderer, not rebuilt).
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
}
