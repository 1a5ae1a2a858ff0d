// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** One process: send encodes the message with its id, decodes it again and hands it to the handler. */
public class SimpleChannel {
    private record Message<M>(Class<M> type, int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<M> sent = (Message<M>) byType.get(message.getClass());
        if (sent == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        if (sent.direction() != target.getDirection()) {
            throw new IllegalArgumentException(message.getClass().getSimpleName() + " is " + sent.direction() + ", not " + target.getDirection());
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        // The id is written as a four-byte int, which the size printed below subtracts, while
        // Forge's SimpleChannel writes a one-byte discriminator.
        buffer.writeInt(sent.id());
        sent.encoder().accept(message, buffer);
        System.out.println("[packet] " + name + " " + message.getClass().getSimpleName()
                + " (" + (buffer.readableBytes() - 4) + " bytes) -> " + target);
        // The packet goes straight back into this channel on the calling thread, so nothing
        // crosses a connection as it would in Forge.
        receive(buffer, target.getDirection());
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buffer, NetworkDirection direction) {
        int id = buffer.readInt();
        Message<M> message = (Message<M>) byId.get(id);
        if (message == null) {
            throw new IllegalStateException("Unknown message id " + id + " on " + name);
        }
        M decoded = message.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction);
        message.consumer().accept(decoded, () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the receiving side's main thread, and the packet counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (message, context) -> {
                NetworkEvent.Context ctx = context.get();
                ctx.enqueueWork(() -> handler.accept(message, context));
                ctx.setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            if (channel.byId.containsKey(id) || channel.byType.containsKey(type)) {
                throw new IllegalStateException("Message id " + id + " or type " + type.getName() + " registered twice");
            }
            Message<M> message = new Message<>(type, id, direction, encoder, decoder, consumer);
            channel.byId.put(id, message);
            channel.byType.put(type, message);
        }
    }
}
