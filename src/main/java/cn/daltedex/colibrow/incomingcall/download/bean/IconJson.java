package cn.daltedex.colibrow.incomingcall.download.bean;

import cn.daltedex.colibrow.incomingcall.db.bean.Icon;

import java.util.List;

/**
 * The icon catalogue as the icon server answers it: its version and the answer-button icons.
 */
public class IconJson {
    private String version;
    /**
     * There are no setters, so these fields are filled only by deserialising the server's answer.
     * Keep the names matching its keys.
     */
    private List<Icon> psc_answer_btn;

    public String getVersion() {
        return version;
    }

    public List<Icon> getPsc_answer_btn() {
        return psc_answer_btn;
    }
}
