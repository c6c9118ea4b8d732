package com.cybezo.net;

import com.cybezo.model.preview.Representation;

public class PreviewLimitException extends NetworkException {
    public PreviewLimitException(Representation representation) {
        super(NetExcep.preview_exceeds_limit);
        this.representation = representation;
    }

    public Representation representation;
}
