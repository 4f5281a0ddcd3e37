package cn.jalralio.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

import backend.Backend;

/** Job 1: with the primary config host down, the addresses come from the backup host. */
public class StartBackupHostTest extends GameTest {

    @Test
    public void theBackupHostGivesTheAddresses() {
        // Only the first host is down. With both down the start fails instead, as
        // StartNetworkErrorTest shows.
        Backend.setConfigDown(true, false);

        GameRun.launch();
        GameRun.tap("p_bt_agree");

        assertEquals(List.of("onInitSuccess"), GameRun.events());
    }
}
