package com.cybezo.tf;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public class TFSessionCreator {

    private TensorFlowInferenceInterface primarySession = null;
    private TensorFlowInferenceInterface secondarySession = null;
    private TensorFlowInferenceInterface tertiarySession = null;
    private boolean primaryInUse = false;
    private boolean secondaryInUse = false;
    private boolean tertiaryInUse = false;

    public TFSessionCreator(Context context, boolean useVgg, int count) {
        try {
            if (count >= 1)
                primarySession = createSession(context, useVgg);
            if (count >= 2)
                secondarySession = createSession(context, useVgg);
            if (count >= 3)
                tertiarySession = createSession(context, useVgg);
        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private TensorFlowInferenceInterface createSession(Context context, boolean useVgg ) {
        if(useVgg) {
            return new TensorFlowInferenceInterface(context.getAssets(), "hed_graph_vgg.pb");
        }else {
            return new TensorFlowInferenceInterface(context.getAssets(), "hed_graph.pb");
        }
    }

    public synchronized TensorFlowInferenceInterface acquireSession () {
        if (primarySession != null && !primaryInUse) {
            primaryInUse = true;
            return primarySession;
        }
        else if (secondarySession != null && !secondaryInUse) {
            secondaryInUse = true;
            return secondarySession;
        }
        else if (tertiarySession != null && !tertiaryInUse) {
            tertiaryInUse = true;
            return tertiarySession;
        }
        else
            return null;
    }

    public synchronized void releaseSession(TensorFlowInferenceInterface tfii) {
        if (tfii == primarySession)
            primaryInUse = false;
        if (tfii == secondarySession)
            secondaryInUse = false;
        if (tfii == tertiarySession)
            tertiaryInUse = false;
    }

    public synchronized void closeSessions() {
        if (primarySession != null) {
            primarySession.close();
            primarySession = null;
        }

        if (secondarySession != null) {
            secondarySession.close();
            secondarySession = null;
        }

        if (tertiarySession != null) {
            tertiarySession.close();
            tertiarySession = null;
        }
    }
}
