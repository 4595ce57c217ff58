// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer that really writes and reads back bytes.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    private interface IO<T> {
        T run() throws IOException;
    }

    private <T> T io(IO<T> operation) {
        try {
            return operation.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private DataInputStream in() {
        // Copies the bytes on the first read; later writes are never read back, unlike Minecraft's
        // buffer, where reads and writes share one Netty buffer.
        if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return in;
    }

    public int readableBytes() {
        return in == null ? bytes.size() : io(in::available);
    }

    public FriendlyByteBuf writeByte(int value) { return io(() -> { out.writeByte(value); return this; }); }
    public FriendlyByteBuf writeInt(int value) { return io(() -> { out.writeInt(value); return this; }); }
    public FriendlyByteBuf writeDouble(double value) { return io(() -> { out.writeDouble(value); return this; }); }
    public FriendlyByteBuf writeBytes(byte[] value) { return io(() -> { out.write(value); return this; }); }

    public byte readByte() { return io(() -> in().readByte()); }
    public int readInt() { return io(() -> in().readInt()); }
    public double readDouble() { return io(() -> in().readDouble()); }
    public FriendlyByteBuf readBytes(byte[] target) { return io(() -> { in().readFully(target); return this; }); }

    public FriendlyByteBuf writeUtf(String value) {
        if (value.length() > MAX_STRING_LENGTH) throw new IllegalArgumentException("String too big: " + value.length());
        // Uses Java's two-byte length prefix, not Minecraft's VarInt, so the wire format differs.
        return io(() -> { out.writeUTF(value); return this; });
    }

    public String readUtf() {
        return readUtf(MAX_STRING_LENGTH);
    }

    public String readUtf(int maxLength) {
        String value = io(() -> in().readUTF());
        if (value.length() > maxLength) throw new IllegalStateException("String too long: " + value.length() + " > " + maxLength);
        return value;
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        // Writes three ints, 12 bytes, where Minecraft packs the position into one 8-byte long.
        return writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        return new BlockPos(readInt(), readInt(), readInt());
    }

    public FriendlyByteBuf writeUUID(UUID uuid) {
        return io(() -> { out.writeLong(uuid.getMostSignificantBits()); out.writeLong(uuid.getLeastSignificantBits()); return this; });
    }

    public UUID readUUID() {
        return io(() -> new UUID(in().readLong(), in().readLong()));
    }

    public FriendlyByteBuf writeNbt(CompoundTag tag) {
        return io(() -> {
            out.writeBoolean(tag != null);
            if (tag != null) tag.write(out);
            return this;
        });
    }

    public CompoundTag readNbt() {
        return io(() -> in().readBoolean() ? CompoundTag.read(in()) : null);
    }
}
