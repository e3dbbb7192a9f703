package com.example.tanxin.aiguiquan.model;

/**
 * A pay-way row of the pay list (built in code): name, icon, type (1 Alipay, 2 WeChat), selected.
 */
public class PayModel {

    private String name;
    private int img;
    private int type;
    private boolean selected;

    public PayModel(String name, int img, int type, boolean selected) {
        this.name = name;
        this.img = img;
        this.type = type;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
