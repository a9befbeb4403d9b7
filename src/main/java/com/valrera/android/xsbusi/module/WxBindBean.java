/*
 * The answer to wx/bind; wxBind stores its nickname and avatar.
 */
package com.valrera.android.xsbusi.module;

public class WxBindBean extends BaseRespBean {
    public String nickname;
    public String avatar;
}
