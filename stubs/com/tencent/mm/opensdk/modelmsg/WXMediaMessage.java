// Stand-in for the WeChat SDK's WXMediaMessage: the message of a SendMessageToWX request. Its
// fields go into the request Intent's extras: EXTRA_THUMB_DATA "thumbData" (byte[]) plus the
// media object's own (see WXImageObject).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

/**
 * The SDK's class also has title, description and setThumbImage, which are absent here.
 */
public class WXMediaMessage {
    public static final String EXTRA_THUMB_DATA = "thumbData";

    public IMediaObject mediaObject;
    public byte[] thumbData;

    public void toBundle(Bundle bundle) {
        bundle.putByteArray(EXTRA_THUMB_DATA, thumbData);
        if (mediaObject != null) {
            mediaObject.toBundle(bundle);
        }
    }

    public interface IMediaObject {
        void toBundle(Bundle bundle);
    }
}
