package cn.tornevia.sdk.shell.unpack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the UC SDK shell's PluginUnpacker: writes a released plug-in to its file. The
 * shell's wrapping of plug-ins is not part of this build, so the bytes are written as they are.
 */
public class PluginUnpacker {
    public static void unpack(byte[] source, File out) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(out, false)) {
            fos.write(source);
        }
    }
}
