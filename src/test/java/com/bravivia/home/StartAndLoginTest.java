/*
 * Robolectric tests of starting and logging in: the guide on first start, the login form against
 * the test server, a wrong password, a returning user's stored login, and a login over TLS.
 * typeLogin and logIn are also used by ShellTest, where logIn supplies the main screen's intent.
 * The TLS test makes a one-day self-signed localhost key with the JDK's keytool, uses it both as
 * the front's identity and as the default SSLContext's trust, and forwards the decrypted bytes to
 * the server's plain port through two pipe threads per connection. The finally block puts the
 * platform context back and closes every socket, which also ends the accept and pipe threads.
 */
package com.bravivia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivia.home.activity.MainActivityNeo_;
import com.bravivia.home.activity.TestLoginActivity;
import com.bravivia.home.activity.WelcomeActivity_;
import com.bravivia.home.activity.WelcomeMainActivity;
import com.bravivia.home.db.Login;
import com.bravivia.home.request.BasicHttpRequest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StartAndLoginTest extends AppTestBase {

    /** Fills the login form and presses the button, as a user does. */
    static TestLoginActivity typeLogin(TestLoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.login_id_email)).setText(name);
        ((EditText) login.findViewById(R.id.login_id_pwd)).setText(password);
        login.findViewById(R.id.login_id_login).performClick();
        return login;
    }

    /** Logs in from the login screen and returns the main screen's intent. */
    static Intent logIn(String name, String password) throws Exception {
        // setup() takes the activity through create, start and resume before the form is filled
        // in.
        TestLoginActivity login = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        typeLogin(login, name, password);
        return waitForStarted(login);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstStartShowsTheGuideThenLogsInToTheMainScreen() throws Exception {
        WelcomeMainActivity start = Robolectric.buildActivity(WelcomeMainActivity.class).setup().get();
        Intent guide = waitForStarted(start);
        assertEquals(WelcomeActivity_.class.getName(), guide.getComponent().getClassName());

        WelcomeActivity_ welcome = launch(guide);
        // Gives -1 when there is no pager, so the failure shows a number instead of a null pointer
        // error.
        assertEquals(4, welcome.findViewById(R.id.viewPager) == null ? -1
                : ((android.support.v4.view.ViewPager) welcome.findViewById(R.id.viewPager)).getAdapter().getCount());
        draw(welcome, "guide");
        View page = welcome.findViewById(R.id.viewPager);
        assertOnScreen(welcome, page, page.findViewById(R.id.loginButton), page.findViewById(R.id.registerButton));
        assertTrue(welcome.findViewById(R.id.registerButton) == page.findViewById(R.id.registerButton)); // the page's live one
        welcome.findViewById(R.id.loginButton).performClick();
        Intent loginIntent = waitForStarted(welcome);
        assertEquals(TestLoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        TestLoginActivity login = launch(loginIntent);
        draw(login, "login");
        assertOnScreen(login, login.findViewById(R.id.login_id_email), login.findViewById(R.id.login_id_pwd),
                login.findViewById(R.id.login_id_login), login.findViewById(R.id.loginRegister));
        typeLogin(login, "admin@example.com", "123456");
        Intent main = waitForStarted(login);
        assertEquals(MainActivityNeo_.class.getName(), main.getComponent().getClassName());
        // A successful login stores the user and organisation codes the server returned.
        Login stored = MainApplication.getInstance().lastLogin();
        assertEquals("user1", stored.getUserCode());
        assertEquals("org1", stored.getOrgCode());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        final TestLoginActivity login = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        typeLogin(login, "admin@example.com", "wrong");
        final TextView error = (TextView) login.findViewById(R.id.login_id_err);
        waitFor("the error line", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(error.getText().toString().startsWith("登录失败:"));
        // A failed login starts nothing and stores no login.
        assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
        assertEquals(null, MainApplication.getInstance().lastLogin());
    }

    @Test
    public void returningUserLogsInAgainWithoutTheLoginScreen() throws Exception {
        Intent main = logIn("admin@example.com", "123456");
        assertNotNull(main);
        WelcomeMainActivity start = Robolectric.buildActivity(WelcomeMainActivity.class).setup().get();
        Intent next = waitForStarted(start);
        assertEquals(MainActivityNeo_.class.getName(), next.getComponent().getClassName());
        // A stored login sends the start screen straight to the main screen, marked logined.
        assertTrue(next.getBooleanExtra("logined", false));
    }

    @Test
    public void logsInToAServerThatSpeaksTls() throws Exception {
        // A certificate for localhost, made here, that the device is given to trust.
        File store = new File(RuntimeEnvironment.getApplication().getCacheDir(), "server.p12");
        // The SAN entry lets hostname checks for localhost pass, and the certificate is valid for
        // one day.
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "server", "-keyalg", "RSA",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "1").redirectErrorStream(true).start();
        // Reads keytool's output until it ends so the process cannot stall on a full pipe.
        while (keytool.getInputStream().read() != -1) { }
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory own = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        own.init(keys, "secret".toCharArray());
        TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore serves as the trust store, so the self-signed certificate is trusted.
        trusted.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(own.getKeyManagers(), trusted.getTrustManagers(), null);
        // The stand-in behind a TLS front that passes each connection on to its plain port.
        final ServerSocket front = tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final List<Socket> open = new CopyOnWriteArrayList<Socket>();
        new Thread(() -> {
            try {
                // The loop ends only when front.close() makes accept throw.
                while (true) {
                    Socket in = front.accept();
                    Socket out = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
                    open.add(in);
                    open.add(out);
                    // One thread per direction; the sockets are kept in open so the finally block
                    // can close them.
                    pipe(in, out);
                    pipe(out, in);
                }
            } catch (IOException closed) {
                // the test is over
            }
        }).start();
        SSLContext platform = SSLContext.getDefault();
        // Connections built from the default SSLContext now trust the generated certificate.
        SSLContext.setDefault(tls);
        try {
            // Points the app's requests at the TLS front instead of the plain port.
            BasicHttpRequest.setRootHost("https://localhost:" + front.getLocalPort());
            assertEquals(MainActivityNeo_.class.getName(), logIn("admin@example.com", "123456").getComponent().getClassName());
        } finally {
            SSLContext.setDefault(platform);
            front.close();
            for (Socket s : open) s.close();
        }
    }

    static void pipe(final Socket from, final Socket to) {
        new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                // Copying stops at end of stream or on any IOException, which closing either
                // socket causes.
                for (int n; (n = from.getInputStream().read(buffer)) > 0; ) to.getOutputStream().write(buffer, 0, n);
            } catch (IOException closed) {
                // either side closed
            }
        }).start();
    }
}
