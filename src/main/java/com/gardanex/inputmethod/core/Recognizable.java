package com.gardanex.inputmethod.core;

import java.util.List;

/**
 * Interface of Recognition.
 */

public interface Recognizable {
    /**
     * Get the composing text.
     *
     * @return The formatted composing text.
     */
    public String getComposingText();

    /**
     * Get the result list of recognition.
     *
     * @param startIndex The beginning index of the result to be retrieved.
     * @param endIndex   The ending index of the result to be retrieved.
     */
    public List<String> getResultList(int startIndex, int endIndex);

    /**
     * Set the MessySync to predict.
     *
     * @param messySyncCode The string representing the keys of valid input, and please only use lowercase.
     */
    public void doPredict(String messySyncCode);

    /**
     * Clear composing text.
     */
    public void clearComposingText();
}
