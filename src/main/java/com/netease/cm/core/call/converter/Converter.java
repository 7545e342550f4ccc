package com.netease.cm.core.call.converter;

import java.io.IOException;

/**
 * The converter interface which can implement serialization/deserialization and type adapting
 */
public interface Converter<F, T> {
    /**
     * Read or write failures surface as IOException to the caller.
     */
    T convert(F value) throws IOException;
}
