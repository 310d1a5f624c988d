/*
 * Static helpers for app-private picture and download folders, picture downloads, screen-unit
 * conversion and package signatures. Loading the class reads the application's files directory and
 * creates the game-picture, book-picture and download folders under it, so the Application
 * instance must already exist. downloadPicFile works on a background thread, fetches a URL through
 * the shared HTTP helper into dir plus a file name, and reports outcomes through GengXin_Pic.
 * Signature bytes come either from an installed package or, by reflection on the platform's hidden
 * package parser, from an APK file; getPublicKey turns such bytes into an MD5 certificate
 * fingerprint.
 */
package com.game.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.utils.HttpUtils;
import com.jalmenix.web.AgentWebUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ImageTool {

    public static final String ROOT_DIR = Application.getInstance().getFilesDir().getAbsolutePath();
    /**
     * The three folder constants end with a slash so bare names can be appended; ROOT_DIR does
     * not.
     */
    public static final String GAME_PIC_DIR = ROOT_DIR + "/jalmenix_game/";
    public static final String BOOK_PIC_DIR = ROOT_DIR + "/jalmenix_book/";
    public static final String GAME_APK_DIR = ROOT_DIR + "/jalmenix_down/";
    static {

        File file = new File(GAME_PIC_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(BOOK_PIC_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(GAME_APK_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 10 dp at density 2.75 gives
     * 27.5 + 0.5 = 28.0, so 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static void downloadShowImg(final Context context, final String dir,
                                       final String m_url, final String url, final ImageView img, final boolean game) {
    }

    /**
     * Does nothing for an empty url. The target file is dir + m_url with nothing in between, so
     * dir needs a trailing separator, and when size is true m_url doubles as the expected MD5 of
     * the cached file.
     */
    public static void downloadPicFile(final Context context, final String dir,
                                       final String url, final String m_url, final boolean size,
                                       final boolean broadcast) {
        if (!TextUtils.isEmpty(url))
            Application.getInstance().runInBackground(new Runnable() {
                @Override
                public void run() {
                    // Skip the download when the cached file already matches its md5 name
                    if (size) {
                        File img = new File(dir + m_url);
                        if (img.exists() && getFileMD5(img).equals(m_url)) {
                            // A cached hit notifies with false, and only when broadcast is set.
                            if (broadcast)
                                GengXin_Pic(context, "bannerPic", false);
                            return;
                        }
                    }
                    HttpUtils.okHttpClient(url, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A request that got no response notifies with false whether or not
                            // broadcast is set.
                            GengXin_Pic(context, "bannerPic", false);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            FileOutputStream fos = null;
                            try {
                                // An error status such as 404 carries no picture, so it is a
                                // failure and its body is not stored.
                                if (!response.isSuccessful())
                                    throw new IOException("HTTP " + response.code());
                                InputStream is = response.body().byteStream();
                                File file = new File(dir);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                File fileImg = new File(dir + m_url);
                                // createNewFile leaves an existing file in place and the stream
                                // then truncates it, so a stale copy is rewritten from the start.
                                fileImg.createNewFile();
                                fos = new FileOutputStream(fileImg);
                                // Copies in 8 KB chunks until read returns -1 at the end of the
                                // stream.
                                byte[] buffer = new byte[8192];
                                int ch = 0;
                                while ((ch = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, ch);
                                }
                                fos.flush();
                                is.close();
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace(System.out);
                                // A failed read or write notifies with false, as a failed request
                                // does, and releases both streams.
                                if (fos != null)
                                    fos.close();
                                response.close();
                                GengXin_Pic(context, "bannerPic", false);
                                return;
                            }
                            // Only a fully written file notifies with true, and only when
                            // broadcast is set; the failure paths notify regardless of it.
                            if (broadcast)
                                GengXin_Pic(context, "bannerPic", true);
                        }
                    });
                }
            });
    }

    public static void PicFile_startService(Context context, String dir, List<String> urls, List<String> defaultPicFileNames, boolean size) {
    }

    public static void GengXin_Pic(Context context, String bannerPic, boolean Cache) {
    }

    /**
     * Returns 0 when the package is not installed, because the lookup exception is caught and code
     * keeps its starting value.
     */
    public static int packageCode(Context context, String PackageName) {
        PackageManager manager = context.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(PackageName, 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Passes the file and the algorithm name to the web helper; downloadPicFile compares the
     * result with a file name, so both must use the same text form.
     */
    public static String getFileMD5(File file) {
        return AgentWebUtils.md5_hash(file, "MD5");
    }

    /**
     * downFile is appended to ROOT_DIR without a separator, so it must bring its own, for example
     * "/jalmenix_down/a.apk".
     */
    public static boolean fileExist(String downFile) {
        return new File(ROOT_DIR + downFile).exists();
    }

    /**
     * Joins against GAME_PIC_DIR, which already ends with a slash, so m_url is a bare name.
     */
    public static String getFilePath(String m_url) {
        return GAME_PIC_DIR + m_url;
    }

    /**
     * Skips the memory cache only when isGame is set and never uses the disk cache; the md5
     * signature makes a changed md5 a new cache key. Drawables go straight into img, and an
     * IllegalArgumentException from the request, such as Glide rejecting a destroyed activity,
     * leaves the view unchanged.
     */
    private static void Load_glide(Context context, String url, final String md5, final ImageView img, boolean isGame) {
        try {
            Glide.with(context).load(url).skipMemoryCache(isGame).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().dontAnimate().signature(new ObjectKey(md5)).into(new
                    SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            img.setImageDrawable(resource);
                        }
                    });
        } catch (IllegalArgumentException e) {
        }

    }

    /**
     * Scans every installed package with signatures and returns the first signer's certificate
     * bytes for the matching name, or null when no package matches.
     */
    public static byte[] get_packageSign(Context context, String m_package) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packlist = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : packlist) {
            if (packageInfo.packageName.equals(m_package)) {
                return packageInfo.signatures[0].toByteArray();
            }
        }
        return null;
    }

    /**
     * Integer.toHexString sign-extends negative bytes, so only the last two digits are kept and
     * single digits get a leading zero: 0xAB becomes "ffffffab" then "AB", 0x05 becomes "05";
     * pairs are joined with colons.
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1)
                h = "0" + h;
            if (l > 2)
                h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            if (i < (arr.length - 1))
                str.append(':');
        }
        return str.toString();
    }

    /**
     * Reads the first signer's certificate bytes from an APK file by reflection on the hidden
     * PackageParser, choosing constructor, parsePackage and collectCertificates signatures by API
     * level; any reflective failure, such as a member missing on the running platform, is caught
     * and yields null.
     */
    public static byte[] getPackageArchiveInfo(String apkPath) {
        try {
            @SuppressLint("PrivateApi")
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            if (Build.VERSION.SDK_INT > 20) {
                Object packageParser = packageParserClass.getConstructor().newInstance();
                Method parserApkMethod = packageParserClass.getDeclaredMethod("parsePackage", new Class<?>[]{File.class, int.class});
                Object aPackage = parserApkMethod.invoke(packageParser, new File(apkPath), PackageManager.GET_SIGNATURES);
                //高版本适配
                if (Build.VERSION.SDK_INT < 28) {
                    // Below API 28 certificates are collected with an int flag and read from the
                    // package's mSignatures field.
                    Method method = packageParserClass.getDeclaredMethod("collectCertificates", new Class<?>[]{aPackage.getClass(), int.class});
                    method.invoke(packageParser, aPackage, PackageManager.GET_SIGNATURES);
                    Field mSignatures = aPackage.getClass().getDeclaredField("mSignatures");
                    Signature[] signatures = (Signature[]) mSignatures.get(aPackage);
                    return signatures[0].toByteArray();
                } else {
                    // From API 28 certificates sit in mSigningDetails; collectCertificates takes a
                    // boolean and is invoked first with true above API 28, then with false, before
                    // the signatures array is read through setAccessible.
                    Method method = packageParserClass.getDeclaredMethod("collectCertificates", new Class<?>[]{aPackage.getClass(), boolean.class});
                    Field mSigningDetails = aPackage.getClass().getDeclaredField("mSigningDetails");
                    method.invoke(packageParser, aPackage, Build.VERSION.SDK_INT > 28);
                    Method method1 = packageParserClass.getDeclaredMethod("collectCertificates", new Class<?>[]{aPackage.getClass(), boolean.class});
                    method1.invoke(packageParser, aPackage, false);
                    mSigningDetails.setAccessible(true);
                    Object o = mSigningDetails.get(aPackage);
                    Field signatures = o.getClass().getDeclaredField("signatures");
                    signatures.setAccessible(true);
                    Signature[] ss = (Signature[]) signatures.get(o);
                    return ss[0].toByteArray();
                }
            } else {
                // Up to API 20 the parser is built from the path, and parsePackage also takes the
                // path and default display metrics.
                Constructor<?> packageParserConstructor = packageParserClass.getConstructor(new Class<?>[]{String.class});
                Object packageParser = packageParserConstructor.newInstance(apkPath);
                Method parserApkMethod = packageParserClass.getDeclaredMethod("parsePackage", new Class<?>[]{File.class, String.class, DisplayMetrics.class, int.class});
                DisplayMetrics displayMetrics = new DisplayMetrics();
                displayMetrics.setToDefaults();
                Object aPackage = parserApkMethod.invoke(packageParser, new File(apkPath), apkPath, displayMetrics, PackageManager.GET_SIGNATURES);
                Method method = packageParserClass.getDeclaredMethod("collectCertificates", new Class<?>[]{aPackage.getClass(), int.class});
                method.invoke(packageParser, aPackage, PackageManager.GET_SIGNATURES);
                Field mSignatures = aPackage.getClass().getDeclaredField("mSignatures");
                Signature[] signatures = (Signature[]) mSignatures.get(aPackage);
                return signatures[0].toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Parses the bytes as an X.509 certificate and returns the MD5 of its encoded form as 32
     * lowercase hex digits with the colons removed, or null when parsing or hashing fails.
     */
    public static String getPublicKey(byte[] signature) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            String tmpVal = byte2HexFormatted(MessageDigest.getInstance("MD5").digest(cert.getEncoded())).replace(":", "").toLowerCase();
            return tmpVal;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
