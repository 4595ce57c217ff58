// Stand-in for Minecraft's ListTag: a list of tags, written to and read from bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Each element is written with its own type byte; the game's ListTag writes one type for all.
 */
public class ListTag implements Tag {
    private final List<Object> values = new ArrayList<>();

    public void add(Tag value) {
        values.add(value);
    }

    public int size() {
        return values.size();
    }

    public Optional<CompoundTag> getCompound(int index) {
        return values.get(index) instanceof CompoundTag t ? Optional.of(t) : Optional.empty();
    }

    void write(DataOutput out) throws IOException {
        out.writeInt(values.size());
        for (Object value : values) {
            CompoundTag.writeValue(out, value);
        }
    }

    static ListTag read(DataInput in) throws IOException {
        ListTag list = new ListTag();
        for (int i = in.readInt(); i > 0; i--) {
            list.values.add(CompoundTag.readValue(in));
        }
        return list;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag t && t.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
