package com.elrorio.inet.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elrorio.inet.https.SecureTransferClient;
import com.elrorio.util.Checker;
import com.elrorio.util.Validator;

import org.junit.jupiter.api.Test;

/** The HTTP jobs load their classes and stop at the licence checks, which stay in force. */
class HttpLicenceTest {

    private static void assertRefused(String message, Runnable job) {
        RuntimeException e = assertThrows(RuntimeException.class, job::run);
        assertEquals(message, e.getMessage());
    }

    @Test
    void requestIsRefusedByTheMimeLicence() {
        assertRefused(new Validator().getMessage(), () -> {
            try {
                new HttpRequest("http://127.0.0.1:8080/settings.xml", "GET");
            } catch (WrappedInetException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    void uploadRequestIsRefusedByTheMimeLicence() {
        assertRefused(new Validator().getMessage(), () -> {
            try {
                new TransferRequest("http://127.0.0.1:8080/upload");
            } catch (WrappedInetException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    void clientsAreRefusedByTheHttpLicence() {
        assertRefused(new Checker().getMessage(), TransferClient::new);
        assertRefused(new Checker().getMessage(), SecureTransferClient::new);
    }
}
