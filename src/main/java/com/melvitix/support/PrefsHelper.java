/*
 * Wraps SharedPreferences to persist login state, a login error counter, avatar image data and the
 * custom background choice. Per-user data (username, hashed password, userseq, errortime) lives in
 * a private preferences file named by the userseq. The avatar and background use shared files
 * named AvatarBase64 and selfbg. Methods taking a userseq do nothing, or return a default, when it
 * is null or empty. Passwords are stored as the digest result, so checking a login means hashing
 * the entered password with the same userseq and comparing.
 */
package com.melvitix.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import com.melvitix.support.model.BackgroundInfo;
import com.melvitix.support.model.UserInfo;

public final class PrefsHelper {

    private Context context;

    /**
     * Without a context only the static digest is usable, since every other method reads context.
     */
    public PrefsHelper() {
    }

    public PrefsHelper(Context context) {
        this.context = context;
    }

    /**
     * Description: 取头像图片数据
     * 
     * @return String
     */
    public final String getAvatarBase64() {
        String avatarBase64data = "";

        // Mode 0 is MODE_PRIVATE; the default is returned when no avatar was saved.
        SharedPreferences settings = context.getSharedPreferences("AvatarBase64", 0);
        avatarBase64data = settings.getString("AvatarBase64data", "");

        return avatarBase64data;
    }

    /**
     * Description: 登录时错误次数计数器加1
     * 
     * @param userseq
     *            void
     */
    public final void incrementErrorTime(String userseq) {
        if (userseq != null && !"".equals(userseq)) {
            // Each userseq has its own preferences file, so counters of different users don't mix.
            SharedPreferences settings = context.getSharedPreferences(userseq, 0);
            Editor editor = settings.edit();
            int errortime = settings.getInt("errortime", 0);
            // Read then write: a stored 2 becomes 3, and a missing counter reads as 0 and becomes
            // 1.
            editor.putInt("errortime", errortime + 1);
            editor.commit();
        }
    }

    /**
     * Description: 设置软件背景图片信息
     * 
     * @param imgname
     *            图片名称
     * @param hasSelfBackgroundImage
     *            true-使用自选图片做为背景 false-不使用自选图片做为背景
     * @return void
     */
    public final void saveSelfBackground(String imgname, String hasSelfBackgroundImage) {
        // One file for all users, so the latest call wins regardless of which user made it.
        SharedPreferences settings = context.getSharedPreferences("selfbg", 0);
        Editor editor = settings.edit();
        editor.putString("selfbackgroundimage", imgname);
        editor.putString("hasselfbackgroundimage", hasSelfBackgroundImage);
        editor.commit();
    }

    /**
     * Description: 登录成功后记录username、passwd
     * 
     * @return void
     */
    public final void saveLogin(String username, String passwd, String userseq) {
        if (userseq != null && !"".equals(userseq)) {
            SharedPreferences settings = context.getSharedPreferences(userseq, 0);
            Editor editor = settings.edit();
            editor.putString("username", username);
            // Stores the salted digest, not the plain password; getUserInfo later returns this
            // digest in its passwd field.
            editor.putString("passwd", digest(passwd, userseq));
            // This stored userseq is what isLoggedIn later compares against.
            editor.putString("userseq", userseq);
            editor.commit();
        }
    }

    /**
     * Description: 查询登录时输入用户名、密码错误的次数
     * 
     * @return int
     */
    public final int getErrorTime(String userseq) {
        int errortime = 0;

        if (userseq != null && !"".equals(userseq)) {
            SharedPreferences settings = context.getSharedPreferences(userseq, 0);
            // Returns 0 both for a missing counter and for a null or empty userseq.
            errortime = settings.getInt("errortime", 0);
        }
        return errortime;
    }

    /**
     * Description: 清空落地文件头像图片数据
     * 
     * @return void
     */
    public final void clearAvatarBase64() {
        SharedPreferences settings = context.getSharedPreferences("AvatarBase64", 0);
        Editor editor = settings.edit();
        // Writes an empty string instead of removing the key; getAvatarBase64 reads "" either way.
        editor.putString("AvatarBase64data", "");
        editor.commit();
    }

