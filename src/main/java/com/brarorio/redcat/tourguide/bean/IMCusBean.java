package com.brarorio.redcat.tourguide.bean;

/**
 * Custom IM message: its type, the name of what it carries, and an optional data part.
 */
public class IMCusBean {
    private String type;
    private String dataName;
    private DataBean data;

    public void setType(String type) {
        this.type = type;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int opCode;
        private String opDese;

        public void setOpCode(int opCode) {
            this.opCode = opCode;
        }

        public void setOpDese(String opDese) {
            this.opDese = opDese;
        }
    }
}
