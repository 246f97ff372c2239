/*
 * Holds a trader brand reply: a success flag, a message and one TraderBrand record. The record
 * carries an id, an update version string, a name, advertisement text, a logo path, a barner value
 * and a telephone, each with a plain getter and setter. None of the values are parsed or validated
 * here.
 */
package com.mitano.bida.cliu.wallpaperstore.entity;

public class TraderBrandEntity extends BaseEntity {

    private String msgstr;
    private TraderBrand data;
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsgstr() {
        return msgstr;
    }

    public void setMsgstr(String msgstr) {
        this.msgstr = msgstr;
    }

    public TraderBrand getData() {
        return data;
    }

    public void setData(TraderBrand data) {
        this.data = data;
    }

    /**
     * TraderBrand is a non-static inner class, so creating one needs an enclosing
     * TraderBrandEntity instance.
     */
    public class TraderBrand {
        /**
         * A primitive int, so it reads 0 when never set. A missing id cannot be told apart from an
         * id of 0.
         */
        private int traderId;
        /**
         * Kept as a String and never compared or parsed here.
         */
        private String updateVersion;

        private String name;
        private String advertisement;
        private String logoPath;
        private String barner;
        private String telephone;

        public int getTraderId() {
            return traderId;
        }

        public void setTraderId(int traderId) {
            this.traderId = traderId;
        }

        public String getUpdateVersion() {
            return updateVersion;
        }

        public void setUpdateVersion(String updateVersion) {
            this.updateVersion = updateVersion;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAdvertisement() {
            return advertisement;
        }

        public void setAdvertisement(String advertisement) {
            this.advertisement = advertisement;
        }

        public String getLogoPath() {
            return logoPath;
        }

        public void setLogoPath(String logoPath) {
            this.logoPath = logoPath;
        }

        public String getBarner() {
            return barner;
        }

        public void setBarner(String barner) {
            this.barner = barner;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }
    }
}
