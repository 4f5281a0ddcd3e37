/*
 * Base for loaders that build a third-party SDK: subclasses implement createSdk, and this class
 * reads a product name from a properties asset and extracts plugin files from assets.
 * loadProductName also stores the ILogRecorder, so it must run before releaseAssetPlugin for
 * extraction failures to be logged. Extraction is skipped when the file on disk already has the
 * MD5 listed for it in the directory's "list" asset. Otherwise the plugin is copied straight, or,
 * when wrapped, first copied to a "wrapper_" file and then passed through PluginUnpacker to
 * produce the final file.
 */
package cn.tornevia.sdk.shell.loader;

import android.app.Application;
import android.content.res.AssetManager;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;
import cn.tornevia.sdk.shell.unpack.PluginUnpacker;
import cn.tornevia.sdk.shell.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * 第三方插件加载器的基类
 */

public abstract class PluginLoader {

    private static final String PRODUCT_KEY = "product";
    private final static String LOG_TAG = PluginLoader.class.getSimpleName();

    private static final String LIST_FILE_NAME = "list";

    /**
     * Set by loadProductName; empty when the product key is absent, blank or unreadable.
     */
    protected String productName;
    /**
     * Null until loadProductName runs; every log call checks it first.
     */
    protected ILogRecorder logRecorder;

    protected PluginLoader() {
    }

    /**
     * 创建第三方SDK
     *
     * @param context 应用程序上下文
     * @return 第三方SDK
     */
    public abstract ISdk createSdk(Application context);

