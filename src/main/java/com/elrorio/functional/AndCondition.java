/*
 * Evaluates a list of conditions as a short-circuit logical AND, built by Condition.and. The
 * constructor passes its second and third arguments to add, which copies in the members of a
 * nested AndCondition instead of storing it, so chained calls yield one flat list rather than a
 * tree. With the shared Predicate.flag false, evaluate walks that list in order and stops at the
 * first false member.
 */
package com.elrorio.functional;

import com.elrorio.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

public class AndCondition extends Condition {

    private final List<Condition> conditions = CollectionUtils.newLinkedList();
    // the condition whose and() created this one
    final Condition first;

    public AndCondition(Condition first, Condition second, Condition third) {
        this.first = first;
        add(second);
        add(third);
    }

    @Override
    public boolean evaluate() {
        boolean flagValue = Predicate.flag;

        Iterator iterator = conditions.iterator();

        Condition condition;
        boolean evaluate;
        do {
            if(!iterator.hasNext()) {
                // Reached when the list is empty or every member was true, so both cases yield
                // true.
                return true;
            }

            condition = (Condition)iterator.next();
            evaluate = condition.evaluate();
            if(flagValue) {
                return evaluate;
            }
        } while(!flagValue && evaluate);

        // Reached only after a member returned false with the flag off; members after it are never
        // evaluated.
        return false;
    }

    private void add(Condition condition) {
        boolean flagValue = Predicate.flag;
        boolean isAnd = condition instanceof AndCondition;
        if (!flagValue) {
            if (isAnd) {
                // Example: adding And[a, b] and then c stores [a, b, c]; while the flag is set,
                // add stores nothing.
                conditions.addAll(((AndCondition) condition).conditions);
                if (!flagValue) {
                    return;
                }
            }
            conditions.add(condition);
        }
    }

}
