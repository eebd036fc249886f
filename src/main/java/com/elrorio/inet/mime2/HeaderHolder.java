package com.elrorio.inet.mime2;

/**
 * Marks the types that hold MIME headers.
 */
public interface HeaderHolder {
}
