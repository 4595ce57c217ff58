// Stand-in for Minecraft's NbtIo: a CompoundTag saved to and loaded from a file.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class NbtIo {
    public static void write(CompoundTag tag, Path path) throws IOException {
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(path))) {
            tag.write(out);
        }
    }

    /** @return the tag in the file, or null if there is no file */
    public static CompoundTag read(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(path))) {
            return CompoundTag.read(in);
        }
    }
}