    /**
     * Description: 取背景信息
     * 
     * @return BackgroundInfo
     */
    public final BackgroundInfo getSelfBackground() {
        BackgroundInfo selfbackgroundinfo = new BackgroundInfo();

        SharedPreferences settings = context.getSharedPreferences("selfbg", 0);
        String imgname = settings.getString("selfbackgroundimage", "");
        // A never-saved choice reads as "" here and replaces BackgroundInfo's default "false",
        // while resetSelfBackground stores "false" explicitly, so a never-set background and a
        // reset one differ.
        String hasSelfBackgroundImage = settings.getString("hasselfbackgroundimage", "");

        selfbackgroundinfo.setHasSelfBackgroundImage(hasSelfBackgroundImage);
        selfbackgroundinfo.setSelfBackgroundImage(imgname);
        return selfbackgroundinfo;
    }

    /**
     * Description: 登录成功后登录错误次数计数器清零
     * 
     * @return void
     */
    public final void resetErrorTime(String userseq) {
        if (userseq != null && !"".equals(userseq)) {
            SharedPreferences settings = context.getSharedPreferences(userseq, 0);
            Editor editor = settings.edit();
            editor.putInt("errortime", 0);
            editor.commit();
        }
    }

    /**
     * Description: 退出时清除背景信息
     * 
     * @return void
     */
    public final void resetSelfBackground() {
        SharedPreferences settings = context.getSharedPreferences("selfbg", 0);
        Editor editor = settings.edit();
        editor.putString("selfbackgroundimage", "");
        editor.putString("hasselfbackgroundimage", "false");
        editor.commit();
    }

    /**
     * Description: 清除该用户保存的全部信息
     * 
     * @return void
     */
    public final void clearPrefs(String userseq) {
        if (userseq != null && !"".equals(userseq)) {
            SharedPreferences settings = context.getSharedPreferences(userseq, 0);
            Editor editor = settings.edit();
            // Removes every key in the user's file, including the counter and userseq, so
            // isLoggedIn then returns false.
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Description: 是否已成功登录
     * 
     * @return boolean true-已成功登录
     */
    public final boolean isLoggedIn(String userseq) {
        boolean flag = false;

        if (userseq != null && !"".equals(userseq)) {
            SharedPreferences settings = context.getSharedPreferences(userseq, 0);

            String str_userseq = settings.getString("userseq", "");

            // True only when this user's file holds the same userseq, which saveLogin writes and
            // clearPrefs removes.
            if (str_userseq != null && !"".equals(str_userseq) && str_userseq.equals(userseq))
                flag = true;
        }
        return flag;
    }

    /**
     * Description: 取用户基本信息
     * 
     * @return UserInfo
     */
    public final UserInfo getUserInfo(String userseq) {
        // Null for a null or empty userseq; otherwise a UserInfo whose missing fields are "".
        UserInfo userinfo = null;

        if (userseq != null && !"".equals(userseq)) {
            userinfo = new UserInfo();

            SharedPreferences settings = context.getSharedPreferences(userseq, 0);
            String username = settings.getString("username", "");
            String passwd = settings.getString("passwd", "");
            String str_userseq = settings.getString("userseq", "");

            userinfo.setUsername(username);
            userinfo.setPasswd(passwd);
            userinfo.setUserseq(str_userseq);
        }

        return userinfo;
    }

    /**
     * Description: 头像图片保存到落地
     * 
     * @param avatarBase64data
     *            头像图片base64编码数据
     * @return void
     */
    public final void saveAvatarBase64(String avatarBase64data) {
        SharedPreferences settings = context.getSharedPreferences("AvatarBase64", 0);
        Editor editor = settings.edit();
        editor.putString("AvatarBase64data", avatarBase64data);
        editor.commit();
    }

    /**
     * Description: 密码的PBKDF2散列（以userseq为盐），保存与校验都用它，明文不落地
     * 
     * @return String
     */
    public static String digest(String passwd, String userseq) {
        try {
            // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit output, salted with the
            // userseq's UTF-8 bytes; equal inputs always give the same encoded digest. A null
            // passwd or an empty userseq fails here and is rethrown below.
            PBEKeySpec spec = new PBEKeySpec(passwd.toCharArray(), userseq.getBytes("utf-8"), 10000, 256);
            return StringCodec.encode(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded());
        } catch (Exception e) {
            // Any failure, including a missing algorithm, becomes an unchecked
            // IllegalStateException, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
