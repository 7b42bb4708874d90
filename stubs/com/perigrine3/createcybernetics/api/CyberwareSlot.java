// Stand-in for Create: Cybernetics' CyberwareSlot (STANDINS.md).
package com.perigrine3.createcybernetics.api;

public enum CyberwareSlot {
	BONE
}
