// Stand-in for MCEF's MCEFRenderer (a renderer, not rebuilt), which the mod's diagnostic mixin hooks.
package com.cinemamod.mcef;

public class MCEFRenderer {
}
