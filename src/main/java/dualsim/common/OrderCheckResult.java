package dualsim.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The king card state of the phone as the app sees it: whether the card is a king card (1 yes,
 * -1 no, 0 unknown after an error), its product and state tag, the masked phone number, the
 * operator, the activation page, the error codes and an extra text. It travels between processes
 * in a Bundle.
 */
public class OrderCheckResult implements Parcelable {
    public int kingcard;
    public int product;
    public String stateTag;
    public String phoneNum;
    public int operator;
    public String activationUrl;
    public int errorCode;
    public int subErrorCode;
    public String extra;

    public OrderCheckResult() {
    }

    public OrderCheckResult(Parcel in) {
        kingcard = in.readInt();
        product = in.readInt();
        stateTag = in.readString();
        phoneNum = in.readString();
        operator = in.readInt();
        activationUrl = in.readString();
        errorCode = in.readInt();
        subErrorCode = in.readInt();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kingcard);
        dest.writeInt(product);
        dest.writeString(stateTag);
        dest.writeString(phoneNum);
        dest.writeInt(operator);
        dest.writeString(activationUrl);
        dest.writeInt(errorCode);
        dest.writeInt(subErrorCode);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderCheckResult> CREATOR = new Creator<OrderCheckResult>() {
        @Override
        public OrderCheckResult createFromParcel(Parcel in) {
            return new OrderCheckResult(in);
        }

        @Override
        public OrderCheckResult[] newArray(int size) {
            return new OrderCheckResult[size];
        }
    };

    @Override
    public String toString() {
        return "OrderCheckResult{kingcard=" + kingcard + ", product=" + product + ", stateTag='" + stateTag
                + "', phoneNum='" + phoneNum + "', operator=" + operator + ", activationUrl='" + activationUrl
                + "', errorCode=" + errorCode + ", subErrorCode=" + subErrorCode + ", extra='" + extra + "'}";
    }
}
