/*
 * Holds fixed directory names for translate, custom and base models, each made by putting one kind
 * into the same pattern, and keeps the helper it is constructed with.
 */
package ml.modelfiles;

import com.google.mlkit.common.sdkinternal.i_2;

import logging.TaggedLogger;

public class ModelDirectories {
    private static final TaggedLogger logger = new TaggedLogger("ModelFileHelper", "");
    public static final String translateModelsPath =
            String.format("com.google.mlkit.%s.models", "translate");
    public static final String customModelsPath =
            String.format("com.google.mlkit.%s.models", "custom");
    /**
     * Package-private, unlike the two public names above.
     */
    static final String baseModelsPath = String.format("com.google.mlkit.%s.models", "base");

    private final i_2 sdkHelper;

    public ModelDirectories(i_2 sdkHelper) {
        this.sdkHelper = sdkHelper;
    }
}
