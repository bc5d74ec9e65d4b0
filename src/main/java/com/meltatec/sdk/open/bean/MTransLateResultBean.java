/*
 * Plain holder pairing a source text with its translation and a target language code; each field
 * has a getter and a setter, and none is checked.
 */
package com.meltatec.sdk.open.bean;

/**
 * A translation handed to MTranslateCallback.onTransLateResult.
 */
public class MTransLateResultBean {

    public String result;
    public String source;
    /**
     * Kept exactly as given; no format for the code is enforced here.
     */
    public String targetLanguageCode;

    public String getResult() {
        return result;
    }

    public String getSource() {
        return source;
    }

    public String getTargetLanguageCode() {
        return targetLanguageCode;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTargetLanguageCode(String targetLanguageCode) {
        this.targetLanguageCode = targetLanguageCode;
    }
}
