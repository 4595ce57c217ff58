// Stand-in for Minecraft's CompoundTag: named values, written to and read from bytes.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Entries keep insertion order, as plain Java values rather than tags.
 */
public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(tag -> tag, value -> (CompoundTag) value);

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putBoolean(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void put(String key, Tag value) { values.put(key, value); }

    public <T> void store(String key, Codec<T> codec, T value) {
        values.put(key, codec.encode(value));
    }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        return Optional.ofNullable(values.get(key)).map(codec::decode);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    private Optional<Number> number(String key) {
        return values.get(key) instanceof Number n ? Optional.of(n) : Optional.empty();
    }

    public Optional<Boolean> getBoolean(String key) { return number(key).map(n -> n.byteValue() != 0); }
    public Optional<Integer> getInt(String key) { return number(key).map(Number::intValue); }
    public Optional<Long> getLong(String key) { return number(key).map(Number::longValue); }
    public Optional<Float> getFloat(String key) { return number(key).map(Number::floatValue); }

    public Optional<String> getString(String key) {
        return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return values.get(key) instanceof CompoundTag t ? Optional.of(t) : Optional.empty();
    }

    public Optional<ListTag> getList(String key) {
        return values.get(key) instanceof ListTag t ? Optional.of(t) : Optional.empty();
    }

    /**
     * Unlike NBT, which ends a compound with an end tag, this writes an entry count first, so
     * these bytes are not the game's NBT.
     */
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.size());
        for (Map.Entry<String, Object> e : values.entrySet()) {
            out.writeUTF(e.getKey());
            writeValue(out, e.getValue());
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int i = in.readInt(); i > 0; i--) {
            tag.values.put(in.readUTF(), readValue(in));
        }
        return tag;
    }

    static void writeValue(DataOutput out, Object value) throws IOException {
        if (value instanceof Byte b) { out.writeByte(1); out.writeByte(b); }
        else if (value instanceof Integer i) { out.writeByte(3); out.writeInt(i); }
        else if (value instanceof Long l) { out.writeByte(4); out.writeLong(l); }
        else if (value instanceof Float f) { out.writeByte(5); out.writeFloat(f); }
        else if (value instanceof Double d) { out.writeByte(6); out.writeDouble(d); }
        else if (value instanceof String s) { out.writeByte(8); out.writeUTF(s); }
        else if (value instanceof ListTag l) { out.writeByte(9); l.write(out); }
        else { out.writeByte(10); ((CompoundTag) value).write(out); }
    }

    /**
     * Any unknown type byte is read as a compound here; the game rejects unknown tag ids.
     */
    static Object readValue(DataInput in) throws IOException {
        return switch (in.readByte()) {
            case 1 -> in.readByte();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            case 8 -> in.readUTF();
            case 9 -> ListTag.read(in);
            default -> read(in);
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag t && t.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
