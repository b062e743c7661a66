/*
 * Describes one incoming-call display style: its identity, media type and path, lock settings,
 * answer-button icon and per-style caller configuration. Instances come either from JSON, where
 * Gson fills fields through their serialized names, or from the static create helpers, which chain
 * setters that each return this. Static lookups search the list held by CallStyleManager. Lock
 * questions are answered by CallLockUtils from the lock time stored here. Equality looks only at
 * id, title, source name and type.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.data.CallStyleDefaultList;
import cn.daltedex.colibrow.incomingcall.data.CallStyleManager;
import cn.daltedex.colibrow.incomingcall.db.bean.CallshowConfig;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Document: 来电秀样式枚举
 */
public class CallViewStyleEnum implements Serializable {
    @SerializedName("id")
    private String mId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("source_name")
    private String mSourceName;
    @SerializedName("type")
    private String mType;
    /**
     * Whether the style starts locked; it only counts as locked while CallLockUtils still finds
     * time left on mInitTime.
     */
    @SerializedName("is_locked")
    private boolean mIsInitLocked;
    @SerializedName("lock_time")
    private LockTime mInitTime;
    @SerializedName("is_online")
    private boolean mIsOnline = true;
    /**
     * Carries no serialized name; for plugin videos updatePluginPath fills it with a resource URI.
     */
    private String mPath;
    @SerializedName("answer_btn_id")
    private String mIconId = "1";
    @SerializedName("is_new")
    private boolean mIsNew = false;
    @SerializedName("index")
    private int mIndex;
    @SerializedName("pkg_name")
    private String mPackageName;
    @SerializedName("config")
    private CallshowConfig mCallshowConfig;

    /**
     * The id is set to the source name, and initTime is read as a number of days.
     */
    public static CallViewStyleEnum create(String title, String sourceName, String type, boolean isInitLock, int initTime) {
        return new CallViewStyleEnum(title, sourceName, type)
                .setIsInitLocked(isInitLock)
                .setInitTime(initTime);
    }

    public static CallViewStyleEnum create(String title, String sourceName, String type, boolean isInitLock, int initTime, boolean isOnline, String path) {
        return new CallViewStyleEnum(title, sourceName, type)
                .setIsInitLocked(isInitLock)
                .setInitTime(initTime)
                .setOnline(isOnline)
                .setPath(path);
    }

    /**
     * Builds an unlocked, offline plugin video. Package name and source name are set before
     * updatePluginPath, which needs both to find the raw resource and otherwise leaves the path
     * unset.
     */
    public static CallViewStyleEnum createPluginVideo(String title, String sourceName, String packageName, Context context, String iconId, boolean isNew) {
        return new CallViewStyleEnum(title, sourceName, "video_plugin")
                .setPackageName(packageName)
                .setNew(isNew)
                .setIconId(iconId)
                .setOnline(false)
                .setIsInitLocked(false)
                .setInitTime(0)
                .updatePluginPath(context);
    }

    /**
     * 返回所有样式中剩余锁定天数的最小正值，
     * 没有则返回 {@link Integer#MAX_VALUE}
     *
     * @return 剩余天数
     */
    public static int getLastUnlockDays() {
        int lastUnlock = Integer.MAX_VALUE;
        List<CallViewStyleEnum> list = CallStyleManager.getInstance().getStyleList();
        for (CallViewStyleEnum cvse : list) {
            // getLockedDays reads the clock, so it is read once per style.
            int lockedDays = cvse.getLockedDays();
            // Keeps the smallest positive remainder: remainders 0, 5 and 3 give 3. A minute-based
            // lock with time left reports 1, so it competes as one unit.
            lastUnlock = lockedDays > 0
                    && lockedDays < lastUnlock
                    ? lockedDays : lastUnlock;
        }
        return lastUnlock;
    }


    public static CallViewStyleEnum getStyleByTitle(String title) {
        CallViewStyleEnum callViewStyleEnum = null;
        for (CallViewStyleEnum c : CallStyleManager.getInstance().getStyleList()) {
            // The first style whose title equals the argument wins. A null title matches none, so
            // the lookup falls back to the manager's current style.
            if (c.getTitle() != null && c.getTitle().equals(title)) {
                callViewStyleEnum = c;
                break;
            }
        }

        if (callViewStyleEnum == null) {
            callViewStyleEnum = CallStyleManager.getInstance().getCurrentStyle();
        }

        return callViewStyleEnum;
    }

    /**
     * 圣诞老人样式
     */
    public static boolean isChristmasManStyle(String title) {
        // Matches by title only, so any style carrying this title counts, whatever its source or
        // type.
        return CallStyleDefaultList.Style.CHRISTMAS_MAN.getTitle().equals(title);
    }


    /**
     * 圣诞樹样式
     */
    public static boolean isChristmasTreeStyle(String title) {
        return CallStyleDefaultList.Style.CHRISTMAS_TREE.getTitle().equals(title);
    }

    /**
     * 圣诞节背景
     */
    public static boolean isChristmasStyle(String title) {
        return isChristmasManStyle(title) || isChristmasTreeStyle(title);
    }


    /**
     * 圣诞节背景
     */
    public static boolean isChristmasStyle(CallViewStyleEnum styleEnum) {
        return isChristmasStyle(styleEnum.getTitle());
    }

    /**
     * 荧光背景
     */
    public static boolean isFluorescenceStyle(CallViewStyleEnum styleEnum) {
        return CallStyleDefaultList.Style.FLUORESCENCE.getTitle().equals(styleEnum.getTitle());
    }

    /**
     * 光影背景
     */
    public static boolean isMoveStyle(CallViewStyleEnum styleEnum) {
        return CallStyleDefaultList.Style.MOVE.getTitle().equals(styleEnum.getTitle());
    }

