// Stand-in for the WeChat SDK's WXImageObject: an image to share, kept as PNG bytes (taken when
// made, so the caller may recycle the Bitmap) and sent as the extra EXTRA_IMAGE_DATA
// "imageData" (byte[]).
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public static final String EXTRA_IMAGE_DATA = "imageData";

    public byte[] imageData;

    /**
     * Only the Bitmap constructor is kept; the SDK's class also accepts raw byte data or an
     * imagePath.
     */
    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putByteArray(EXTRA_IMAGE_DATA, imageData);
    }
}
