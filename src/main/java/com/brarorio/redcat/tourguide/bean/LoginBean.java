/*
 * Gson fills the private fields from JSON keys of the same names, and callers read them only
 * through the getters; no setters exist.
 */
package com.brarorio.redcat.tourguide.bean;

/**
 * Reply of password_login and App_refresh: content carries the access token and, on login, the
 * guide's IM id and profile.
 */
public class LoginBean {
    /**
     * A key missing from the reply leaves its field at the default: 0 for code and null for the
     * rest, so content and each nested object need a null check before use.
     */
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
        /**
         * Keeps the JSON key's snake_case spelling because Gson matches fields by name; a renamed
         * field would stay null.
         */
        private String access_token;
        private ClientBean client;

        public String getAccess_token() {
            return access_token;
        }

        public ClientBean getClient() {
            return client;
        }

        public static class ClientBean {
            private String name;
            /**
             * Holds a single avatar string, unlike the list that UsrHeadBean carries.
             */
            private UserInfoBean userInfo;

            public String getName() {
                return name;
            }

            public UserInfoBean getUserInfo() {
                return userInfo;
            }

            public static class UserInfoBean {
                private String nickname;
                private String avatar;

                public String getNickname() {
                    return nickname;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }
}
