/*
 * Holds the two parties of an incoming IM call: a customer part and a business part, each with
 * nickname, identity, role, account id and head image, plus a current identity string at the top
 * level. It only stores values. Setters keep the references they are given and getters return them
 * unchanged, so the nested beans and the image array are shared with the caller.
 */
package com.brarorio.redcat.tourguide.bean;

public class IMCallInUsrBean {

    /**
     * Null until setCustomer is called or a mapper fills it, so callers must check it before
     * reading nested fields.
     */
    private CustomerBean customer;
    private String currentIdentity;
    private BussinessBean bussiness;

    public CustomerBean getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerBean customer) {
        this.customer = customer;
    }

    public String getCurrentIdentity() {
        return currentIdentity;
    }

    public void setCurrentIdentity(String currentIdentity) {
        this.currentIdentity = currentIdentity;
    }

    public BussinessBean getBussiness() {
        return bussiness;
    }

    public void setBussiness(BussinessBean bussiness) {
        this.bussiness = bussiness;
    }

    /**
     * Customer side; its head image is a single string, unlike the business side's array.
     */
    public static class CustomerBean {

        private String customerHeadImage;
        private String customerIdentity;
        private String customerNickname;
        private String customerRole;
        private String customerAccid;
        /**
         * Gson, used elsewhere in the app, maps JSON keys to field names by default. If this bean
         * is filled that way, renaming this or any other field, including the bussiness spellings,
         * changes which key it reads.
         */
        private String h5_im;

        public String getCustomerHeadImage() {
            return customerHeadImage;
        }

        public void setCustomerHeadImage(String customerHeadImage) {
            this.customerHeadImage = customerHeadImage;
        }

        public String getCustomerIdentity() {
            return customerIdentity;
        }

        public void setCustomerIdentity(String customerIdentity) {
            this.customerIdentity = customerIdentity;
        }

        public String getCustomerNickname() {
            return customerNickname;
        }

        public void setCustomerNickname(String customerNickname) {
            this.customerNickname = customerNickname;
        }

        public String getCustomerRole() {
            return customerRole;
        }

        public void setCustomerRole(String customerRole) {
            this.customerRole = customerRole;
        }

        public String getCustomerAccid() {
            return customerAccid;
        }

        public void setCustomerAccid(String customerAccid) {
            this.customerAccid = customerAccid;
        }

        public String getH5_im() {
            return h5_im;
        }

        public void setH5_im(String h5_im) {
            this.h5_im = h5_im;
        }
    }

    public static class BussinessBean {

        private String bussinessNickname;
        private String bussinessIdentity;
        private String bussinessRole;
        private String bussinessAccid;
        /**
         * Head images for the business side as an array, null until set.
         */
        private String[] bussinessHeadImage;

        public String getBussinessNickname() {
            return bussinessNickname;
        }

        public void setBussinessNickname(String bussinessNickname) {
            this.bussinessNickname = bussinessNickname;
        }

        public String getBussinessIdentity() {
            return bussinessIdentity;
        }

        public void setBussinessIdentity(String bussinessIdentity) {
            this.bussinessIdentity = bussinessIdentity;
        }

        public String getBussinessRole() {
            return bussinessRole;
        }

        public void setBussinessRole(String bussinessRole) {
            this.bussinessRole = bussinessRole;
        }

        public String getBussinessAccid() {
            return bussinessAccid;
        }

        public void setBussinessAccid(String bussinessAccid) {
            this.bussinessAccid = bussinessAccid;
        }

        /**
         * Returns the stored array itself, so writes into it change this bean.
         */
        public String[] getBussinessHeadImage() {
            return bussinessHeadImage;
        }

        public void setBussinessHeadImage(String[] bussinessHeadImage) {
            this.bussinessHeadImage = bussinessHeadImage;
        }
    }
}
