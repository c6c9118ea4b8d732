package com.cybezo.model.user;

import java.io.Serializable;

public class EnvConfig implements Serializable {

    private String env;
    private EnvConfigDetail config;

    public String getEnv() {
        return env;
    }

    public EnvConfigDetail getConfig() {
        return config;
    }
}
