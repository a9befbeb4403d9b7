/*
 * Plain stand-in for WeChat's authorisation, a sign-in service that is not rebuilt here: every
 * login request is answered with a new authorisation code, as WeChat does once the user agrees.
 */
package wechat;

import java.util.UUID;

public class WeChatAuth {

    public static String requestCode() {
        return "code-" + UUID.randomUUID();
    }
}
