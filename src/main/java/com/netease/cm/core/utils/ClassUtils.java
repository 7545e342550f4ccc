/*
 * Turns reflective Type values into forms callers can use. getRawType maps any Type to a Class,
 * recursing into array components and wildcard bounds. getParameterUpperBound picks one type
 * argument out of a parameterized type. isAnnotationPresent scans an annotation array for an
 * instance of a given annotation type.
 */
package com.netease.cm.core.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Reflection helpers for reading service method types.
 */
public class ClassUtils {

    /**
     * Handles five kinds of Type in turn; any other Type implementation throws
     * IllegalArgumentException.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            // Builds a zero-length array of the component's raw class to get its array class, so
            // List<String>[] gives List[].
            return Array.newInstance(getRawType(componentType), 0).getClass();
        }
        // A type variable has no fixed class at this point, so it falls back to Object.
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        if (type instanceof WildcardType) {
            // Only the first upper bound is used; an unbounded wildcard reports Object as its
            // bound, so ? gives Object.
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        throw new IllegalArgumentException("Unexpected type: " + type);
    }

    /** The index-th type argument; a wildcard gives its upper bound, so List<? extends Foo> gives Foo. */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
        }
        Type paramType = types[index];
        if (paramType instanceof WildcardType) {
            return ((WildcardType) paramType).getUpperBounds()[0];
        }
        return paramType;
    }

    public static boolean isAnnotationPresent(Annotation[] annotations, Class<? extends Annotation> cls) {
        // Stops at the first match; an empty array gives false.
        for (Annotation annotation : annotations) {
            if (cls.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }
}
