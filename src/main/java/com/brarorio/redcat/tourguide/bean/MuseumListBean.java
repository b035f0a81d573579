/*
 * A Gson model of the museum list: each entry has an id, a name, a level, an address string and a
 * list of picture strings.
 */
package com.brarorio.redcat.tourguide.bean;

import java.util.List;

/**
 * Reply of MuseumList: one entry per museum.
 */
public class MuseumListBean {
    private int code;
    private String msg;
    private List<ContentDTO> content;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ContentDTO> getContent() {
        return content;
    }

    public static class ContentDTO {
        /**
         * A boxed Integer, so a missing id stays null instead of turning into 0.
         */
        private Integer id;
        private String name;
        private String level;
        private String url;
        /**
         * Null when the key is absent, so check it before reading its size.
         */
        private List<String> pics;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLevel() {
            return level;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
