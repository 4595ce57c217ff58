/*
 * Defines the server-to-client payloads, each a record with a fixed channel identifier and a
 * stream codec built from its own write and read. Each read must consume fields in exactly the
 * order write produced them, because the buffer carries no field names and one mismatch shifts
 * every later field. Block sides travel as a single byte holding a BlockSide ordinal. OpenGui
 * packs several dialog kinds into one payload whose layout depends on its first byte.
 */
package net.meltavik.wd.net;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public class S2CPayloads {

    /**
     * Carries a block position and an NBT compound that describes a screen for that block.
     */
    public record AddScreen(BlockPos pos, CompoundTag screenData) implements CustomPacketPayload {
        public static final Type<AddScreen> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "add_screen"));
        /**
         * ofMember pairs the instance write with the static read, so encoding and decoding both
         * live in this record.
         */
        public static final StreamCodec<FriendlyByteBuf, AddScreen> CODEC =
            StreamCodec.ofMember(AddScreen::write, AddScreen::read);

        private static AddScreen read(FriendlyByteBuf buf) {
            return new AddScreen(buf.readBlockPos(), buf.readNbt());
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeNbt(screenData);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Names one screen face by its block position and side ordinal.
     */
    public record RemoveScreen(BlockPos pos, byte side) implements CustomPacketPayload {
        public static final Type<RemoveScreen> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "remove_screen"));
        public static final StreamCodec<FriendlyByteBuf, RemoveScreen> CODEC =
            StreamCodec.ofMember(RemoveScreen::write, RemoveScreen::read);

        private static RemoveScreen read(FriendlyByteBuf buf) {
            return new RemoveScreen(buf.readBlockPos(), buf.readByte());
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeByte(side);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Pairs a screen face with a URL string, which writeUtf sends with a length prefix.
     */
    public record ScreenUpdate(BlockPos pos, byte side, String url) implements CustomPacketPayload {
        public static final Type<ScreenUpdate> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "screen_update"));
        public static final StreamCodec<FriendlyByteBuf, ScreenUpdate> CODEC =
            StreamCodec.ofMember(ScreenUpdate::write, ScreenUpdate::read);

        private static ScreenUpdate read(FriendlyByteBuf buf) {
            return new ScreenUpdate(buf.readBlockPos(), buf.readByte(), buf.readUtf());
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeByte(side);
            buf.writeUtf(url);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Wire layout is the block position, the side byte, two 4-byte ints for the click point, and
     * then the button as one byte.
     */
    public record ForwardClick(BlockPos pos, byte side, int x, int y, int button) implements CustomPacketPayload {
        public static final Type<ForwardClick> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "forward_click"));
        public static final StreamCodec<FriendlyByteBuf, ForwardClick> CODEC =
            StreamCodec.ofMember(ForwardClick::write, ForwardClick::read);

        private static ForwardClick read(FriendlyByteBuf buf) {
            return new ForwardClick(buf.readBlockPos(), buf.readByte(), buf.readInt(), buf.readInt(), buf.readByte());
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeByte(side);
            buf.writeInt(x);
            buf.writeInt(y);
            // writeByte keeps only the low 8 bits of the int button, and readByte returns a signed
            // byte widened to int, so only button codes from 0 to 127 come back unchanged.
            buf.writeByte(button);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Answers a JavaScript call, identified by callbackId, with a response string.
     */
    public record JSResponse(String callbackId, String response) implements CustomPacketPayload {
        public static final Type<JSResponse> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "js_response"));
        public static final StreamCodec<FriendlyByteBuf, JSResponse> CODEC =
            StreamCodec.ofMember(JSResponse::write, JSResponse::read);

        private static JSResponse read(FriendlyByteBuf buf) {
            return new JSResponse(buf.readUtf(), buf.readUtf());
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeUtf(callbackId);
            // A null response is written as an empty string, so readUtf on the other side yields
            // an empty string, not null.
            buf.writeUtf(response != null ? response : "");
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * guiType decides which of the other fields are on the wire, and any field it leaves out is
     * rebuilt with a default when read.
     */
    public record OpenGui(byte guiType, BlockPos pos, byte side, String url, int intData) implements CustomPacketPayload {
        public static final Type<OpenGui> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "open_gui"));
        public static final StreamCodec<FriendlyByteBuf, OpenGui> CODEC =
            StreamCodec.ofMember(OpenGui::write, OpenGui::read);

        private static OpenGui read(FriendlyByteBuf buf) {
            byte type = buf.readByte();
            BlockPos pos = null;
            byte side = 0;
            String url = "";
            int intData = 0;

            // Types 0 to 2 carry a position and a side, plus a URL only for type 0. Type 3 carries
            // only intData, and types 4 and 5 carry only a position. Any other type has nothing
            // after it, which leaves pos null, side 0, url empty and intData 0.
            switch (type) {
                case 0: case 1: case 2:
                    pos = buf.readBlockPos();
                    side = buf.readByte();
                    if (type == 0) url = buf.readUtf();
                    break;
                case 3:
                    intData = buf.readInt();
                    break;
                case 4: case 5:
                    pos = buf.readBlockPos();
                    break;
            }
            return new OpenGui(type, pos, side, url, intData);
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeByte(guiType);
            // This switch must mirror read case by case. For example, type 3 with intData 7
            // encodes as the byte 3 followed by the int 7, five bytes in all.
            switch (guiType) {
                case 0: case 1: case 2:
                    buf.writeBlockPos(pos);
                    buf.writeByte(side);
                    if (guiType == 0) buf.writeUtf(url);
                    break;
                case 3:
                    buf.writeInt(intData);
                    break;
                case 4: case 5:
                    buf.writeBlockPos(pos);
                    break;
            }
        }

        @Override
        public Type<? extends CustomPacketPayload> type() { return TYPE; }
    }
}
