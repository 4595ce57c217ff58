package net.meltavik.wd.utilities.serialization;

import java.util.UUID;

/**
 * A player, by name and UUID.
 */
public class NameUUIDPair {
    public final String name;
    public final UUID uuid;

    public NameUUIDPair(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }
}
