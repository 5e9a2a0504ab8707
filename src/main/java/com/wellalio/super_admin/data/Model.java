package com.wellalio.super_admin.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One project assigned to a user: its id within its kind.
 */
public class Model {
    @SerializedName("model_id")
    @Expose
    public int modelId;
}
