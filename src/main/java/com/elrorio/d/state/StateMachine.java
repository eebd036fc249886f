package com.elrorio.d.state;

/**
 * Base class for {@link Lifecycle} implementations that should guarantee protection of {@code start()} and
 * {@code close()} transitions against multiple invocations by exposing {@code doStart}, {@code doReset} and
 * {@code doClose} callbacks.
 *
 * @see Lifecycle
 */
abstract public class StateMachine<T> implements Lifecycle<T> {
    /**
     * The starting parameters used to attempt the transition from {@link State#NEW} to {@link State#READY}.
     */
    protected T value;

    /**
     * The current state.
     */
    protected State state = State.NEW;

    /**
     * When set, {@link #reset()} and {@link #close()} skip their state checks and
     * {@link StateException#wrap(Throwable)} always creates a new exception.
     */
    public static boolean bypassChecks;

    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 81;
                        break;
                    default:
                        key = 67;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    /**
     * Instantiates a new {@code StateMachine}.
     *
     * @see State#NEW
     */
    protected StateMachine() {
    }

    /**
     * Indicates whether the {@code StateMachine} is ready for work.
     *
     * @return true if the state is {@link State#READY}, false otherwise
     */
    public synchronized boolean isReady() {
        return state == State.READY;
    }

    /**
     * Configures the state machine using the given initial {@code value}. If the transition is successful, the state
     * is set to {@link State#READY}.
     *
     * This is a template method. Subclasses should override {@link #doStart()} rather than this one.
     *
     * @param value parameters to use for configuration
     * @throws StateException if invoked for an already started machine, closed machine or if configuration fails
     */
    public synchronized void start(T value) throws StateException {
        checkNotReady();
        checkNotClosed();

        this.value = value;
        try {
            doStart();
            state = State.READY;
        } catch (Throwable ex) {
            throw StateException.wrap(ex);
        }
    }

    /**
     * Resets a started machine without closing it. When finished, the machine is set to {@link State#NEW}.
     *
     * This is a template method. Subclasses should override {@link #doReset()} rather than this one.
     */
    public synchronized void reset() {
        if (!bypassChecks) {
            if (!isReady()) {
                return;
            }
        }
        state = State.NEW;
        doReset();
    }

    /**
     * Disconnects the state machine from any underlying resources and locks it down. When closed, a machine cannot be
     * re-started. When finished, the machine is set to {@link State#CLOSED}.
     *
     * This is a template method. Subclasses should override {@link #doClose()} rather than this one.
     */
    public synchronized void close() {
        boolean bypass = bypassChecks;
        // state in which a reset precedes closing
        State resetState = State.CLOSED;
        if (!bypass) {
            if (state == State.CLOSED) {
                return;
            }
            resetState = State.READY;
        }
        if (state == resetState) {
            reset();
        }
        state = State.CLOSED;
        doClose();
    }

    @Override
    public String toString() {
        return STRINGS[2] + state +
                '}';
    }

    /**
     * Template method providing a hook for subclasses to perform start-up operations on {@link #value}. Throwing a
     * {@code Throwable} from this method makes {@link #start(Object)} fail with that {@code Throwable} wrapped in a
     * {@code StateException}.
     *
     * @throws Exception if start-up actions fail
     */
    protected void doStart() throws Exception {
    }

    /**
     * This template method should be overridden by subclasses to implement custom reset actions.
     */
    protected void doReset() {
    }

    /**
     * This template method should be overridden by subclasses to implement custom close actions.
     */
    protected void doClose() {
    }

    /**
     * Raises {@code StateException} if a caller attempts to start an open machine.
     *
     * @throws StateException if state is {@link State#READY}
     */
    protected void checkNotReady() throws StateException {
        if (isReady()) {
            throw new StateException(STRINGS[1]);
        }
    }

    /**
     * Raises {@code StateException} if a caller attempts to start a closed machine.
     *
     * @throws StateException if state is {@link State#CLOSED}
     */
    protected void checkNotClosed() throws StateException {
        if (state == State.CLOSED) {
            throw new StateException(STRINGS[0]);
        }
    }
}
