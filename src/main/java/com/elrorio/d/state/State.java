package com.elrorio.d.state;

/**
 * The states of a {@link StateMachine}.
 */
public enum State {
    NEW,
    READY,
    CLOSED
}
