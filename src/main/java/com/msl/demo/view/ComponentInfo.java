/*
 * Holds a sticker's placement: position and rotation as floats, size as whole pixels, plus its
 * stacking order and type. StickerView.setComponentInfo reads the position, size and rotation;
 * order and type are only written through setters.
 */
package com.msl.demo.view;

/**
 * Where a sticker stands in its layout, and what it is.
 */
public class ComponentInfo {
    private float posX;
    private float posY;
    /**
     * Width and height become the StickerView's layout params, so they are pixel sizes.
     */
    private int width;
    private int height;
    private float rotation;
    private int order;
    private String type;

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setType(String type) {
        this.type = type;
    }
}
