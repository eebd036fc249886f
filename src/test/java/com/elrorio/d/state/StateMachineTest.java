package com.elrorio.d.state;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StateMachineTest {

    @Test
    void movesThroughItsStatesAndRefusesIllegalOnes() throws Exception {
        final List<String> calls = new ArrayList<String>();
        StateMachine<String> machine = new StateMachine<String>() {
            protected void doStart() {
                calls.add("start " + value);
            }

            protected void doReset() {
                calls.add("reset");
            }

            protected void doClose() {
                calls.add("close");
            }
        };
        machine.start("a");
        assertTrue(machine.isReady());
        assertThrows(StateException.class, () -> machine.start("b"));
        machine.reset();
        assertFalse(machine.isReady());
        machine.start("c");
        machine.close();
        assertFalse(machine.isReady());
        assertThrows(StateException.class, () -> machine.start("d"));
        machine.close();
        assertEquals(List.of("start a", "reset", "start c", "reset", "close"), calls);

        StateMachine<String> failing = new StateMachine<String>() {
            protected void doStart() throws Exception {
                throw new java.io.IOException("no");
            }
        };
        assertThrows(StateException.class, () -> failing.start("x"));
        assertFalse(failing.isReady());

        StateMachine.bypassChecks = true;
        try {
            StateMachine<String> unchecked = new StateMachine<String>() { };
            unchecked.start("e");
            unchecked.reset();
            unchecked.start("f");
            assertTrue(unchecked.isReady());
        } finally {
            StateMachine.bypassChecks = false;
        }
    }
}
