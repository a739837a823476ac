/*
 * Plain data holder whose private fields are read and written only through matching getters and
 * setters, with no checks or conversion. It implements Serializable, as does its nested DstBean,
 * so instances can go through Java object serialization. Two fields, src and dst, are typed as
 * Object, so any value can be stored there and callers must test the runtime type before casting.
 * DstBean is a separate two-string holder inside the same class.
 */
package com.soldera.fanyi.http.response;

import java.io.Serializable;

public class FanYiBean implements Serializable {

    /**
     * The int fields, type and langtype, start at 0 and the String fields start at null until
     * their setters are called.
     */
    private int type;
    private String src_audio;
    private String dst_lang;
    private String src_lang;
    private String dst_audio;
    private String zh_all;
    private int langtype;
    /**
     * Declared as Object, so the getter gives no type information and a wrong cast fails only at
     * run time with ClassCastException.
     */
    private Object src;
    private Object dst;

    public int getType() {
        return type;
    }

    public String getSrc_audio() {
        return src_audio;
    }

    public String getDst_lang() {
        return dst_lang;
    }

    public String getSrc_lang() {
        return src_lang;
    }

    public String getDst_audio() {
        return dst_audio;
    }

    public String getZh_all() {
        return zh_all;
    }

    public Object getSrc() {
        return src;
    }

    public Object getDst() {
        return dst;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSrc_audio(String srcAudio) {
        this.src_audio = srcAudio;
    }

    public void setDst_lang(String dstLang) {
        this.dst_lang = dstLang;
    }

    public void setSrc_lang(String srcLang) {
        this.src_lang = srcLang;
    }

    public void setDst_audio(String dstAudio) {
        this.dst_audio = dstAudio;
    }

    public void setZh_all(String zhAll) {
        this.zh_all = zhAll;
    }

    public int getLangtype() {
        return langtype;
    }

    public void setLangtype(int langtype) {
        this.langtype = langtype;
    }

    public void setSrc(Object src) {
        this.src = src;
    }

    public void setDst(Object dst) {
        this.dst = dst;
    }

    /**
     * Static, so a DstBean can be built without an outer FanYiBean instance; its String fields are
     * null until set.
     */
    public static class DstBean implements Serializable {

        private String zh;
        private String pinyin;

        public String getZh() {
            return zh;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }
    }
}
