/*
 * A Gson model of the guide's profile, in which avatar is a list rather than the single string
 * that LoginBean holds.
 */
package com.brarorio.redcat.tourguide.bean;

import java.util.List;

/**
 * Reply of GuideUserInfo: the guide's nickname and avatar pictures.
 */
public class UsrHeadBean {
    private int code;
    private String msg;
    private ContentBean content;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String nickname;
        /**
         * Null when the reply has no avatar key.
         */
        private List<String> avatar;

        public String getNickname() {
            return nickname;
        }

        public List<String> getAvatar() {
            return avatar;
        }
    }
}
