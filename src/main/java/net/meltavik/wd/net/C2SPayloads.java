/*
 * Defines the wire formats of the client-to-server packets as records implementing
 * CustomPacketPayload. Each record pairs a TYPE identifier in the webdisplays namespace with a
 * StreamCodec built from a private static read and a private write. In each record, read must
 * consume fields in exactly the order write produces them. Several formats are conditional:
 * ScreenCtrl and ServerAction choose fields by a leading type or action number, and RedstoneCtrl
 * and ServerAction check counts against the remaining bytes before allocating.
 */
package net.meltavik.wd.net;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Container class for client-to-server packet payloads
 */
public class C2SPayloads {
    // WebDisplays packets (play phase)

    public record ClickScreen(BlockPos pos, byte side, int x, int y, int button) implements CustomPacketPayload {
        /**
         * The networking layer uses this identifier to route the payload to the receiver
         * registered for ClickScreen.TYPE.
         */
        public static final Type<ClickScreen> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "click_screen"));

        /**
         * StreamCodec.ofMember takes the encoder as (value, buffer), so the record's own write
         * method is called on the value.
         */
        public static final StreamCodec<FriendlyByteBuf, ClickScreen> CODEC = StreamCodec.ofMember(
            (value, buf) -> value.write(buf),
            buf -> read(buf)
        );

        private static ClickScreen read(FriendlyByteBuf buf) {
            // Read order matches write: block position, side byte, x, y, then the button byte. The
            // button travels as one signed byte, so only values from -128 to 127 come back
            // unchanged.
            return new ClickScreen(buf.readBlockPos(), buf.readByte(), buf.readInt(), buf.readInt(), buf.readByte());
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            // The side is the BlockSide ordinal; receivers mask it with 255 before indexing.
            buf.writeByte(side);
            buf.writeInt(x);
            buf.writeInt(y);
            buf.writeByte(button);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SetURL(BlockPos pos, byte side, String url) implements CustomPacketPayload {
        public static final Type<SetURL> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "set_url"));

        public static final StreamCodec<FriendlyByteBuf, SetURL> CODEC = StreamCodec.ofMember(
            (value, buf) -> value.write(buf),
            buf -> read(buf)
        );

        private static SetURL read(FriendlyByteBuf buf) {
            // Decoding fails if the URL is longer than 1024 characters.
            return new SetURL(buf.readBlockPos(), buf.readByte(), buf.readUtf(1024));
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeByte(side);
            buf.writeUtf(url);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record ReportVideoTime(BlockPos pos, byte side, String url, double time) implements CustomPacketPayload {
        public static final Type<ReportVideoTime> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "report_video_time"));

        public static final StreamCodec<FriendlyByteBuf, ReportVideoTime> CODEC = StreamCodec.ofMember(
            (value, buf) -> value.write(buf),
            buf -> read(buf)
        );

        private static ReportVideoTime read(FriendlyByteBuf buf) {
            // The double time is the last field, after the URL, so the two must stay in this order
            // on both sides.
            return new ReportVideoTime(buf.readBlockPos(), buf.readByte(), buf.readUtf(1024), buf.readDouble());
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeByte(side);
            buf.writeUtf(url);
            buf.writeDouble(time);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record MinepadUrl(UUID padId, String url) implements CustomPacketPayload {
        public static final Type<MinepadUrl> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "minepad_url"));

        public static final StreamCodec<FriendlyByteBuf, MinepadUrl> CODEC = StreamCodec.ofMember(
            (value, buf) -> value.write(buf),
            buf -> read(buf)
        );

        private static MinepadUrl read(FriendlyByteBuf buf) {
            // The UUID is read as two longs, then the URL with the same 1024-character cap as
            // SetURL.
            return new MinepadUrl(buf.readUUID(), buf.readUtf(1024));
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeUUID(padId);
            buf.writeUtf(url);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record ScreenCtrl(byte controlType, BlockPos pos, byte side, int x, int y, int button, int scrollAmount, String text) implements CustomPacketPayload {
        public static final Type<ScreenCtrl> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "screen_ctrl"));

        public static final StreamCodec<FriendlyByteBuf, ScreenCtrl> CODEC = StreamCodec.ofMember(
            (value, buf) -> value.write(buf),
            buf -> read(buf)
        );

        /**
         * The header (type, position, side) is always present, and what follows depends on the
         * type. Every field a branch skips keeps its default of 0 or the empty string. For
         * example, a SCROLL packet is type byte 3, the position, the side, then one int.
         */
        private static ScreenCtrl read(FriendlyByteBuf buf) {
            byte type = buf.readByte();
            BlockPos pos = buf.readBlockPos();
            byte side = buf.readByte();

            int x = 0, y = 0;
            int button = 0;
            int scrollAmount = 0;
            String text = "";

            switch(type) {
                case 0: // CLICK
                case 4: // LASER_MOVE
                    x = buf.readInt();
                    y = buf.readInt();
                    // CLICK and LASER_MOVE share the coordinate read, and only CLICK goes on to
                    // read a button byte. Write uses the same test, so the two stay aligned.
                    if(type != 4) // no button on LASER_MOVE
                        button = buf.readByte();
                    break;
                case 2: // TYPE
                    // Typed text is capped at 256 characters, while RUN_JS text below uses the
                    // buffer's default limit.
                    text = buf.readUtf(256);
                    break;
                case 3: // SCROLL
                    scrollAmount = buf.readInt();
                    break;
                case 5: // LASER_DOWN
                    x = buf.readInt();
                    y = buf.readInt();
                    button = buf.readByte();
                    break;
                case 6: // LASER_UP
                    button = buf.readByte();
                    break;
                // Key events carry their value in button as a full int, unlike the single byte
                // used for mouse buttons.
                case 7: // KEY_DOWN
                case 8: // KEY_UP
                    button = buf.readInt();
                    break;
                case 9: // RUN_JS
                    text = buf.readUtf();
                    break;
            }

            // Types without a case here, RIGHT_CLICK (1) and TURN_OFF (10), consist of the header
            // alone.
            return new ScreenCtrl(type, pos, side, x, y, button, scrollAmount, text);
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeByte(controlType);
            buf.writeBlockPos(pos);
            buf.writeByte(side);

            // For each type number, this switch must list the same fields in the same order as
            // read. TYPE and RUN_JS share one branch here but are split in read only because of
            // their different length caps.
            switch(controlType) {
                case 0: // CLICK
                case 4: // LASER_MOVE
                    buf.writeInt(x);
                    buf.writeInt(y);
                    if(controlType != 4) // no button on LASER_MOVE
                        buf.writeByte(button);
                    break;
                case 2: // TYPE
                case 9: // RUN_JS
                    buf.writeUtf(text);
                    break;
                case 3: // SCROLL
                    buf.writeInt(scrollAmount);
                    break;
                case 5: // LASER_DOWN
                    buf.writeInt(x);
                    buf.writeInt(y);
                    buf.writeByte(button);
                    break;
                case 6: // LASER_UP
                    buf.writeByte(button);
                    break;
                case 7: // KEY_DOWN
                case 8: // KEY_UP
                    buf.writeInt(button);
                    break;
            }
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record TypeScreen(BlockPos pos, byte side, String text) implements CustomPacketPayload {
        public static final Type<TypeScreen> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "type_screen"));

        public static final StreamCodec<FriendlyByteBuf, TypeScreen> CODEC = StreamCodec.ofMember(
            (value, buf) -> value.write(buf),
            buf -> read(buf)
        );

        private static TypeScreen read(FriendlyByteBuf buf) {
            // Typed text here uses the default length limit, unlike the 256-character cap on
            // ScreenCtrl's TYPE.
            return new TypeScreen(buf.readBlockPos(), buf.readByte(), buf.readUtf());
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeByte(side);
            buf.writeUtf(text);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record CloseGui() implements CustomPacketPayload {
        public static final Type<CloseGui> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "close_gui"));

        /**
         * StreamCodec.unit writes no bytes and always decodes to the same instance, since the
         * record has no fields.
         */
        public static final StreamCodec<FriendlyByteBuf, CloseGui> CODEC = StreamCodec.unit(new CloseGui());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record PadUpdate(String url) implements CustomPacketPayload {
        public static final Type<PadUpdate> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "pad_update"));

        public static final StreamCodec<FriendlyByteBuf, PadUpdate> CODEC = StreamCodec.ofMember(
            (value, buf) -> value.write(buf),
            buf -> read(buf)
        );

        private static PadUpdate read(FriendlyByteBuf buf) {
            // The URL is read with the buffer's default length limit.
            return new PadUpdate(buf.readUtf());
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeUtf(url);
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record RedstoneCtrl(BlockPos pos, int mode, String[] data) implements CustomPacketPayload {
        public static final Type<RedstoneCtrl> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "redstone_ctrl"));

        public static final StreamCodec<FriendlyByteBuf, RedstoneCtrl> CODEC = StreamCodec.ofMember(
            (value, buf) -> value.write(buf),
            buf -> read(buf)
        );

        private static RedstoneCtrl read(FriendlyByteBuf buf) {
            BlockPos pos = buf.readBlockPos();
            int mode = buf.readInt();

            int count = buf.readInt();
            // Each string costs at least one byte for its length prefix, so a count above the
            // remaining bytes cannot be valid. Checking first stops a huge or negative count from
            // allocating a large array or throwing on a negative size.
            if(count < 0 || count > buf.readableBytes())
                throw new IllegalStateException("Bad string count: " + count);
            String[] data = new String[count];
            for(int i = 0; i < count; i++) {
                data[i] = buf.readUtf();
            }

            return new RedstoneCtrl(pos, mode, data);
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeBlockPos(pos);
            buf.writeInt(mode);

            // A null array is sent as count 0 and null elements as empty strings, so the receiver
            // always gets a non-null array of non-null strings.
            if(data != null) {
                buf.writeInt(data.length);
                for(String s : data) {
                    buf.writeUtf(s != null ? s : "");
                }
            } else {
                buf.writeInt(0);
            }
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record ServerAction(int action, BlockPos pos, String fileName, byte[] data) implements CustomPacketPayload {
        public static final Type<ServerAction> TYPE = new Type<>(Identifier.fromNamespaceAndPath("webdisplays", "server_action"));

        public static final StreamCodec<FriendlyByteBuf, ServerAction> CODEC = StreamCodec.ofMember(
            (value, buf) -> value.write(buf),
            buf -> read(buf)
        );

        private static ServerAction read(FriendlyByteBuf buf) {
            int action = buf.readInt();
            BlockPos pos = buf.readBlockPos();

            String fileName = null;
            byte[] data = null;

            // Actions 0, 1 and 2 carry a file name, and only action 0 also carries a
            // length-prefixed byte array. Any other action is just the action number and the
            // position.
            if(action == 0 || action == 1 || action == 2) {
                fileName = buf.readUtf();
            }

            if(action == 0) {
                int len = buf.readInt();
                // The length is checked against the remaining bytes before the array is allocated,
                // so a length of 5 with only 3 bytes left throws instead of reading past the data.
                if(len < 0 || len > buf.readableBytes())
                    throw new IllegalStateException("Bad data length: " + len);
                data = new byte[len];
                buf.readBytes(data);
            }

            return new ServerAction(action, pos, fileName, data);
        }

        private void write(FriendlyByteBuf buf) {
            buf.writeInt(action);
            buf.writeBlockPos(pos);

            // Write decides by null rather than by action. Callers must therefore set fileName
            // exactly for actions 0 to 2 and data only for action 0, or read will mis-align.
            if(fileName != null) {
                buf.writeUtf(fileName);
            }

            if(data != null) {
                buf.writeInt(data.length);
                buf.writeBytes(data);
            }
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
