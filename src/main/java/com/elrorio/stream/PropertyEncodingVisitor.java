/*
 * For each key it is given, encrypts that property's value with the owner's transform and writes
 * the result back into the same Properties object.
 */
package com.elrorio.stream;

import com.elrorio.functional.Consumer;

import java.util.Properties;

class PropertyEncodingVisitor extends Consumer<Object> {
    private final Properties properties;
    final PropertiesStore owner;

    private PropertyEncodingVisitor(PropertiesStore owner, Properties properties) {
        super();
        this.owner = owner;
        this.properties = properties;
    }

    @Override
    public void accept(Object key) {
        // The key must be non-null and present with a String value, since getProperty returns null
        // otherwise.
        String name = key.toString();
        this.properties.setProperty(name, this.owner.transform.encrypt(this.properties.getProperty(name)));
    }

    // Entry point for PropertiesStore; the access argument is not used.
    PropertyEncodingVisitor(PropertiesStore owner, Properties properties, PropertiesStoreAccess access) {
        this(owner, properties);
    }
}
