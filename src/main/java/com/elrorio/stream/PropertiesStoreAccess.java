package com.elrorio.stream;

/**
 * Accessor token of {@link PropertiesStore}'s helpers; always passed as null.
 */
class PropertiesStoreAccess {
}
