/*
 * Drives HBClient against an HTTPS MockWebServer whose address comes from the input_url
 * preference. It checks request paths, the Bearer header built from the saved token, that an error
 * code reaches onFailed, and how an annotated bean is form-encoded. A generated localhost
 * certificate is made trusted through the JVM trust-store properties before any test runs.
 */
package com.example.elevatorapp.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.elevatorapp.TestSupport;
import com.example.elevatorapp.retrofit.api.MineService;
import com.example.elevatorapp.retrofit.network.annotation.SerializedEncryption;
import com.example.elevatorapp.retrofit.network.annotation.SerializedIgnore;
import com.example.elevatorapp.retrofit.network.annotation.SerializedTrim;
import com.example.elevatorapp.utils.sp.SharedInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class HBClientTest {
    /**
     * One certificate is shared by all tests, so the trust store written once matches every
     * server.
     */
    private static HeldCertificate localhost;
    private final MockWebServer server = new MockWebServer();
    private SharedPreferences sp;

    /** onSuccess 记 1，onFailed 记 -1 */
    private final AtomicInteger result = new AtomicInteger();
    /**
     * Records which callback ran, so that the polling in answer can tell success from failure.
     */
    private final RequestCallBack<ResponseBody> callBack = new RequestCallBack<ResponseBody>() {
        @Override
        public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
            result.set(1);
        }

        @Override
        public void onFailed(Call<ResponseBody> call, Response<ResponseBody> response) {
            result.set(-1);
        }
    };

    /**
     * Local service used only to send a LoginBean through the custom body converter.
     */
    interface FormService {
        @POST("/iotapp/api/form")
        Call<ResponseBody> send(@Body LoginBean bean);
    }

    /**
     * Each field exercises one rule: loginName is trimmed, password is Base64-encoded, remember is
     * ignored, and checkCode is empty and does not appear in the expected body.
     */
    static class LoginBean {
        @SerializedTrim
        String loginName = " tom ";
        @SerializedEncryption
        String password = "secret";
        @SerializedIgnore
        String remember = "yes";
        String checkCode = "";
    }

    /** 让系统信任库信任测试服务端的 localhost 证书 */
    @BeforeClass
    public static void trustLocalhost() throws Exception {
        localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        // A PKCS12 store loaded empty, whose only entry is the test certificate.
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("localhost", localhost.certificate());
        File file = File.createTempFile("trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, "changeit".toCharArray());
        }
        // JSSE reads these properties when the default trust manager is first created, so they
        // must be set before the first TLS connection in this JVM.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @Before
    public void setUp() throws Exception {
        // Serves HTTPS with the localhost certificate; false turns off tunnel-proxy mode.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(localhost).build().sslSocketFactory(), false);
        server.start();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences(SharedInfo.FILE_NAME, Context.MODE_PRIVATE);
        // The base address is read from input_url, and the mock server's port changes with each
        // test.
        sp.edit().putString("input_url", "localhost:" + server.getPort()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Queues one reply, resets result to 0, sends the call asynchronously, waits until the
     * callback sets the expected value, and then returns the recorded request; for example, code
     * 500 should end with onFailed and -1.
     */
    private RecordedRequest answer(Call<ResponseBody> call, int code, int expected) throws Exception {
        server.enqueue(new MockResponse().setResponseCode(code).setBody("{}"));
        result.set(0);
        call.enqueue(callBack);
        TestSupport.await(() -> result.get() == expected);
        return server.takeRequest();
    }

    @Test
    public void serviceCallCarriesSavedToken() throws Exception {
        sp.edit().putString("token", "tk-1").commit();
        MineService service = HBClient.getService(MineService.class);

        RecordedRequest list = answer(service.getElevatorList(1, 10, "p", "tk-1"), 200, 1);
        // Query parameters are sent in their declared order, and the token is also sent as a
        // Bearer header.
        assertEquals("/iotapp/api/app/elevatorinfo/findPage?pageNo=1&pageSize=10&params=p&token=tk-1", list.getPath());
        assertEquals("Bearer tk-1", list.getHeader("Authorization"));

        RequestBody json = RequestBody.create(MediaType.parse("application/json"), "{\"loginName\":\"tom\"}");
        RecordedRequest login = answer(service.login(json), 200, 1);
        assertEquals("/iotapp/api/userinfo/login", login.getPath());
        // A prebuilt RequestBody is sent byte for byte and is not converted.
        assertEquals("{\"loginName\":\"tom\"}", login.getBody().readUtf8());
    }

    @Test
    public void noTokenNoHeaderAndErrorReachesOnFailed() throws Exception {
        // No token is saved, so no Authorization header is sent, and the 500 reply must reach
        // onFailed.
        RecordedRequest update = answer(HBClient.getService(MineService.class).updateApk("elevator"), 500, -1);
        assertEquals("/getOnlineApkList", update.getPath());
        assertEquals("projectName=elevator", update.getBody().readUtf8());
        assertNull(update.getHeader("Authorization"));
    }

    @Test
    public void beanBodyIsUrlEncodedByItsAnnotations() throws Exception {
        RecordedRequest form = answer(HBClient.getService(FormService.class).send(new LoginBean()), 200, 1);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", form.getHeader("Content-Type"));
        // The body is form-encoded: loginName is trimmed, password is Base64-encoded, remember is
        // left out, and the empty checkCode is not sent.
        assertEquals("loginName=tom&password=c2VjcmV0", form.getBody().readUtf8());
    }
}
