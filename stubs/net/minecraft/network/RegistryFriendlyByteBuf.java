// Stand-in for Minecraft's RegistryFriendlyByteBuf: a Netty buffer with Minecraft's var-ints.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf {
	private final ByteBuf source;

	public RegistryFriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public void writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			this.source.writeByte(value & 0x7F | 0x80);
			value >>>= 7;
		}
		this.source.writeByte(value);
	}

	public int readVarInt() {
		int value = 0;
		int shift = 0;
		byte next;
		// No five-byte limit here; the game's readVarInt throws when a var-int runs longer.
		do {
			next = this.source.readByte();
			value |= (next & 0x7F) << shift;
			shift += 7;
		} while ((next & 0x80) != 0);
		return value;
	}

	public void writeFloat(float value) {
		this.source.writeFloat(value);
	}

	public float readFloat() {
		return this.source.readFloat();
	}

	public void writeLong(long value) {
		this.source.writeLong(value);
	}

	public long readLong() {
		return this.source.readLong();
	}

	public void writeBoolean(boolean value) {
		this.source.writeBoolean(value);
	}

	public boolean readBoolean() {
		return this.source.readBoolean();
	}
}