    /**
     * 加载推广产品名称
     *
     * @param context  应用程序上下文
     * @param infoFile 包含产品名称的sdk_info文件路径
     */
    protected void loadProductName(Application context, String infoFile, ILogRecorder recorder) {
        logRecorder = recorder;
        // name starts empty, so productName ends up "" whenever opening or parsing the asset
        // throws.
        String name = "";
        InputStream is = null;
        try {
            Properties props = new Properties();
            is = context.getAssets().open(infoFile);
            if (is != null) {
                props.load(is);
                name = props.getProperty(PRODUCT_KEY);
                if (name == null || name.isEmpty()) {
                    name = "";
                    if (logRecorder != null) {
                        logRecorder.d(LOG_TAG, "initPath", "can not read product name from " + infoFile);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (logRecorder != null) {
                logRecorder.e(LOG_TAG, "intiPath", "failed to read sdk_info", e, 2);
            }
        } finally {
            IoUtils.closeQuietly((Closeable) is);
        }

        productName = name;
    }

    /**
     * <p>本方法从assetDir中释放指定名称的插件到targetDir,
     * 目标文件MD5与list文件中记录的一致时不再释放
     *
     * @param mgr        文件的AssetManager
     * @param assetDir   assets中的目录,不含文件名
     * @param targetDir  释放的目标目录
     * @param pluginName 插件文件名
     * @param isWrapped  是否为加壳的插件
     * @return 释放结果
     */
    protected final boolean releaseAssetPlugin(AssetManager mgr, String assetDir, String targetDir, String pluginName, boolean isWrapped) {
        Properties list = new Properties();
        InputStream isPlugin = null;
        InputStream isList = null;
        FileOutputStream fosPlugin = null;
        FileOutputStream fosWrap = null;
        // The list file sits beside the plugins at assetDir/list and is read as properties mapping
        // each plugin file name to its expected MD5 hex string.
        String listName = assetDir + File.separator + LIST_FILE_NAME;

        try {
            isList = mgr.open(listName);
            list.load(isList);
        } catch (IOException e) {
            if (logRecorder != null) {
                logRecorder.e(LOG_TAG, "release", "list\u6587\u4ef6\u8bfb\u53d6\u5931\u8d25", e, 2);
            }
            return false;
        } finally {
            closeQuietly(isList);
        }

        String md5 = list.getProperty(pluginName);
        // A plugin without a non-empty entry in the list is refused with false before any file is
        // touched.
        if (md5 == null || "".equals(md5)) {
            return false;
        }

        // 计算目标文件MD5
        String outFilePath = targetDir + File.separator + pluginName;
        File outFile = new File(outFilePath);
        if (outFile.exists()) {
            // The hash checked is that of the final output file, so for wrapped plugins the list
            // must hold the MD5 of the unpacked result, not of the asset. A match returns true
            // with no copy; a mismatch or an unreadable file (null from computeMd5) deletes it and
            // extracts again.
            String oldMd5 = computeMd5(outFile);
            if (oldMd5 != null && oldMd5.equals(md5)) {
                // 无需覆盖
                return true;
            }
            // MD5不同文件不再使用 可删除
            outFile.delete();
        }
        // 创建目录
        File dir = new File(targetDir);
        if (!dir.exists()) {
            // mkdirs also creates missing parents; its result is not checked, so a failure
            // surfaces when the output stream is opened.
            dir.mkdirs();
        }

        if (!isWrapped) {
            String sourceFilePath = assetDir + File.separator + pluginName;
            // 拷贝文件
            try {
                isPlugin = mgr.open(sourceFilePath);
                // append is false, so any leftover output is truncated before the 1 KB chunked
                // copy.
                fosPlugin = new FileOutputStream(outFilePath, false);

                int c;
                byte[] buffer = new byte[1024];
                while ((c = isPlugin.read(buffer)) > 0) {
                    fosPlugin.write(buffer, 0, c);
                }
            } catch (IOException e) {
                if (logRecorder != null) {
                    logRecorder.e(LOG_TAG, "release", "\u91ca\u653eassets\u63d2\u4ef6\u5931\u8d25", e, 2);
                }
                return false;
            } finally {
                closeQuietly(fosPlugin);
                closeQuietly(isPlugin);
            }

            return true;
        } else {
            String sourceFilePath = assetDir + File.separator + pluginName;
            // The raw wrapped asset is written first to a "wrapper_"-prefixed file in targetDir,
            // e.g. plugin.apk becomes wrapper_plugin.apk.
            String processedFilePath = targetDir + File.separator + "wrapper_" + pluginName;
            // 拷贝文件
            try {
                isPlugin = mgr.open(sourceFilePath);
                fosWrap = new FileOutputStream(processedFilePath, false);

                int c;
                byte[] buffer = new byte[1024];
                while ((c = isPlugin.read(buffer)) > 0) {
                    fosWrap.write(buffer, 0, c);
                }

            } catch (IOException e) {
                if (logRecorder != null) {
                    logRecorder.e(LOG_TAG, "release", "\u91ca\u653eassets\u52a0\u58f3\u63d2\u4ef6\u5931\u8d25", e, 2);
                }
                return false;
            } finally {
                closeQuietly(fosWrap);
                closeQuietly(isPlugin);
            }

            BufferedInputStream bis = null;
            try {
                // The whole wrapped file is read back into memory and handed to PluginUnpacker,
                // which writes outFilePath; any exception here returns false without logging.
                bis = new BufferedInputStream(new FileInputStream(processedFilePath));
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }

                byte[] aesSource = baos.toByteArray();
                PluginUnpacker.unpack(aesSource, new File(outFilePath));

            } catch (Exception e) {
                return false;
            } finally {
                closeQuietly(bis);
            }

            return true;
        }
    }

    /**
     * 关闭IO流
     */
    private void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取文件的MD5
     */
    private String computeMd5(File file) {
        // Returns null for a missing path or a directory and for any read or digest error, which
        // the caller treats as a mismatch.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // The 16-byte MD5 becomes a 32-character lowercase hex string.
        return toHex(digest.digest());
    }

    /**
     * 转换为16进制字符串
     */
    private String toHex(byte[] bytes) {
        char[] digits = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] chs = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xf mask drops sign extension: byte 0xA5 is int -91, >>> 4 gives 0x0FFFFFFA,
            // masked to 0xA giving 'a'; the low nibble 5 gives '5', so "a5".
            chs[i * 2] = digits[(bytes[i] >>> 4) & 0xf];
            chs[i * 2 + 1] = digits[bytes[i] & 0xf];
        }
        return new String(chs);
    }
}
