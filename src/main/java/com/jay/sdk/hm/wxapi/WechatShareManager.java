/*
 * Shares a local image file to WeChat as an image message. A single shared instance keeps the
 * Context of its first caller, alongside a static WeChat API object that is registered once.
 * ShareWeChat decodes the file, falling back to decodeStream and then to the down-sampling
 * decodeFile, rescales the image with changeBitmapSize, adds a 40×40 thumbnail and sends the
 * request to the chosen scene.
 */
package com.jay.sdk.hm.wxapi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.jay.sdk.hm.auth.Util;
import com.jay.sdk.hm.constant.Config;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WechatShareManager {

    private Context mContext;

    private static WechatShareManager mInstance;

    //分享的场景：朋友圈
    public final static int WECHAT_SHARE_TYPE_FRENDS = 1;
    //分享的场景：会话
    public final static int WECHAT_SHARE_TYPE_TALK = 0;
    private static IWXAPI mWXApi;

    // 文件存储权限申请码、写文件需要申请存储权限
    private static final int WRITE_PERMISSION = 1;

    /**
     * Later calls return the instance built with the first Context and ignore the one passed. That
     * Context must be an Activity whenever the storage permission still has to be requested,
     * because requestWritePermission casts it.
     */
    public static WechatShareManager GetInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new WechatShareManager(mContext);
        }
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        if (mWXApi == null) {
            mWXApi = WXAPIFactory.createWXAPI(mContext, Config.WECHAT_APP_ID, true);
            // 将应用的appId注册到微信
            mWXApi.registerApp(Config.WECHAT_APP_ID);
        }
        return mInstance;
    }

    private WechatShareManager(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 分享的方法
     * @param imagePath
     * @param shareType
     */
    public void shareByWebchat(String imagePath, int shareType) {
        Log.i("分享 _ shareByWebchat", "" + imagePath);
        ShareWeChat(imagePath, shareType);
    }

    /**
     * 微信分享
     * @param imagePath
     * @param shareType
     */
    public void ShareWeChat(String imagePath, int shareType) {
        Log.i("分享 _ imagePath", "" + imagePath);
        Uri uriToImage = Uri.fromFile(new File(imagePath));
        Log.i("分享 _ uriToImage", "" + uriToImage);
        //权限验证
        requestWritePermission();

        Bitmap source = BitmapFactory.decodeFile(imagePath);
        Log.i("分享 _ shareType", "" + shareType);
        Log.i("分享 _ bmp", "" + source);
        // The three decoders are tried in turn until one returns a bitmap; their IOExceptions are
        // ignored so the next one still runs.
        if(source == null){
            try {
                source = decodeStream(uriToImage);
            } catch (IOException e) {

            }
            if(source == null){
                try {
                    source = decodeFile(imagePath);
                } catch (IOException e) {

                }
            }
        }

        if (source == null) {
            // 图片无法读取，不分享
            return;
        }
        Bitmap bitmap = changeBitmapSize(source);
        Log.i("分享 _ bmp", "" + bitmap);
        // 初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject(bitmap);
        Log.i("分享 _ imgObj", "" + imgObj);
        // 用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        Log.i("分享 _ msg", "" + msg);
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 40, 40, true);

        Log.i("分享 _ thumbBmp", "" + thumbBmp);
        // The thumbnail is made before the large bitmap is recycled because createScaledBitmap
        // reads its pixels.
        bitmap.recycle();
        Log.i("分享 _ bmp.recycle", "" + bitmap);

        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        Log.i("分享 _ msg", "" + msg);
        //通过Req发送到微信
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        Log.i("分享 _ req", "" + req);
        req.transaction = buildTransaction("img");
        Log.i("分享 _ buildTransaction", "" + req);
        req.message = msg;
        // shareType is passed straight through as the scene: WECHAT_SHARE_TYPE_TALK (0) or
        // WECHAT_SHARE_TYPE_FRENDS (1).
        req.scene = shareType;
        req.transaction = Config.WECHAT_APP_ID;
        Log.i("分享 _ req", "" + req);
        mWXApi.sendReq(req);
        Log.i("分享 _ Over", "" + req);
    }

    /**
     * 生成分享标签事务标记
     * @param type 标记前缀
     * @return
     */
    private String buildTransaction(final String type) {
        // A null prefix gives just the millisecond time; otherwise, for example, "img" at time
        // 12345 gives "img12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public Bitmap decodeStream(Uri imageCreateUri) throws IOException {
        Bitmap bitmap = null;

        // Opens the URI through the content resolver, and the stream is closed after a single
        // decode.
        InputStream in = mContext.getContentResolver().openInputStream(imageCreateUri);
        bitmap = BitmapFactory.decodeStream(in);
        in.close();

        return bitmap;
    }

    public static Bitmap decodeFile(String path) throws IOException {
        File fs = new File(path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;          //只读取尺寸，不解码像素
        Log.i("分享 __ Options", "Options 取出数据");
        FileInputStream fis = new FileInputStream(fs);
        Log.i("分享 __ FileInputStream", "fis 取出数据");
        Log.i("分享 __ FileInputStream", fis.toString());
        BitmapFactory.decodeStream(fis, null, options);
        fis.close();

        // The first pass read only the size. inSampleSize becomes the power of two nearest to
        // maxSide/600: 2400 px gives log2(4)=2, so 4 and 600 px; 1000 px gives 0.74, rounded to 1,
        // so 2 and 500 px; sides up to 600 keep 1.
        int maxSide = Math.max(options.outWidth, options.outHeight);
        int scale = 1;
        if(maxSide > 600){
            scale = (int)Math.pow(2,(int) Math.round(Math.log(600.0/maxSide)/Math.log(0.5)));
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = scale;

        FileInputStream fis2 = new FileInputStream(fs);
        // The second pass decodes the pixels from a fresh stream, since the first one was consumed
        // and closed.
        Bitmap bm = BitmapFactory.decodeStream(fis2, null, opts);
        fis2.close();

        return bm;
    }

    /**
     * 分享请求存储权限申请
     */
    private void requestWritePermission() {
        // Only API 23 and later check at run time, and the request returns before the user
        // answers, so the current share continues either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_PERMISSION);
        }
    }

    /**
     * bitmap大小变换（等比例放大或缩小）
     *
     * @param
     */
    private Bitmap changeBitmapSize(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.e("width", "width:" + width);
        Log.e("height", "height:" + height);

        //调整
        int w = 1920;
        // Width is always set to 1920 and height keeps the ratio through integer division, e.g.
        // 1080×720 becomes 1920×1280, so smaller images are enlarged too.
        int h = 1920 * height / width;
        //缩放
        Matrix matrix = new Matrix();
        matrix.postScale(((float) w / width), ((float) h / height));
        Bitmap resizebmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        int newWidth = resizebmp.getWidth();
        int newHeight = resizebmp.getHeight();
        Log.e("newWidth", "newWidth" + newWidth);
        Log.e("newHeight", "newHeight" + newHeight);
        return resizebmp;
    }
}
