package com.telsaza.telsaza.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A post listed beside others of its category; id -1 stands for the category itself. */
public class SiblingPostModel implements Serializable {
    private int id;
    private String title;
    @SerializedName("label_type")
    private int labelType;
    @SerializedName("additional_label")
    private AdditionalLabel additionalLabel;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getLabelType() {
        return labelType;
    }

    public AdditionalLabel getAdditionalLabel() {
        return additionalLabel;
    }
}
