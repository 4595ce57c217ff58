// Stand-in for Mojang's authlib GameProfile (not on Maven Central): a player's UUID and name.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
