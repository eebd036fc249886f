/*
 * Accepts a value when its string form is found in the owner's keys collection.
 */
package com.elrorio.stream;

import com.elrorio.functional.Predicate;

class SetMembershipPredicate extends Predicate<Object> {
    final PropertiesStore owner;

    private SetMembershipPredicate(PropertiesStore owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean test(Object value) {
        // A null value throws NullPointerException from toString.
        return this.owner.keys.contains(value.toString());
    }

    // Entry point for PropertiesStore; the access argument is not used.
    SetMembershipPredicate(PropertiesStore owner, PropertiesStoreAccess access) {
        this(owner);
    }
}
