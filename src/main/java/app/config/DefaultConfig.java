/*
 * Provides one shared CollectionGroup constant, built once when the class loads.
 */
package app.config;

import app.model.CollectionGroup;

/**
 * Declared abstract so it cannot be instantiated directly; its only member is static.
 */
public abstract class DefaultConfig {

    // Instance whose five collections are all empty.
    public static final CollectionGroup EMPTY = new CollectionGroup(
            kotlin.collections.a_2.j0(),
            kotlin.collections.a_2.j0(),
            kotlin.collections.a_2.j0(),
            kotlin.collections.a_2.j0(),
            kotlin.collections.a_2.j0()
    );

}
