/*
 * Static helpers for the self-update flow. installDownloadedApk is the centre. It turns a
 * DownloadManager id into a file path with getFilePathFromUri. It then checks the archive's
 * package name with isSamePackage and its version against the server with isNotOlderThanServer,
 * then its MD5 with getFileMd5 and bytesToHex, then its version against the installed app with
 * isNewerVersion. Only after all of these does it launch the installer. A failed check deletes the
 * file and asks UpdateDownloader to download it again. The other helpers classify the network,
 * report storage state, open a browser chooser and keep the download id in PrefStore under
 * "downloadId".
 */
package com.sy.nsdk.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.sy.nsdk.bean.NSUpdateInfo;
import com.sy.nsdk.log.NsdkLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 安装包工具：文件校验（包名与当前版本比较、版本号比较、文件MD5）、安装、网络与存储状态
 */

public class ApkUtils {

    /**
     * 调用系统浏览器打开地址
     * @param context
     * @param url
     */
    public static void openInBrowser(Context context, String url) {
        // Opens an ACTION_VIEW chooser for the url, then posts a ChooserCloseTask to run 1000 ms
        // later.
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setData(Uri.parse(url));
        context.startActivity(Intent.createChooser(it, "请选择下载浏览器"));
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new ChooserCloseTask(), 1000);
    }

    /**
     * 读取下载成功的安装包信息
     * @param context
     * @param apkPath
     * @return
     */
    public static PackageInfo getApkInfo(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // Reads the archive's manifest without installing it, and yields null when the file can't
        // be parsed as a package. Every version and package check in this class goes through this
        // method.
        PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        NsdkLogger.getInstance().info("getApkInfo" + packageInfo);
        if (packageInfo != null) {
            return packageInfo;
        }
        return null;
    }

    /**
     * 比较安装包与当前版本的包名，防止出现劫持
     *
     * @param context
     * @param apkPath
     * @return true 与当前应用包名一致/false
     */
    public static boolean isSamePackage(Context context, String apkPath) {
        // Only the package names decide the result; versionCode is logged but not compared. An
        // unreadable archive returns false.
        PackageInfo apkInfo = getApkInfo(context, apkPath);
        if (apkInfo != null) {
            String currApkPN = context.getPackageName();
            try {
                PackageInfo currApkInfo = context.getPackageManager()
                        .getPackageInfo(currApkPN, 0);
                Log.i("NSdk",
                        "下载应用版本:" + apkInfo.packageName + "*" + apkInfo.versionCode + "\n 当前版本:" + currApkPN+"*"+currApkInfo.versionCode);
                if (apkInfo.packageName.equals(currApkPN)) {// 只要包名一致就安装
                    return true;
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 比较安装包与当前版本的版本号，增量更新
     *
     * @param context
     * @param apkPath
     * @return true 比当前应用版本新/ false
     */
    public static boolean isNewerVersion(Context context, String apkPath) {
        PackageInfo apkInfo = getApkInfo(context, apkPath);
        if (apkInfo != null) {
            String currApkPN = context.getPackageName();
            try {
                PackageInfo currApkInfo = context.getPackageManager()
                        .getPackageInfo(currApkPN, 0);
                Log.i("NSdk",
                        "下载应用版本号:" + apkInfo.versionCode + "\n 当前版本号:" + currApkInfo.versionCode);
                // The comparison is strict, so an archive with the same versionCode as the
                // installed app returns false. installDownloadedApk then deletes it and downloads
                // again.
                if (apkInfo.versionCode > currApkInfo.versionCode) {
                    return true;
                }
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 把下载的文件和后台配置的检查更新中的版本号比较,返回true，则表示安装包和后台配置一样或者比后台配置新
     * @param context
     * @param apkPath
     * @param updateInfo
     * @return
     */
    public static boolean isNotOlderThanServer(Context context, String apkPath,NSUpdateInfo updateInfo) {
        PackageInfo apkInfo = getApkInfo(context, apkPath);
        if (apkInfo != null && updateInfo != null){
            Log.i("NSdk",
                    "下载应用版本号:" + apkInfo.versionCode + "\n 后台配置verCode:" + updateInfo.getVerCode());
            // The comparison allows equality. With server verCode "12", an archive at 12 or 13
            // passes and one at 11 fails. A null or non-numeric verCode makes parseInt throw
            // NumberFormatException out of this method.
            if(apkInfo.versionCode >= Integer.parseInt(updateInfo.getVerCode())){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when there is no active network and 5 when the network is not available. Otherwise
     * Wi-Fi gives 1, LTE without roaming gives 4, and UMTS/HSDPA/EVDO_0 without roaming gives 3.
     * Any other mobile case gives 2, and non-Wi-Fi, non-mobile types keep 0.
     */
    public static int getNetworkType(Context context) {
        int netType = 0;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        if (networkInfo == null) {
            return netType;
        }

        if (!networkInfo.isAvailable()) {
            return 5;
        }

        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !mTelephony.isNetworkRoaming()) {
                netType = 4;
            } else if ((nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0)
                    && !mTelephony.isNetworkRoaming()) {
                netType = 3;
                // NETWORK_TYPE_EDGE是2G网络
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    && !mTelephony.isNetworkRoaming()) {
                // && binds tighter than ||, so the roaming test applies only to CDMA here. Both
                // this branch and the else give 2, so the result is the same either way.
                netType = 2;
            } else {
                netType = 2;
            }
        }
        return netType;
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    /**
     * Checks the enabled setting of the system downloads provider. DEFAULT and ENABLED give true.
     * Any exception, such as the package not being found, gives false.
     */
    public static boolean isDownloadManagerEnabled(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
            switch (state) {
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
                case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
                    return false;
                default:
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static long getSavedDownloadId(Context context) {
        // -1 means no download id has been saved yet.
        return PrefStore.getInstance(context).getLong("downloadId", -1L);
    }

    public static void saveDownloadId(Context context, long id) {
        PrefStore.getInstance(context).putLong("downloadId", id);
    }

    /**
     * The name takes the form appName_version_time_suffix, with the time from the default-locale
     * clock. A url ending ".apk" keeps its last path segment, e.g. ".../game.apk" gives
     * "game.apk". Otherwise ".apk" is appended, e.g. ".../dl?id=3" gives "dl?id=3.apk". An empty
     * or null url returns null. A url shorter than 4 characters makes substring throw.
     */
    public static String buildApkFileName(String appName, String version,
                                          String url) {
        if (!TextUtils.isEmpty(url)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
                    Locale.getDefault());
            String time = sdf.format(System.currentTimeMillis());
            String suffix;
            if (url.substring(url.length() - 4).equals(".apk")) {
                suffix = url.substring(url.lastIndexOf("/") + 1);
            } else {
                suffix = (url.substring(url.lastIndexOf("/") + 1) + ".apk");
            }
            return appName + "_" + version + "_" + time + "_"
                    + suffix;
        }
        return null;
    }

    /**
     * A null scheme or a file scheme returns the uri path. A content scheme is resolved through
     * the DATA column, queried with the MediaStore image column constant for any content uri.
     * Other schemes, an empty cursor or a missing column return null.
     */
    public static String getFilePathFromUri(Context ctx, Uri uri) {
        String filePath = null;
        if (null == uri)
            return null;
        final String scheme = uri.getScheme();
        if (scheme == null)
            filePath = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = ctx.getContentResolver().query(uri,
                    new String[] { MediaStore.Images.ImageColumns.DATA },
                    null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor
                            .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return filePath;
    }

    public static String getFileMd5(String inputFile) throws IOException {
        NsdkLogger.getInstance().info("inputFile = " +inputFile);
        //缓冲区大小
        int bufferSize = 256 * 1024;
        FileInputStream fileInputStream = null;
        DigestInputStream digestInputStream = null;
        // The file is streamed through a DigestInputStream in 256 KB chunks, so the whole file is
        // never held in memory. The result is 32 uppercase hex characters.
        try {
            //拿到一个MD5转换器
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            //使用DigestInputStream
            fileInputStream = new FileInputStream(inputFile);
            // If the file can't be opened, the IOException propagates to the caller. The finally
            // block then calls close on null streams, and the resulting NullPointerExceptions are
            // caught and printed.
            digestInputStream = new DigestInputStream(fileInputStream, messageDigest);
            //read的过程中进行MD5处理，直到读完文件
            byte[] buffer = new byte[bufferSize];
            while (digestInputStream.read(buffer) > 0) ;

            //通过digest拿到MD5参数
            messageDigest = digestInputStream.getMessageDigest();
            //拿到结果，也是字节数组，包含16个元素
            byte[] resultByteArray = messageDigest.digest();
            //同样，把字节数组转换成字符串
            return bytesToHex(resultByteArray);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                digestInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                fileInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static String bytesToHex(byte[] byteArray) {
        //new一个字符数组，这个就是用来组成结果字符串的（解释一下：一个byte是八位二进制，也就是2位十六进制字符（2的4次方等于16），所以字符数组长度是字节数组长度的2倍）
        char[] resultCharArray =new char[byteArray.length * 2];
        //遍历字节数组，通过位运算，转换成字符放到字符数组中去
        int index = 0;
        // Each byte becomes two characters, high nibble first, e.g. 0x3A gives "3A". For byte -1,
        // b>>>4 works on the sign-extended int, and & 0xf still leaves 15, so the output is "FF".
        // An empty array gives "".
        for (byte b : byteArray) {
            resultCharArray[index++] = hexDigits[b>>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b& 0xf];
        }

        //字符数组组合成字符串返回
        return new String(resultCharArray);

    }

    /**
     * Uppercase digits, so any MD5 this class produces is compared case-sensitively against the
     * server value in installDownloadedApk.
     */
    private static char[] hexDigits = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

    /**
     * 安装已经下载完成的最新的apk
     *
     * @param context
     */
    @SuppressLint("NewApi")
    public static void installDownloadedApk(Context context, long downId) {
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // A null uri means DownloadManager has no finished file for this id, so the download is
        // queued again.
        final Uri fileUri = downloadManager.getUriForDownloadedFile(downId);
        if (fileUri == null) {
            Log.i("NSdk", "安装文件不存在！");
            UpdateDownloader.getInstance().enqueueDownload();
            return;
        }

        String filePath = getFilePathFromUri(context, fileUri);

        // If getFilePathFromUri found no path, filePath is null and new File throws
        // NullPointerException.
        File apkFile = new File(filePath);
        if (!apkFile.exists()) {
            UpdateDownloader.getInstance().enqueueDownload();
            return;
        }
        // Static state held by UpdateDownloader. If it is null, isNotOlderThanServer returns
        // false, so the file is deleted and downloaded again before info is used any further.
        NSUpdateInfo info = UpdateDownloader.updateInfo;

        if (isSamePackage(context, filePath)) {
            //文件md5值
            String inputMd5 = null;
            // inputMd5 stays null on an IOException, and a null or empty hash skips the MD5
            // comparison below.
            try {
                inputMd5 = getFileMd5(filePath);
            } catch (IOException e) {
                Log.i("Nsdk","IOException ="+e);
                e.printStackTrace();
            }

            //查看下载安装包与服务器配置的的版本号是否一致
            if (!isNotOlderThanServer(context, filePath,info)) {
                // The archive is older than the server's verCode, so it is deleted and fetched
                // again.
                Log.i("NSdk", "remove old apk, restart download "+apkFile);
                deleteOldApk(filePath);
                UpdateDownloader.getInstance().enqueueDownload();
                return;
            }

            // Channel id "1" skips MD5 verification entirely; every other channel compares against
            // the server's pkgMd5.
            if (!info.getChannelId().equals("1")) {
                NsdkLogger.getInstance().info("dowloded apk Md5 ="+inputMd5+" ||server tell me apk md5="+info.getPkgMd5());
                // The check returns after showing the dialog, so a mismatched file is neither
                // installed nor deleted here.
                if (!TextUtils.isEmpty(inputMd5) && (!inputMd5.equals(info.getPkgMd5()))) {
                    //当MD5验证错误的时候弹框重新安装
                    DialogHelper.getInstance().showMd5ErrorDialog(context,filePath);
                    return;
                }
            }

            if (isNewerVersion(context, filePath)) {
                // Below API 23 the installer is opened directly on the DownloadManager uri with
                // the package-archive MIME type.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    NsdkLogger.getInstance().info("file location " + fileUri.toString());
                    intent.setDataAndType(fileUri,
                            "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    File file = new File(filePath);
                    NsdkLogger.getInstance().info("installapk Build 23");
                    if (file.exists()) {
                        openApkFile(file, context);
                    } else {
                        UpdateDownloader.getInstance().enqueueDownload();
                    }
                }
            } else {
                // The archive is not newer than the installed app, so installing it would gain
                // nothing; it is removed and downloaded again.
                Log.i("NSdk", "remove old apk, restart download "+apkFile);
                deleteOldApk(filePath);
                UpdateDownloader.getInstance().enqueueDownload();
            }
        } else {
            // Wrong package: the user is told, the file is deleted, and, unlike the other
            // failures, no new download is queued.
            Toast.makeText(context, "包名错误,无法安装", Toast.LENGTH_SHORT).show();
            deleteOldApk(filePath);
        }
    }

    /**
     * The MIME type comes from the file extension. If no activity can handle the intent, a toast
     * is shown instead of propagating the exception.
     */
    public static void openApkFile(File file, Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//用来开启一个新的Task
        intent.setAction(Intent.ACTION_VIEW);//启动一个新的动作
        String type = getMimeType(file); //MIME类型
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,"没有找到打开此类文件的程序",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 获取文件的MIME类型
     */
    public static String getMimeType(File file) {
        // Takes the text after the last dot, lowercased; a name without a dot uses the whole name.
        // An unknown extension makes MimeTypeMap return null.
        String end = file.getName().substring(file.getName().lastIndexOf(".")+1,file.getName().length()).toLowerCase(Locale.getDefault());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    /**
     * 删掉旧的apk，
     * 之后可由UpdateDownloader.getInstance().enqueueDownload()重新下载该apk
     */
    public static void deleteOldApk(String filePath) {
        File file = new File(filePath);
        // Only existing regular files are removed, and the result of delete is ignored.
        if(null != file && file.exists() && file.isFile()){
            file.delete();
            Log.i("Nsdk","删除旧版本apk");
        }
    }

    /**
     * 检查外存是否可用
     * @return
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so storage mounted read-only is reported as unavailable.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 查看存储卡可用空间大小
     * @return
     */
    public static long getAvailableStorageSize() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            // blockSize is a long, so the product is computed in long, e.g. 4096 * 1000 blocks
            // gives 4,096,000 bytes. The method returns -1 when external storage isn't mounted.
            return blockSize * availableBlocks;
        }
        return -1;
    }

}
