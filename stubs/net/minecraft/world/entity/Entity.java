// Stand-in for Minecraft's Entity: a type in a level at a position, with persistent data and attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public class Entity {
	private final EntityType<?> type;
	private final Level level;
	private final UUID uuid = UUID.randomUUID();
	private final RandomSource random = RandomSource.create();
	private final CompoundTag persistentData = new CompoundTag();
	private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
	private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
	/**
	 * Never advanced in this stub; in the game it rises once per tick.
	 */
	public int tickCount;

	public Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
	}

	public Level level() {
		return this.level;
	}

	public RegistryAccess registryAccess() {
		return this.level.registryAccess();
	}

	public EntityType<?> getType() {
		return this.type;
	}

	public boolean is(TagKey<EntityType<?>> tag) {
		return BuiltInRegistries.ENTITY_TYPE.is(tag, this.type);
	}

	public UUID getUUID() {
		return this.uuid;
	}

	public RandomSource getRandom() {
		return this.random;
	}

	public CompoundTag getPersistentData() {
		return this.persistentData;
	}

	public void setPos(double x, double y, double z) {
		this.position = new Vec3(x, y, z);
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(this.position);
	}

	public ItemStack getWeaponItem() {
		return null;
	}

	public boolean hasData(AttachmentType<?> type) {
		return this.attachments.containsKey(type);
	}

	@SuppressWarnings("unchecked")
	public <T> T getData(AttachmentType<T> type) {
		return (T) this.attachments.computeIfAbsent(type, key -> type.defaultValue().get());
	}
}
