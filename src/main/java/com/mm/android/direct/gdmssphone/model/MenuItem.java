package com.mm.android.direct.gdmssphone.model;

/**
 * One entry of the main screen's side menu (raw/menu_listitems): its id, title and icons.
 */
public class MenuItem {
    public int id;
    public int imageID;
    public int selectedImageId;
    public String title;

    public int getId() {
        return id;
    }

    public int getImageID() {
        return imageID;
    }

    public int getSelectedImageId() {
        return selectedImageId;
    }

    public String getTitle() {
        return title;
    }
}
