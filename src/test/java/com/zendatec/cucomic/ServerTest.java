package com.zendatec.cucomic;

import com.zendatec.cucomic.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;

/**
 * A test against the stand-in server: started on a free loopback port before each test, with the
 * app's server setting pointed at it, and stopped after.
 */
public abstract class ServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
