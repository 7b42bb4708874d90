// Stand-in for Create: Cybernetics' PlayerCyberwareData: which cyberware is installed in which slot.
package com.perigrine3.createcybernetics.common.capabilities;

import com.perigrine3.createcybernetics.api.CyberwareSlot;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;

public class PlayerCyberwareData {
	private final Map<CyberwareSlot, List<Item>> installed = new EnumMap<>(CyberwareSlot.class);

	public boolean isInstalled(Item item, CyberwareSlot slot) {
		return this.installed.getOrDefault(slot, List.of()).contains(item);
	}

	public void install(Item item, CyberwareSlot slot) {
		this.installed.computeIfAbsent(slot, key -> new ArrayList<>()).add(item);
	}
}
