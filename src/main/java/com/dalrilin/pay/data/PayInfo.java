/*
 * Carries one order's fields from Payment.pay to PayActivity inside an Intent. writeToParcel and
 * the Parcel constructor handle the seven strings in the same fixed order, so any new field must
 * be added at the same position in both.
 */
package com.dalrilin.pay.data;

import android.os.Parcel;
import android.os.Parcelable;

public class PayInfo implements Parcelable
{

    /**
     * 用户id
     */
    public String accountId;
    /**
     * 订单号，由客户端生成
     */
    public String orderId;
    /**
     * 商品id
     */
    public String goodsId;
    /**
     * 商品标题
     */
    public String title;
    /**
     * 商品价格
     */
    public String price;
    /**
     * 商品的扩展信息
     */
    public String extension;
    /**
     * 签名信息
     */
    public String sign;

    public static final Parcelable.Creator<PayInfo> CREATOR = new Creator<PayInfo>() {

        @Override
        public PayInfo createFromParcel(Parcel source)
        {
            return new PayInfo(source);
        }
        @Override
        public PayInfo[] newArray(int size)
        {
            return new PayInfo[size];
        }
    };

    /**
     * Reads must match writeToParcel's order exactly, because a mismatch silently shifts values
     * into the wrong fields.
     */
    protected PayInfo(Parcel source)
    {
        accountId = source.readString();
        orderId = source.readString();
        goodsId = source.readString();
        title = source.readString();
        price = source.readString();
        extension = source.readString();
        sign = source.readString();
    }

    public PayInfo() {

    }

    @Override
    public int describeContents()
    {
        // Returns 0 because only strings are written and no file descriptors are involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(accountId);
        dest.writeString(orderId);
        dest.writeString(goodsId);
        dest.writeString(title);
        dest.writeString(price);
        dest.writeString(extension);
        dest.writeString(sign);
    }
}
