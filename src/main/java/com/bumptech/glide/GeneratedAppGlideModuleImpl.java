package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

/**
 * Hands Glide the program's @GlideModule (com.welsatec.sweetfun.GlideModule). Glide looks this
 * class up by name when it starts; Glide's annotation processor writes it in an ordinary Android
 * build, and this build runs no annotation processor, so it is written here.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final com.welsatec.sweetfun.GlideModule appGlideModule =
            new com.welsatec.sweetfun.GlideModule();

    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
            @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
