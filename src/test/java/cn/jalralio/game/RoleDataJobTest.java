package cn.jalralio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wx.p.helper.OnlineTimerHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.Backend;
import cn.uc.gamesdk.UCGameSdk;

/**
 * Job 6: role data reaches the channel and the data service; enter-game starts the online timer,
 * which a pause mutes and logout cancels; a refused report is sent again as its retry counter says.
 */
public class RoleDataJobTest extends GameTest {

    /**
     * %s is the level: 1 for create and enter, 2 for the level-up.
     */
    private static final String ROLE = "{\"roleid\":\"r1\",\"rolename\":\"Hero\",\"level\":\"%s\",\"sid\":\"1\",\"vip\":\"0\"}";

    @Test
    public void roleReportsArriveAndTheOnlineTimerFollowsTheSession() {
        ActivityController<GameActivity> activity = startAndLogIn();

        GameRun.script("createRole", String.format(ROLE, "1"));
        GameRun.script("enterGame", String.format(ROLE, "1"));

        // Both create-role and enter-game reach the channel.
        assertEquals(List.of("r1", "r1"), UCGameSdk.submittedRoleData.stream().map(p -> p.get("roleId")).collect(Collectors.toList()));
        // containsAll, since other reports may fall between these.
        assertTrue(events().containsAll(List.of("create_role", "enter_game", "login")));
        OnlineTimerHelper timer = OnlineTimerHelper.getInstance();
        assertNotNull(timer.timer);
        assertTrue(timer.reportEnabled);

        // A pause mutes the timer's reports but keeps the timer.
        activity.pause();
        assertFalse(timer.reportEnabled);
        activity.resume();
        assertTrue(timer.reportEnabled);

        // Every level-up report refused: the first send and its three retries, then no more.
        Backend.refuseReports(10);
        GameRun.script("upLV", String.format(ROLE, "2"));
        assertEquals(4, events().stream().filter("level_up"::equals).count());

        // Refusals are reset so logout's reports go through; logout cancels the timer and clears
        // the field.
        Backend.refuseReports(0);
        GameRun.script("logout", null);
        assertNull(timer.timer);
    }

    /**
     * A report with no event, such as a path-only one, gives a null entry here.
     */
    private static List<String> events() {
        return Backend.reports().stream().map(r -> r.get("event")).collect(Collectors.toList());
    }
}
