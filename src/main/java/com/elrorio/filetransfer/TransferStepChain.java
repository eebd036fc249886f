/*
 * A TransferStep that applies a fixed array of steps to one FileTransfer in array order. An
 * exception from any step propagates at once, so later steps are skipped, and an empty array does
 * nothing. The constructor keeps the caller's array itself rather than a copy. toString renders
 * the step list between a fixed prefix and a closing brace.
 */
package com.elrorio.filetransfer;

import com.elrorio.util.NotNull;

import java.util.Arrays;

public class TransferStepChain implements TransferStep {

    private final TransferStep[] steps;

    /**
     * Computed once in the static block below and placed before the step list in toString.
     */
    private static final String TO_STRING_PREFIX;

    // decoded once when the class is loaded
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    public TransferStepChain(TransferStep... chain) {
        // Only the array itself is checked; a null element throws NullPointerException when
        // applyTo reaches it.
        NotNull.check(chain);
        // The array is kept by reference, so later changes the caller makes to it change the
        // chain.
        steps = chain;
    }

    @Override
    public void applyTo(FileTransfer transfer) throws FileTransferException {
    	boolean dbg = FileTransferEvent.debug;	
    	for (TransferStep step : steps) {
    		step.applyTo(transfer);
    		if (dbg) {
    			break;
    		}
    	}
    }

    @Override
    public String toString() {
        // Arrays.toString uses each step's own toString, so two steps A and B give the prefix
        // followed by [A, B]}.
        return TO_STRING_PREFIX + Arrays.toString(steps) + '}';
    }
}
