/*
 * Plain holder for one payment bank entry: seven string fields with paired getters and setters
 * that store and return values unchanged, plus a toString that prints every field.
 */
package com.selvitro.yoh316_dombajc.androidesamsatjateng;

public class paramlistbankpembayaran {
    /**
     * Every field starts as null until its setter is called; no setter validates, trims or copies
     * its input.
     */
    private String nama_bank;
    private String logo_bank;
    private String url_bank;
    private String app_mobile;
    private String id_bank;
    private String feature_sakpole_payment;
    private String codefinet;

    // get logo bank
    public String getLogoBank() {
        return logo_bank;
    }
    //set logo bank
    public void setLogoBank(String logo) {
        this.logo_bank = logo;
    }
    // get isapp_mobile
    public String getAppMobile() { return app_mobile; }
    // set isapp_mobile
    public void setAppMobile(String appmobile) { this.app_mobile = appmobile; }
    // get nama bank
    public String getNamaBank() {
        return nama_bank;
    }
    // set nama bank
    public void setNamaBank(String reporterName) {
        this.nama_bank = reporterName;
    }
    // get url bank
    public String getUrl() {
        return url_bank;
    }
    // set url bank
    public void setUrl(String url) {
        this.url_bank = url;
    }
    // getfeatureSakpolePayment
    public String getFeatureSakpolePayment(){
        return feature_sakpole_payment;
    }
    // setfeaturesakpolepayment
    public void setFeaturesakpolepayment(String fea){
        this.feature_sakpole_payment = fea;
    }
    // get isid_bank
    public String getIdBank() {
        return  id_bank;
    }
    // set set idbank
    public void setIdBank(String id) {
        this.id_bank = id;
    }

    // get set codefinet
    public String getCodeFinet() {
        return  codefinet;
    }
    // set set codefinet
    public void setCodeFinet(String id) {
        this.codefinet = id;
    }

    @Override
    public String toString() {
        // Unset fields print as the text null, because string concatenation turns a null reference
        // into "null".
        return "[ nama_bank=" + nama_bank + ", logo_bank=" + logo_bank +", url_bank="+url_bank+
                ", app_mobile="+ app_mobile + ", id_bank=" + id_bank +", sakpole_payment="+ feature_sakpole_payment + ", codefinet="+codefinet+"]";
    }

}
