/*
 * Calls the static helpers directly on the Robolectric application and reads refusals from the
 * latest toast. The sealing check loads both configs before encrypting. It stops its server in
 * finally, so a failed assertion does not leave the server running.
 */
package com.fensatia.center.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fensatia.proxy.utils.ConfigReaderUtil;
import com.fensatia.proxy.utils.RequestEncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInServer;

/**
 * The rules the login, register, phone and real-name screens rest on, the saved-account JSON and
 * the H5 pages' sealed parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void accountPasswordAndPhoneRulesRefuseWithATip() {
        assertTrue(ValidationUtil.checkAccount(app, "player_01"));
        assertFalse(ValidationUtil.validateAccount(app, "1player"));
        assertEquals("账号需为6-16位字母、数字或下划线,并以字母开头", ShadowToast.getTextOfLatestToast());
        // "1player" broke the leading-letter rule. "abc" is under six characters, "player name"
        // has a space, and "p234567890123456x" has 17 characters, one past the limit.
        assertFalse(ValidationUtil.validateAccount(app, "abc"));
        assertFalse(ValidationUtil.validateAccount(app, "player name"));
        assertFalse(ValidationUtil.validateAccount(app, "p234567890123456x"));

        assertTrue(ValidationUtil.checkPassword(app, "pa$$w0rd"));
        // A password with a space and one of five characters are both refused.
        assertFalse(ValidationUtil.validatePassword(app, "pass word"));
        assertFalse(ValidationUtil.validatePassword(app, "12345"));

        assertTrue(ValidationUtil.isPhoneValid(app, "13912345678"));
        // Refused for its second digit, 2, and on the next line for having ten digits instead of
        // eleven.
        assertFalse(ValidationUtil.validatePhone(app, "12912345678"));
        assertFalse(ValidationUtil.validatePhone(app, "1391234567"));
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String generated = ValidationUtil.generateAccount();
        // A generated name must pass both as an account and as a password.
        assertTrue(ValidationUtil.validateAccount(app, generated) && ValidationUtil.validatePassword(app, generated));
    }

    @Test
    public void idNumberNeedsARealBirthDateAndItsCheckCharacter() {
        // 19491231 is the birth date; both upper and lower case X are accepted as the check
        // character.
        assertTrue(ValidationUtil.isValidIdNumber("11010519491231002X"));
        assertTrue(ValidationUtil.isValidIdNumber("11010519491231002x"));
        assertTrue(ValidationUtil.isValidIdNumber("440524188001010014"));
        // The same number with 1 in place of X fails the check character. 19490230 is not a real
        // date. Seventeen characters, a leading 0 and the empty string are refused as well.
        assertFalse(ValidationUtil.isValidIdNumber("110105194912310021"));
        assertFalse(ValidationUtil.isValidIdNumber("110105194902300026"));
        assertFalse(ValidationUtil.isValidIdNumber("11010519491231002"));
        assertFalse(ValidationUtil.isValidIdNumber("01010519491231002X"));
        assertFalse(ValidationUtil.isValidIdNumber(""));
    }

    @Test
    public void savedAccountJsonKeepsOrderAndStringLiteralsReadBackPlain() {
        LinkedHashMap<String, String> accounts = new LinkedHashMap<>();
        accounts.put("zeta_player", "secret1");
        accounts.put("alpha_player", "secret2");
        // A LinkedHashMap round trip keeps insertion order, zeta before alpha, rather than sorting
        // the keys.
        Object back = JsonUtil.fromJson(JsonUtil.toJson(accounts));
        assertTrue(back instanceof LinkedHashMap);
        assertEquals(Arrays.asList("zeta_player", "alpha_player"), Arrays.asList(((Map<?, ?>) back).keySet().toArray()));
        assertEquals("secret2", ((Map<?, ?>) back).get("alpha_player"));

        assertEquals("zeta_player", JsonUtil.parse(JsonUtil.toJson("zeta_player")));
        // The ACCOUNT value is itself JSON text, and LAST_LOGIN_NAME is a JSON string literal, so
        // each needs a second parse after the outer one.
        Map<?, ?> file = (Map<?, ?>) JsonUtil.parse("{\"ACCOUNT\":\"{\\\"a\\\":\\\"b\\\"}\",\"LAST_LOGIN_NAME\":\"\\\"a\\\"\"}");
        assertEquals("{\"a\":\"b\"}", file.get("ACCOUNT"));
        assertEquals("a", JsonUtil.parse((String) file.get("LAST_LOGIN_NAME")));
    }

    @Test
    public void sealedParametersOpenWithTheServersAppKey() throws Exception {
        AppConfig.init(app);
        ConfigReaderUtil.loadConfig(app);
        StandInServer server = StandInServer.start();
        try {
            String json = "{\"UserID\":\"100001\",\"UserName\":\"玩家/1+2=3\"}";
            Map<String, String> centre = ParamCrypto.encryptParams(json);
            assertEquals("2001", centre.get("protocol_id"));
            // data holds no +, / or =, so it can go into a URL query without escaping.
            assertFalse(centre.get("data").matches(".*[+/=].*"));
            assertEquals(json, server.decrypt(centre.get("data"), centre.get("protocol_id")));

            Map<String, String> fusion = RequestEncryptUtil.encrypt(json);
            // The centre and the proxy must give the same map for the same JSON, so neither output
            // may vary between calls.
            assertEquals(centre, fusion);
        } finally {
            server.stop();
        }
        // A key absent from the loaded config reads as null.
        assertNull(AppConfig.getValue("Gamble_JRTT_APPID"));
    }
}
