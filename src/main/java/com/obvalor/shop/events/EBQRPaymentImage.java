package com.obvalor.shop.events;

/**
 * Posted when the screenshot of a QR payment has been uploaded; carries its URL.
 */
public class EBQRPaymentImage {
    private String url;

    public EBQRPaymentImage(String url){
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
