package com.cybezo.model.preview;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Representation implements Serializable {
    public String kind;
    public String format;
    public int page_count = 0;
    public String status = "";
    public String download_url;
    public String poster_url;
    public String preview_url;
    public String password;
    public int design_preview_count = -1;
    public int manage_preview_count = -1;
    public String representation_fail_reason;

    @SerializedName("has_2048")
    public boolean has_originalsize;

    public String embedded_url;
    public String media_status;
    public int media_left;
    public String category;


    public static Representation newFaultRepresentation(String kind) {
        Representation representation = new Representation();
        representation.status = Repertation_Status.generating_failed.name();
        representation.kind = kind;
        return representation;
    }

    public boolean isGenerated() {
        return Repertation_Status.generated.name().equals(status);
    }

    @Override
    public String toString() {
        return format + " " + category + " " +
                " " + representation_fail_reason
                + " " + status
                + " " + kind
                + " " + has_originalsize
                + " " + page_count
                + " " + poster_url;
    }
}
