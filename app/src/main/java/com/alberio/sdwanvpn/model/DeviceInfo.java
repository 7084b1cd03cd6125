/*
 * Plain holder of a device's type, short name, level, and its name and description in two
 * languages, with accessors that pick the language by a flag.
 */
package com.alberio.sdwanvpn.model;

public class DeviceInfo {
    private String type;
    private String shortName;
    private String name;
    private String nameEn;
    private String desc;
    private String descEn;
    private int level;

    public String getShortName() {
        return this.shortName;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns name when isChinese is true, otherwise nameEn; getLocalDesc chooses between desc and
     * descEn the same way.
     */
    public String getLocalName(boolean isChinese) {
        return isChinese ? this.name : this.nameEn;
    }

    public int getLevel() {
        return this.level;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getLocalDesc(boolean isChinese) {
        return isChinese ? this.desc : this.descEn;
    }

    public String getType() {
        return this.type;
    }

    public String getNameEn() {
        return this.nameEn;
    }

    public String getDescEn() {
        return this.descEn;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
        // Setting nameEn also replaces descEn with its first character, so "Router" leaves descEn
        // as "R"; call setDescEn after this to keep a full English description. An empty or null
        // nameEn throws here.
        this.setDescEn(nameEn.substring(0, 1));
    }

    public void setDescEn(String descEn) {
        this.descEn = descEn;
    }
}
