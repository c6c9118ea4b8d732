package com.cybezo.file.filepicker;

import android.os.Bundle;

import com.cybezo.base.fragmentstack.FragmentIntent;
import com.cybezo.base.fragmentstack.FragmentStackContext;

public class FilePicker{
    public enum Mode{
        file,
        folder,
        all
    }

    public static void openDirectory(FragmentStackContext context, String path){
        Bundle bundle = new Bundle();
        bundle.putString("file.picker.dir.path", path);
        context.openFragment(new FragmentIntent(FilePickerFragment.class).bundle(bundle).noAnimation());
    }
}
