/*
 * Sends role data of several submit types through the host channel after a login. Three types
 * reach the server as role level, add and login reports; type 1 and the unknown type 9 do not. One
 * detection alarm is scheduled per session; when it fires, it posts an online heartbeat carrying
 * the role's id and name. Submits through GambleSDK with a listener succeed for complete data and
 * fail when the role id is empty.
 */
package com.sybevio.app.sdk;

import static example.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.fensatia.proxy.GambleSDK;
import com.fensatia.proxy.beans.GameRoleInfo;
import com.fensatia.proxy.callbacks.ISubmitRoleInfoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import example.GameHost;

@RunWith(RobolectricTestRunner.class)
public class RoleSubmitTest {

    @Test
    public void hostCallTypesReachTheServerAndTheDetectionAlarmPostsTheHeartbeat() {
        GameHost host = GameHost.start();
        host.init(true);
        host.register("roleplay_1", "Pass1234");
        String userId = host.last().split("[= ]")[2];

        // Types 2, 1, 3, 4 and 9 are sent in this order; only three of them should produce role
        // requests.
        host.channel.submitRoleData(host.activity, host.role("2"));
        host.channel.submitRoleData(host.activity, host.role("1"));
        host.channel.submitRoleData(host.activity, host.role("3"));
        host.channel.submitRoleData(host.activity, host.role("4"));
        host.channel.submitRoleData(host.activity, host.role("9"));
        // Reports are sent on other threads, so the test waits until each of the three kinds has
        // arrived once.
        waitFor("the reports", () -> host.server.requests("role", "level").size() == 1
                && host.server.requests("role", "add").size() == 1 && host.server.requests("role", "login").size() == 1);
        assertEquals("types 1 and other values stay with the channel", 3, host.server.requests.stream()
                .filter(r -> "role".equals(r.get("ct"))).count());
        Map<String, String> level = host.server.requests("role", "level").get(0);
        assertEquals(userId, level.get("user_id"));
        assertEquals("r-1001", level.get("role_id"));
        // The level, server and balance values come from what host.role fills in.
        assertEquals("12", level.get("role_level"));
        assertEquals("7", level.get("server_id"));
        assertEquals("300", level.get("balance"));
        assertEquals("mot", level.get("channel"));

        ShadowAlarmManager alarms = shadowOf(host.app.getSystemService(AlarmManager.class));
        // Five submits still leave a single scheduled alarm.
        assertEquals("one alarm for the session", 1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm detection = alarms.getScheduledAlarms().get(0);
        // The heartbeat repeats every 60,000 ms, one minute.
        assertEquals(60_000, detection.interval);
        // Firing the alarm runs its pending intent at once instead of waiting a minute.
        alarms.fireAlarm(detection);
        waitFor("the heartbeat", () -> !host.server.requests("role", "online").isEmpty());
        Map<String, String> heartbeat = host.server.requests("role", "online").get(0);
        assertEquals(userId, heartbeat.get("user_id"));
        assertEquals("r-1001", heartbeat.get("role_id"));
        assertEquals("剑客", heartbeat.get("role_name"));
        // The heartbeat names the channel "channelId" with value 0, unlike the "channel" key in
        // role reports.
        assertEquals("0", heartbeat.get("channelId"));

        List<String> results = new ArrayList<>();
        ISubmitRoleInfoListener listener = new ISubmitRoleInfoListener() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFail(String error) {
                results.add(error);
            }
        };
        GameRoleInfo role = new GameRoleInfo();
        role.setSubmitType(4);
        role.setRoleId("r-1001");
        role.setRoleLevel(13);
        GambleSDK.getInstance().submitRoleInfo(host.activity, role, listener);
        // The same object is reused with an empty id, so the second submit fails as incomplete.
        role.setRoleId("");
        GambleSDK.getInstance().submitRoleInfo(host.activity, role, listener);
        // The two answers may arrive in either order, so the checks use contains.
        waitFor("both answers", () -> results.size() == 2);
        assertTrue(results.contains("ok"));
        assertTrue(results.contains("提交角色信息失败: 角色信息不完整"));
    }
}
