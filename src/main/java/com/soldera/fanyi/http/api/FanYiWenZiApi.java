/*
 * Request for translating a text; the path is appended to the host that RequestServer returns, and
 * the two fields carry the pair id and the text.
 */
package com.soldera.fanyi.http.api;

import com.hjq.http.config.IRequestApi;

/** Translates a recognized text with the selected language pair. */
public final class FanYiWenZiApi implements IRequestApi {

    /**
     * Id of the chosen language pair; it stays 0 unless setLangId is called.
     */
    private int lang_id;
    private String text;

    @Override
    public String getApi() {
        return "Ts/translate";
    }

    public FanYiWenZiApi setLangId(int lang_id) {
        this.lang_id = lang_id;
        return this;
    }

    public FanYiWenZiApi setText(String text) {
        this.text = text;
        return this;
    }
}
