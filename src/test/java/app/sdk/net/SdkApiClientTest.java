package app.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.meltatec.sdk.bean.MSubmitQuestionBean;
import com.meltatec.sdk.bean.OMLoginUserBean;
import com.meltatec.sdk.bean.OMQuestionInfoListBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MTransLateResultBean;
import com.meltatec.sdk.open.bean.OMSdkOption;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdkserver.SdkStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkApiClientTest {
    // The platform's copy of the game's secret (the "secret" of src/test/assets/omgsdk_config.json).
    private static final String GAME_SECRET = "example-game-secret";

    private SdkStandInServer server;
    private int port;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What initSdk stores: the application (the context ApiParams reads) and the game's config.
        MeltatecGameSdk.getInstance().application = app;
        OMGameConfig.getInstance().init(app, new OMSdkOption.Builder().build());
        OMGameConfig.getInstance().setUser(null);
        // Robolectric keeps static fields between tests: build the client again from this config.
        SdkApiClient.instance = null;
        port = Uri.parse(OMGameConfig.getInstance().getSdkHost()).getPort();
        server = new SdkStandInServer(GAME_SECRET);
        server.start(port);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void guestAndEmailLoginsDeliverTheServersUser() throws Exception {
        SdkApiClient client = SdkApiClient.getInstance();
        Outcome<OMUserBean> guest = new Outcome<>();
        client.ykAccountLogin(null, null, guest);
        assertEquals(1, await(guest).data.getIs_yk());
        assertFalse(guest.data.getUser_token().isEmpty());

        Outcome<OMLoginUserBean> registered = new Outcome<>();
        client.ykRegister("Li Lei", "110101199003071234", "player@example.com", "secret1", registered);
        OMUserBean account = await(registered).data.getData();
        assertNotEquals(guest.data.getUser_id(), account.getUser_id());
        assertTrue(account.isRegister());

        Outcome<OMLoginUserBean> login = new Outcome<>();
        client.thirdAuthLogin(null, null, "player@example.com", "secret1", login);
        assertEquals(account.getUser_id(), await(login).data.getData().getUser_id());
        assertFalse(login.data.getData().isRegister());

        // A refusal reaches onFail with the server's own code and message.
        Outcome<OMLoginUserBean> again = new Outcome<>();
        client.ykRegister(null, null, "player@example.com", "secret1", again);
        assertEquals(SdkStandInServer.ACCOUNT_EXISTS, (int) await(again).code);
        Outcome<OMLoginUserBean> wrong = new Outcome<>();
        client.thirdAuthLogin(null, null, "player@example.com", "secret2", wrong);
        assertEquals(SdkStandInServer.WRONG_PASSWORD, (int) await(wrong).code);
        assertEquals("wrong password", wrong.message);
    }

    @Test
    public void translateDeliversTheTranslationOrTheRefusal() throws Exception {
        server.addTranslation("你好", "en", "Hello");
        Outcome<MTransLateResultBean> done = translate("你好", "en");
        assertEquals("Hello", done.data.getResult());
        assertEquals("en", done.data.getTargetLanguageCode());

        Outcome<MTransLateResultBean> refused = translate("再见", "en");
        assertEquals(SdkStandInServer.BAD_PARAM, (int) refused.code);
        assertEquals("no translation", refused.message);
    }

    @Test
    public void requestsSignedWithAnotherSecretAreRefused() throws Exception {
        server.stop();
        server = new SdkStandInServer("another-game-secret");
        server.start(port);

        // The signed base64 body of SdkApiClient.request, then the signed form of ApiParams.signParams.
        Outcome<OMUserBean> body = new Outcome<>();
        SdkApiClient.getInstance().ykAccountLogin(null, null, body);
        assertEquals(SdkStandInServer.BAD_SIGN, (int) await(body).code);
        assertEquals("md5_sign check failed", body.message);
        assertEquals(SdkStandInServer.BAD_SIGN, (int) translate("你好", "en").code);
    }

    @Test
    public void uploadedPictureReachesTheServer() throws Exception {
        SdkApiClient client = SdkApiClient.getInstance();
        Outcome<OMUserBean> guest = new Outcome<>();
        client.ykAccountLogin(null, null, guest);
        // As the login screen does; the user-token header follows the stored user.
        OMGameConfig.getInstance().setUser(await(guest).data);

        File picture = File.createTempFile("question", ".png");
        Files.write(picture.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
        HashMap<String, String> params = new HashMap<>();
        params.put("message", "The game stops");
        params.put("type_id", "1");
        params.put("phone_number", "player@example.com");
        IdentityHashMap<String, File> files = new IdentityHashMap<>();
        files.put(new String("pic"), picture);
        Outcome<Object> submitted = new Outcome<>();
        client.httpManager.upload("/sdk/auth/question/push_question", client.commonParams.signParams(params),
                client.commonParams.getHeaders(), files, new SubmitQuestionCallback(client, submitted));
        int questionId = ((MSubmitQuestionBean) await(submitted).data).getData().getQiestionId();

        HashMap<String, String> ask = new HashMap<>();
        ask.put("question_id", String.valueOf(questionId));
        Outcome<Object> asks = new Outcome<>();
        client.request("/sdk/auth/question/get_question_ask_list", client.commonParams.signParams(ask),
                client.commonParams.getHeaders(), new QuestionInfoListCallback(client, asks));
        OMQuestionInfoListBean.DataBean first = ((List<OMQuestionInfoListBean.DataBean>) await(asks).data).get(0);
        assertEquals("The game stops", first.getMessage());

        Outcome<Object> download = new Outcome<>();
        client.httpManager.get(first.getPics().get(0), null, null, new StringResponseCallback(client, download));
        assertEquals("picture bytes", await(download).data);
        // The same reply read as JSON does not parse: the adapters' parse-failure branch.
        Outcome<Object> notJson = new Outcome<>();
        client.httpManager.get(first.getPics().get(0), null, null, new CommonCallback(client, notJson));
        assertEquals(0, (int) await(notJson).code);
        assertEquals("数据解析异常", notJson.message);
    }

    /** The request MeltatecSdKApi.translateText makes. */
    private static Outcome<MTransLateResultBean> translate(String text, String language) throws Exception {
        SdkApiClient instance = SdkApiClient.getInstance();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("message", text);
        dataMap.put("target_language_code", language);
        Outcome<MTransLateResultBean> outcome = new Outcome<>();
        instance.httpManager.post("/sdk/translate/action", instance.commonParams.signParams(dataMap),
                instance.commonParams.getHeaders(), new TranslateCallback(instance, outcome, text, language));
        return await(outcome);
    }

    /** Replies come on OkHttp's threads and are delivered through the main looper. */
    private static <T> Outcome<T> await(Outcome<T> outcome) throws InterruptedException {
        for (int i = 0; i < 1000 && !outcome.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply delivered", outcome.done);
        return outcome;
    }

    static class Outcome<T> implements OMHttpResponseCallback<T> {
        boolean done;
        T data;
        Integer code;
        String message;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFail(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }
    }
}
