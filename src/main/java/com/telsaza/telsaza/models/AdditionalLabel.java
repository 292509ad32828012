package com.telsaza.telsaza.models;

import java.io.Serializable;
import java.util.List;

/** Extra labels shown on a listed post. */
public class AdditionalLabel implements Serializable {
    private List<String> labels;

    public List<String> getLabels() {
        return labels;
    }
}
