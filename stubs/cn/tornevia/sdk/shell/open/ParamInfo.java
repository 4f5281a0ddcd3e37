package cn.tornevia.sdk.shell.open;

/**
 * Stand-in for the UC game SDK's ParamInfo: the game parameters given to initSdk.
 */
public class ParamInfo {
    private int gameId;
    private int serverId;
    private UCOrientation orientation = UCOrientation.PORTRAIT;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }
}
