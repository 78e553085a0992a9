package com.pelletro.storeswiki;

import com.pelletro.storeswiki.stub.StoreServer;

import org.junit.Before;

/**
 * Starts the store server of stubs/ once, from inside a test: there Conscrypt is already the
 * first security provider, so the server's TLS context comes from it.
 */
public abstract class ServerTest {

    @Before
    public void server() throws Exception {
        // start() builds the server only once per JVM; later tests get the same server, with carts
        // and customers left by earlier ones.
        StoreServer.start();
    }

    /** Does what a person does while the store server is down, then starts it again. */
    static void whileDown(Runnable steps) throws Exception {
        // start() first, so there is a server to stop. stop() clears it, so the start in finally
        // begins again from the catalogue.
        StoreServer.start().stop();
        try {
            steps.run();
        } finally {
            StoreServer.start();
        }
    }
}
