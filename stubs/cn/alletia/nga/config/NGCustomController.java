package cn.alletia.nga.config;

/**
 * Stand-in for the NGA ad SDK's NGCustomController: the game's answers on which device data the
 * ad SDK may use.
 */
public abstract class NGCustomController {
    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUsePermissionRecordAudio();
}
