/*
 * Short-circuit OR over a flat list of conditions, built by Condition.or. add copies in the
 * members of a nested OrCondition rather than storing it, so a.or(b).or(c) holds [a, b, c]. With
 * Predicate.flag false, evaluate returns true at the first true member, and false when none is
 * true or the list is empty.
 */
package com.elrorio.functional;

import com.elrorio.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

public class OrCondition extends Condition {

    private final List<Condition> conditions = CollectionUtils.newLinkedList();

    public OrCondition(Condition first, Condition second) {
        add(first);
        add(second);
    }

    @Override
    public boolean evaluate() {
        boolean flagValue = Predicate.flag;

        Iterator iterator = conditions.iterator();

        Condition condition;
        boolean evaluate;
        do {
            if(!iterator.hasNext()) {
                return false;
            }

            condition = (Condition)iterator.next();
            evaluate = condition.evaluate();
            if(flagValue) {
                // With the flag set at evaluation time, the first member decides.
                return evaluate;
            }
        } while(!flagValue && !evaluate);

        return true;
    }

    private void add(Condition condition) {
        boolean flagValue = Predicate.flag;
        boolean isOr = condition instanceof OrCondition;
        if (!flagValue) {
            if (isOr) {
                // While the flag is set, add stores nothing.
                conditions.addAll(((OrCondition) condition).conditions);
                if (!flagValue) {
                    return;
                }
            }
            conditions.add(condition);
        }
    }

}
