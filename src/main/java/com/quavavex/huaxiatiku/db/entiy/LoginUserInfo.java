/*
 * Plain holder for the logged-in user's profile and session token. Every field starts null and
 * stays null until its setter runs, so readers must allow for null. Only uid, nickname, avatar and
 * sign can be read back. avatar_name, reg_type, tel and token can be set, but this class has no
 * getter for them.
 */
package com.quavavex.huaxiatiku.db.entiy;

/**
 * 登录用户的信息，从 SharedPreferences "user_info" 读出
 */
public class LoginUserInfo
{
    private String uid = null;

    private String nickname = null;

    private String avatar = null;

    private String avatar_name = null;

    private String reg_type = null;

    private String tel = null;

    private String token = null;

    /**
     * 个性签名
     */
    private String sign = null;

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public void setAvatar_name(String avatar_name)
    {
        this.avatar_name = avatar_name;
    }

    public void setReg_type(String reg_type)
    {
        this.reg_type = reg_type;
    }

    public void setTel(String tel)
    {
        this.tel = tel;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getSign()
    {
        return sign;
    }

    public void setSign(String sign)
    {
        this.sign = sign;
    }
}
