package weaver.fw.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.FuncUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.bean.WelcomeInfo;

/**
 * Addresses of the server's pictures (media ids) and the start screen's picture, which is kept
 * as a local file so the next start shows it without the network.
 */
public class PictureUrlUtil {

    public interface OnPicturePixelListener {
        void pixel(int width, int height);

        void onLoadFailed();
    }

    /** An icon address: a path starting with "/" on the server, else a media id. */
    public static String initShowIconUrl(String iconUrl, String server) {
        return FuncUtil.initShowIconUrl(iconUrl, server);
    }

    /** A picture address: full addresses stay as they are; paths and media ids go to the server. */
    public static String initOpenPicUrl(String picture, String server) {
        if (TextUtils.isEmpty(picture)) {
            return "";
        }
        if (picture.startsWith("http://") || picture.startsWith("https://")) {
            return picture;
        }
        return FuncUtil.initShowIconUrl(picture, server);
    }

    /** Loads the picture and reports its size in pixels. */
    public static void getPicPixels(Context context, String url, final OnPicturePixelListener listener) {
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                listener.pixel(resource.getWidth(), resource.getHeight());
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.onLoadFailed();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Keeps the current server settings (WeaverApplication.settingInfo) for the server and, on a
     * worker thread, downloads the start screen's picture into the app's files; the cached
     * settings then name the local file.
     */
    public static void saveSettingAndDownPic(final Context context) {
        final String server = WeaverApplication.application.getServerAddress();
        final SettingInfo settingInfo = WeaverApplication.settingInfo;
        if (settingInfo == null) {
            return;
        }
        SettingInfoUtil.writeObject(server, "SettingInfo", settingInfo);
        final WelcomeInfo welcomeInfo = settingInfo.getWelcome_info();
        if (welcomeInfo == null || TextUtils.isEmpty(welcomeInfo.getWelcome_bg_img())
                || welcomeInfo.getWelcome_bg_img().contains(context.getPackageName())) {
            return;
        }
        final String url = initOpenPicUrl(welcomeInfo.getWelcome_bg_img(), server);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getFilesDir(), "welcome");
                dir.mkdirs();
                File file = new File(dir, Integer.toHexString(url.hashCode()));
                try (Response response = OkHttpHelper.getInstance(context).getOkHttpClient()
                        .newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        return;
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    welcomeInfo.setWelcome_bg_img(file.getAbsolutePath());
                    SettingInfoUtil.writeObject(server, "SettingInfo", settingInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                }
            }
        }).start();
    }
}
