package com.bravivia.home.photoGrid;

/**
 * Holds the name and path of the first image.
 */
public class PictureType {
    //the first imageName
    public String firstImageName;
    //the first imagePath
    public String firstImagePath;
}
