// Stand-in for DataFixerUpper's Codec: turns a value into plain data (numbers, strings, lists) and back.
package com.mojang.serialization;

import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
	/**
	 * Unlike DataFixerUpper's encode, taking DynamicOps and returning DataResult, this stub
	 * returns plain data.
	 */
	Object encode(A value);

	A decode(Object data);

	static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
		return new Codec<>() {
			@Override
			public Object encode(A value) {
				return encoder.apply(value);
			}

			@Override
			public A decode(Object data) {
				return decoder.apply(data);
			}
		};
	}

	default Codec<List<A>> listOf() {
		return of(values -> values.stream().map(this::encode).toList(), data -> ((List<?>) data).stream().map(this::decode).toList());
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return of(value -> encode(from.apply(value)), data -> to.apply(decode(data)));
	}
}