    /**
     * 科技感背景
     */
    public static boolean isTechnologyStyle(CallViewStyleEnum styleEnum) {
        return CallStyleDefaultList.Style.TECHNOLOGY.getTitle().equals(styleEnum.getTitle());
    }

    /**
     * Fields not passed here keep their declared defaults: online, icon "1", not new, no lock
     * time.
     */
    public CallViewStyleEnum(String id, String title, String sourceName, String type) {
        mId = id;
        mTitle = title;
        mSourceName = sourceName;
        mType = type;
    }

    // the source name doubles as the id
    public CallViewStyleEnum(String title, String sourceName, String type) {
        this(sourceName, title, sourceName, type);
    }

    public CallViewStyleEnum setIndex(int index) {
        mIndex = index;
        return this;
    }

    public CallViewStyleEnum setIsInitLocked(boolean isLocked) {
        mIsInitLocked = isLocked;
        return this;
    }

    public CallViewStyleEnum setInitTime(LockTime lockTime) {
        mInitTime = lockTime;
        return this;
    }

    public CallViewStyleEnum setInitTime(int initTime) {
        // A bare number is always read as days.
        mInitTime = new LockTime(initTime);
        return this;
    }

    public CallViewStyleEnum setOnline(boolean online) {
        mIsOnline = online;
        return this;
    }

    public CallViewStyleEnum setPath(String path) {
        mPath = path;
        return this;
    }

    public CallViewStyleEnum updatePluginPath(Context context) {
        // Only plugin videos with both a package and a source name are resolved. The name
        // "@raw/<source>" is looked up inside that package, e.g. package P with source S becomes
        // P:raw/S in ResourceIdCache.
        if ("video_plugin".equals(mType) && !TextUtils.isEmpty(mPackageName) && !TextUtils.isEmpty(mSourceName)) {
            String path = "";
            if (context != null) {
                try {
                    int resourceId = ResourceIdCache.getResourceId(context.getResources(), mPackageName,  "@raw/" + mSourceName);
                    path = UriUtils.getResourceUri(mPackageName, resourceId).toString();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // A null context or a failed lookup stores an empty path rather than keeping the old
            // one.
            mPath = path;
        }
        return this;
    }

    public CallViewStyleEnum setIconId(String iconId) {
        // An empty id keeps the current icon instead of clearing it.
        if (!TextUtils.isEmpty(iconId)) {
            mIconId = iconId;
        }
        return this;
    }

    public CallViewStyleEnum setNew(boolean isNew) {
        mIsNew = isNew;
        return this;
    }

    public CallViewStyleEnum setPackageName(String packageName) {
        mPackageName = packageName;
        return this;
    }

    public CallViewStyleEnum setCallshowConfig(CallshowConfig callshowConfig) {
        mCallshowConfig = callshowConfig;
        return this;
    }

    public CallViewStyleEnum setCallshowConfig(String phoneNumber, String nickname, String avatarId, int localAvatarResId) {
        return setCallshowConfig(new CallshowConfig(phoneNumber, nickname, avatarId, localAvatarResId));
    }


    public String getId() {
        return mId;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public String getType() {
        return mType;
    }

    public boolean isGif() {
        return "gif".equals(mType);
    }

    /**
     * Only the exact type "video" counts; "video_plugin" styles give false here and true for
     * isVideoPlugin.
     */
    public boolean isVideo() {
        return "video".equals(mType);
    }

    public boolean isVideoPlugin() {
        return "video_plugin".equals(mType);
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    public String getPath() {
        // Never returns null; a missing path reads as empty.
        if (mPath != null) {
            return mPath;
        }
        return "";
    }

    public String getIconId() {
        // Repairs a missing or empty icon id to "1" in place before returning it.
        if (TextUtils.isEmpty(mIconId)) {
            mIconId = "1";
        }
        return mIconId;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isInitLocked() {
        return mIsInitLocked;
    }

    public int getLockedDays() {
        // Returns the units left from CallLockUtils: days for day locks, and for a minute lock 1
        // while time is left and 0 after.
        return CallLockUtils.remainingNow(this);
    }

    public LockTime getInitTime() {
        // Substitutes a zero-day lock on first access, so CallLockUtils never receives null and
        // such a style never counts as locked.
        if (mInitTime == null) {
            mInitTime = new LockTime(0);
        }
        return mInitTime;
    }

    public CallshowConfig getCallshowConfig() {
        return mCallshowConfig;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CallViewStyleEnum that = (CallViewStyleEnum) o;

        // Only id, title, source name and type take part, so two styles that differ just in lock,
        // path, icon or config are equal.
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
        if (mTitle != null ? !mTitle.equals(that.mTitle) : that.mTitle != null) return false;
        if (mSourceName != null ? !mSourceName.equals(that.mSourceName) : that.mSourceName != null)
            return false;
        return mType != null ? mType.equals(that.mType) : that.mType == null;

    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, combined with the usual multiplier 31, so equal
        // styles hash alike.
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mTitle != null ? mTitle.hashCode() : 0);
        result = 31 * result + (mSourceName != null ? mSourceName.hashCode() : 0);
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CallViewStyleEnum{" +
                "mId='" + mId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mSourceName='" + mSourceName + '\'' +
                ", mType='" + mType + '\'' +
                ", mIsInitLocked=" + mIsInitLocked +
                ", mInitTime=" + mInitTime +
                ", mIsOnline=" + mIsOnline +
                ", mPath='" + mPath + '\'' +
                ", mIconId='" + mIconId + '\'' +
                ", mIsNew=" + mIsNew +
                ", mIndex=" + mIndex +
                ", mPackageName='" + mPackageName + '\'' +
                ", mCallshowConfig=" + mCallshowConfig +
                '}';
    }
}
