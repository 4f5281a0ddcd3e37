/*
 * Drives one account through ApiRequests in three steps: register, login with a wrong password,
 * then login with the right one. Each request gets a fresh callback that stores the success value
 * or the failure status in the test's fields, and those fields are checked after GameRun.settle().
 */
package com.wx.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.wx.sdk.callback.PCallBack;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.model.ServerData;

import org.junit.Test;

import cn.jalralio.game.GameRun;
import cn.jalralio.game.GameTest;

/**
 * The AES transport (text body encrypted with the MD5 of the path) both ways through HttpClient:
 * an answer is decrypted and mapped onto the callback's type, a refusal reaches onFailure.
 */
public class AesTransportTest extends GameTest {

    private ServerData answer;
    private HttpStatus refusal;

    /**
     * Both fields are cleared on every call, so an assertion never reads a value left over from
     * the previous request.
     */
    private PCallBack<ServerData> callback() {
        answer = null;
        refusal = null;
        return new PCallBack<ServerData>() {
            @Override
            public void onSuccess(ServerData data) {
                answer = data;
            }

            @Override
            public void onFailure(HttpStatus status) {
                refusal = status;
            }
        };
    }

    @Test
    public void registerThenLoginRoundTrips() {
        GameRun.launch();
        GameRun.tap("p_bt_agree");

        ApiRequests.register("player01", "secret1", callback());
        GameRun.settle();
        assertNotNull(answer);
        assertEquals("player01", answer.getAccount());

        ApiRequests.login("player01", "wrong", "", "", callback());
        GameRun.settle();
        // Since callback() reset answer, a null here shows onSuccess did not run for the wrong
        // password.
        assertNull(answer);
        assertEquals("密码错误", refusal.getData().getMsg());

        ApiRequests.login("player01", "secret1", "", "", callback());
        GameRun.settle();
        assertEquals("player01", answer.getAccount());
    }
}
