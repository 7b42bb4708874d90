// Stand-in for DataFixerUpper's MapCodec: builds a value from the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Function;

public final class MapCodec<A> {
	private final Function<JsonObject, A> decoder;

	private MapCodec(Function<JsonObject, A> decoder) {
		this.decoder = decoder;
	}

	public static <A> MapCodec<A> unit(A value) {
		return new MapCodec<>(fields -> value);
	}

	public A decode(JsonObject fields) {
		return this.decoder.apply(fields);
	}
}
