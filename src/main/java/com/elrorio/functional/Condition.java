/*
 * Base type for boolean checks that take no arguments. It offers TRUE and FALSE constants, a not()
 * wrapper, and and() and or() combinators that fold their arguments into flat AndCondition or
 * OrCondition lists, each combinator reading Predicate.flag once at entry.
 */
package com.elrorio.functional;

public abstract class Condition {

    public static final Condition TRUE = new TrueCondition();
    public static final Condition FALSE = new FalseCondition();

    public static Condition not(Condition condition) {
        return new NotCondition(condition);
    }

    public abstract boolean evaluate();

    /**
     * Each step wraps the running result and the next argument in an AndCondition that records
     * this as its origin. Flattening makes c.and(d, e) evaluate [c, d, e]. Empty arguments return
     * this; with the flag set, only the first argument is joined.
     */
    public Condition and(Condition... conditions) {
        boolean flagValue = Predicate.flag;

        Condition anded = this;

        Condition[] conditionArray = conditions;
        int count = conditions.length;

        int index = 0;
        while(true) {
            if(index < count) {
                Condition condition = conditionArray[index];
                anded = new AndCondition(this, anded, condition);
                if(flagValue) {
                    break;
                }

                ++index;
                if(!flagValue) {
                    continue;
                }
            }

            return anded;
        }

        return anded;
    }

    /**
     * Works like and() but builds OrConditions, so c.or(d, e) evaluates c, d and e until one is
     * true.
     */
    public Condition or(Condition... conditions) {
        boolean flagValue = Predicate.flag;

        Condition ored = this;

        Condition[] conditionArray = conditions;
        int count = conditions.length;

        int index = 0;
        while(true) {
            if(index < count) {
                Condition condition = conditionArray[index];
                ored = new OrCondition(ored, condition);
                if(flagValue) {
                    break;
                }

                ++index;
                if(!flagValue) {
                    continue;
                }
            }

            return ored;
        }

        return ored;
    }

}
