/*
 * Two Robolectric tests drive the request handlers against the servers that StandIns starts. The
 * first follows the successful path: it fetches the account's Link list, handshakes with the
 * listed Link, makes a core request, stores an automation task, and then checks that the gateway
 * acts on that task. The second checks that a wrong hashed password ends both the cloud list and a
 * gateway request in a 401. Each request gets one Answer as both its success and its error
 * listener, and the test then idles until that Answer has recorded an outcome.
 */
package nl.daldevio.android.link.library;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

import nl.daldevio.android.link.library.base.connection.GatewayConnection;
import nl.daldevio.android.link.library.easyonline.v1.base.EasyOnlineRequestHandler;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayModel;
import nl.daldevio.android.link.library.easyonline.v1.gateway.model.AuthGatewayTypeEnum;
import nl.daldevio.android.link.library.easyonline.v1.gateway.response.EasyOnlineDevicesResponse;
import nl.daldevio.android.link.library.link.automation.model.action.device.energy.EnergySwitchDeviceAction;
import nl.daldevio.android.link.library.link.automation.model.condition.preset.SpecificPresetCondition;
import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;
import nl.daldevio.android.link.library.link.base.LinkRequestHandler;
import nl.daldevio.android.link.library.link.core.response.CoreResponse;
import nl.daldevio.android.link.library.link.device.model.base.SwitchStateStatus;
import nl.daldevio.android.link.library.link.device.model.energy.EnergySwitchStateModel;
import nl.daldevio.android.link.library.link.handshake.model.HandshakeModel;
import nl.daldevio.android.link.library.link.preset.model.LinkPresetEnum;
import nl.daldevio.android.link.standin.GatewayStandIn;
import nl.daldevio.android.link.support.Host;
import nl.daldevio.android.link.support.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Cloud and gateway requests sent through EasyOnlineRequestHandler and LinkRequestHandler to the
 * stand-ins and read back into the app's models, as the sign-in and the sync do: the account's
 * gateway list, then gateway requests whose first answer is a 401 (no token yet), which fetch a
 * token from the cloud and are retried.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestHandlersTest {

    /**
     * Started fresh in setUp and closed in tearDown, so no server state carries over from one test
     * to the next.
     */
    private StandIns standIns;
    /**
     * Shortcut to standIns.gateway, used both for expected values and to change the gateway's
     * preset directly.
     */
    private GatewayStandIn gateway;

    @Before
    public void setUp() {
        standIns = StandIns.start();
        gateway = standIns.gateway;
    }

    @After
    public void tearDown() {
        standIns.close();
    }

    @Test
    public void gatewayListThenGatewayRequestsWithATokenFetchedOnA401() {
        // The returned hash serves as the password for the cloud list and for every gateway
        // request that follows.
        String hash = standIns.addAccountWithLink();

        // The same object is passed as both listeners, so either outcome ends the wait.
        Answer<EasyOnlineDevicesResponse> devices = new Answer<>();
        EasyOnlineRequestHandler.requestDevices(StandIns.EMAIL, hash, devices, devices);
        // await throws an AssertionError carrying the VolleyError if the request failed, so a
        // cloud failure shows up here as a test failure.
        AuthGatewayModel[] links = devices.await().getDevices(AuthGatewayTypeEnum.Link);
        assertEquals(1, links.length);
        assertEquals(gateway.getIdentifier(), links[0].getIdentifier());

        // The connection uses the identifier, name and endpoint the cloud reported, so the gateway
        // calls below go to the address that came from the list.
        GatewayConnection connection = new GatewayConnection(StandIns.EMAIL, hash, links[0].getIdentifier(),
                links[0].getName(), links[0].getEndpoint(), null);
        Answer<HandshakeModel> handshake = new Answer<>();
        LinkRequestHandler.requestHandshake(connection, handshake, handshake);
        // Once the handshake is stored on the connection, the connection is expected to expose an
        // auth token.
        connection.setHandshake(handshake.await());
        assertNotNull(connection.getAuthToken());

        Answer<CoreResponse> core = new Answer<>();
        LinkRequestHandler.requestCoreTest(connection, core, core);
        CoreResponse response = core.await();
        assertEquals(StandIns.EMAIL, response.getUser().getEmail());
        // The core answer must list exactly as many devices as the gateway holds.
        assertEquals(gateway.getDevices().size(), response.getDevices().size());

        // A task written by the app is one the gateway acts on: switch the socket on when away.
        int socket = idOfType(GatewayStandIn.ENERGY);
        TaskModel task = new TaskModel();
        SpecificPresetCondition away = new SpecificPresetCondition();
        away.setPreset(LinkPresetEnum.away);
        task.addCondition(away);
        EnergySwitchDeviceAction switchOn = new EnergySwitchDeviceAction();
        switchOn.setDeviceId(socket);
        EnergySwitchStateModel on = new EnergySwitchStateModel();
        on.setStatus(SwitchStateStatus.On);
        switchOn.setState(on);
        task.replaceOrAddAction(switchOn);
        Answer<TaskModel> created = new Answer<>();
        LinkRequestHandler.createAutomationTask(connection, task, created, created);
        TaskModel stored = created.await();
        // A positive id shows the gateway assigned one when it stored the task.
        assertTrue(stored.getId() > 0);
        // Compared with equals against the action that was sent, so the type, device id and On
        // state must all come back unchanged.
        assertEquals(switchOn, stored.getActions().get(0));

        // Setting the preset directly on the gateway meets the task's away condition, and the
        // socket's state map must then read "on".
        gateway.setPreset("away");
        assertEquals("on", ((Map<?, ?>) gateway.getDevice(socket).get("state")).get("status"));
    }

    @Test
    public void aWrongPasswordFailsTheSignInAndTheTokenFetch() {
        // The account exists, so the wrong hash below is the only reason for the failures.
        standIns.addAccountWithLink();

        Answer<EasyOnlineDevicesResponse> devices = new Answer<>();
        EasyOnlineRequestHandler.requestDevices(StandIns.EMAIL, "wrong-hash", devices, devices);
        // awaitError fails the test if the request succeeded, and the 401 is read from the Volley
        // network response.
        assertEquals(401, devices.awaitError().networkResponse.statusCode);

        // The gateway refuses the missing token; the token fetch fails and the request gives up
        // with the cloud's answer instead of retrying.
        GatewayConnection connection = new GatewayConnection(StandIns.EMAIL, "wrong-hash", gateway.getIdentifier(),
                StandIns.LINK_NAME, gateway.getBaseUrl(), null);
        Answer<CoreResponse> core = new Answer<>();
        LinkRequestHandler.requestCoreTest(connection, core, core);
        assertEquals(401, core.awaitError().networkResponse.statusCode);
        // No token is kept, because the token fetch failed.
        assertNull(connection.getAuthToken());
    }

    /**
     * Returns the id of the first gateway device whose "type" entry equals the given type, cast to
     * Integer. It throws an AssertionError when no device matches, so a missing device fails the
     * test here rather than later.
     */
    private int idOfType(String type) {
        for (Map<String, Object> device : gateway.getDevices()) {
            if (type.equals(device.get("type"))) {
                return (Integer) device.get("id");
            }
        }
        throw new AssertionError("no device of type " + type);
    }

    /** Both listeners of a request; waits on the main looper, where Volley answers. */
    private static class Answer<T> implements Response.Listener<T>, Response.ErrorListener {
        /**
         * Exactly one of response and error is set, by whichever callback runs. done is set by
         * both, and waitForAnswer polls it.
         */
        private T response;
        private VolleyError error;
        private boolean done;

        @Override
        public void onResponse(T response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
            done = true;
        }

        /**
         * Returns the response after the wait, or throws if the error callback ran. A null
         * response is passed through unchecked.
         */
        T await() {
            waitForAnswer();
            if (error != null) {
                throw new AssertionError("request failed: " + error, error);
            }
            return response;
        }

        VolleyError awaitError() {
            waitForAnswer();
            // The message includes the response so that an unexpected success shows what came
            // back.
            assertNotNull("expected an error, got " + response, error);
            return error;
        }

        private void waitForAnswer() {
            // Polls done through Host.idleUntil with a limit of 15000, so the looper that delivers
            // Volley answers keeps running while the test waits.
            Host.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            }, 15000);
        }
    }
}
