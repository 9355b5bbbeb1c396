/*
 * Stand-in for the telegram gallery library's GalleryConfig (com.tangxiaolv.telegramgallery),
 * which no registry serves here: how many photos GalleryActivity lets the user pick.
 */
package com.tangxiaolv.telegramgallery;

public class GalleryConfig {

    final int limitPickPhoto;
    final boolean singlePhoto;

    private GalleryConfig(Build build) {
        this.limitPickPhoto = build.limitPickPhoto;
        this.singlePhoto = build.singlePhoto;
    }

    public static class Build {

        private int limitPickPhoto = 1;
        private boolean singlePhoto;

        public Build limitPickPhoto(int limitPickPhoto) {
            this.limitPickPhoto = limitPickPhoto;
            return this;
        }

        public Build singlePhoto(boolean singlePhoto) {
            this.singlePhoto = singlePhoto;
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
