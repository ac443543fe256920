/*
 * Plain data holder for an app update check: a version number, download URL, size, package name,
 * client type, state, remark and a new-version flag, each with a getter and setter and no other
 * logic.
 */
package com.belvodor.tourist.bean;

public class Update {

    private String mainid;
    private int versionnum;
    private String state;
    private String appurl;
    /**
     * Kept as an int rather than a boolean; this class gives no meaning to its values and just
     * stores what is set.
     */
    private int hasnewversion;
    private String appsize;
    private String remark;
    private String clienttype;
    private String apkpackage;

    /**
     * Leaves every String field null and both ints at 0 until the setters fill them in.
     */
    public Update() {
        super();
    }

    public String getMainid() {
        return mainid;
    }

    public void setMainid(String mainid) {
        this.mainid = mainid;
    }

    public int getVersionnum() {
        return versionnum;
    }

    public void setVersionnum(int versionnum) {
        this.versionnum = versionnum;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public int getHasnewversion() {
        return hasnewversion;
    }

    public void setHasnewversion(int hasnewversion) {
        this.hasnewversion = hasnewversion;
    }

    public String getAppsize() {
        return appsize;
    }

    public void setAppsize(String appsize) {
        this.appsize = appsize;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getClienttype() {
        return clienttype;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public String getApkpackage() {
        return apkpackage;
    }

    public void setApkpackage(String apkpackage) {
        this.apkpackage = apkpackage;
    }

}
