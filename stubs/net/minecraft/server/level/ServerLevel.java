// Stand-in for Minecraft's ServerLevel: game time, saved data and entities joining the level.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.stream.Stream;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
	private final DimensionDataStorage dataStorage;
	private long gameTime;

	public ServerLevel() {
		this(new RegistryAccess(), new DimensionDataStorage(new HashMap<>()));
	}

	private ServerLevel(RegistryAccess registryAccess, DimensionDataStorage dataStorage) {
		super(registryAccess);
		this.dataStorage = dataStorage;
	}

	@Override
	public long getGameTime() {
		return this.gameTime;
	}

	/** Host side: lets the given number of ticks pass. */
	public void advanceTime(long ticks) {
		this.gameTime += ticks;
	}

	public DimensionDataStorage getDataStorage() {
		return this.dataStorage;
	}

	public boolean addFreshEntity(Entity entity) {
		return !NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled();
	}

	public void addLegacyChunkEntities(Stream<Entity> entities) {
		entities.forEach(entity -> NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, true)));
	}

	/** Host side: writes the level's saved data through their codecs. */
	public void save() {
		this.dataStorage.save();
	}

	/** Host side: the same level loaded again from what it saved. */
	public ServerLevel reopen() {
		return new ServerLevel(registryAccess(), this.dataStorage.reopen());
	}
}
