package com.telvifen.enums;

/**
 * Images bundled in the assets. TelvifenSDK copies each one into files/telvifen_images and records
 * the copy's path here.
 */
public enum MLResourceImages {
    IMAGE_ML_CLOSE("ml_close.png"),
    IMAGE_ML_DOWNLOAD("ml_download.png"),
    IMAGE_ML_LOGO_GREY("ml_logo_grey.png");

    public final String imageName;
    private String imageUrl;

    MLResourceImages(String imageName) {
        this.imageName = imageName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
