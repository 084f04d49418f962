/*
 * Mutable holder for one push message's fields, all public and set directly by whichever code
 * fills it. It has no logic apart from toString, which prints only some of the fields.
 */
package com.mm.android.direct.commonmodule.c2dm;

public class PushMsgHolder {
    public boolean mIsCloud;
    public boolean mIsBelong;
    public String mStrDevName;
    public String mStrUID;
    public String mStrChnNum;
    public String mStrAlarmType;
    public String mStrDateTime;
    public int mDeviceId;
    public String mTarget;
    public String mCallID;
    public String mSenseMethod;
    public int mMessageID;
    public String mCandidates;
    public String mMeans;
    public String mSolarDesc;
    public String mSolarDeviceId;
    public String mSolarName;
    public String CandPath;
    public String OriPath;
    public int similarity;
    /**
     * smallImage and bigImage start as the four-letter text "null", not a null reference. A null
     * test on either is false until something assigns it.
     */
    public String smallImage = "null";
    public String bigImage = "null";
    public String mPartName;
    public String mDataBaseName;
    public String mChannelName;
    public String mAlarmType;
    public String mMask;
    public String mGlasses;
    public String mBeard;
    public String mSex;
    public String mAge;
    public String mSimle;
    public String ObjPath;
    public String value;
    public String objectType;
    public int mLockNum;
    public int mAreaNo;
    public int mZoneNo;
    public String mName;
    public String mMode;
    public boolean supportPass;
    public int mTcpPort;
    public boolean isEncryptedStream;

    @Override
    public String toString() {
        // Prints 15 fields: mIsCloud through mMessageID, then mMeans, mAreaNo and mZoneNo. Every
        // other field is left out, so a logged holder does not show face, image, path or lock
        // data. String values are wrapped in single quotes, except mMeans, which is printed bare.
        return "PushMsgHolder{" +
                "mIsCloud=" + mIsCloud +
                ", mIsBelong=" + mIsBelong +
                ", mStrDevName='" + mStrDevName + '\'' +
                ", mStrUID='" + mStrUID + '\'' +
                ", mStrChnNum='" + mStrChnNum + '\'' +
                ", mStrAlarmType='" + mStrAlarmType + '\'' +
                ", mStrDateTime='" + mStrDateTime + '\'' +
                ", mDeviceId=" + mDeviceId +
                ", mTarget='" + mTarget + '\'' +
                ", mCallID='" + mCallID + '\'' +
                ", mSenseMethod='" + mSenseMethod + '\'' +
                ", mMessageID=" + mMessageID +
                ", mMeans=" + mMeans +
                ", mAreaNo=" + mAreaNo +
                ", mZoneNo=" + mZoneNo +
                '}';
    }
}
