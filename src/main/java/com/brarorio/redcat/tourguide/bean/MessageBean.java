/*
 * A Gson model of a notice list: each notice has a title, its creation time as ready-made text,
 * and a body.
 */
package com.brarorio.redcat.tourguide.bean;

import java.util.List;

/**
 * Reply of NoticeList: the notices of the requested type.
 */
public class MessageBean {
    private int code;
    private String msg;
    /**
     * Null, not an empty list, when the reply has no content key.
     */
    private List<Content> content;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Content> getContent() {
        return content;
    }

    public static class Content {
        private String title;
        /**
         * Spelled as its JSON key so that Gson can match it.
         */
        private String create_time_text;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getCreate_time_text() {
            return create_time_text;
        }

        public String getContent() {
            return content;
        }
    }
}
